/*
 * Implements every callback of the four listener interfaces with an empty body, so a subclass
 * overrides only the events it reacts to and ignores the rest.
 */
package com.renrirex.eqrd.events;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.PropertyMap;

/**
 * 一个空的事件监听器。<br>
 * IRRD中的所有事件监听器如果不实现关于某项事件的方法或某一具体的操作事件，可直接继承本类并实现相应的方法即可。
 */
public class DummyIrrdListener implements DeletionListener, InsertionListener, 
                                            UpdatingListener, MovingListener {

    @Override
    public void beginUpdate(ManagedObject mobj, PropertyMap newPropValues) {

    }

    @Override
    public void endUpdate(ManagedObject mobj, PropertyMap newPropValues) {

    }

    @Override
    public void beginDelete(ManagedObject mobj) {

    }

    @Override
    public void endDelete(ObjectType objType, String uuid, String label, String name,ManagedObject parent) {

    }

    @Override
    public void beginInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {

    }

    @Override
    public void endInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {

    }

    /**
     * A subclass is called only for the events whose EventManager lists it was added to;
     * implementing all four interfaces registers nothing by itself.
     */
    @Override
    public void beginMove(ManagedObject child, ManagedObject newParent) {

    }

    @Override
    public void endMove(ManagedObject child, ManagedObject originParent) {

    }

}
