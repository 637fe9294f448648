/*
 * Move callbacks: the first gets the destination parent, the second the origin.
 */
package com.renrirex.eqrd.events;

import com.renrirex.eqrd.dao.ManagedObject;

public interface MovingListener {
    void beginMove(ManagedObject child, ManagedObject newParent);
    void endMove(ManagedObject child, ManagedObject originParent);
}
