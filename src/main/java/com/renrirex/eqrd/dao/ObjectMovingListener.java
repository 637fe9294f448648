/*
 * Clears a moved object's cached parent and depth once a move finishes, so they are reloaded on
 * next use; beginMove does nothing.
 */
package com.renrirex.eqrd.dao;

import com.renrirex.eqrd.events.MovingListener;

public class ObjectMovingListener implements MovingListener{
    
    public void beginMove(ManagedObject child, ManagedObject newParent) {
    }

    public void endMove(ManagedObject child, ManagedObject originParent) {
        child.resetParent();
    }
}
