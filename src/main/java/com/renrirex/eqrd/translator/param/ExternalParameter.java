/*
 * An internal parameter that also exposes a uuid.
 */
package com.renrirex.eqrd.translator.param;

public abstract class ExternalParameter extends InternalParameter {
    public abstract String getUuid();
}
