/*
 * Nodes that can resolve to an internal parameter, such as ParamRef.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.param.InternalParameter;

interface ParameterNode {
    InternalParameter getParameter();
}
