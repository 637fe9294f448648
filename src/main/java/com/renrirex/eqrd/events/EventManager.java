/*
 * A single shared dispatcher relays begin and end notices for inserting, updating, deleting and
 * moving managed objects to listener lists kept per event kind. The static initializer fills those
 * lists once when the class loads, and every dispatch method walks its list in that registration
 * order, logging the event first when debug is on. Listeners that also implement ObjectTypeFilter
 * are skipped for object types they decline, while others receive every event. The two public move
 * methods resolve each id to an object and dispatch one event per object; nothing here tracks
 * whether an end call follows its begin call.
 */
package com.renrirex.eqrd.events;

import com.renrirex.eqrd.dao.EqrdDaoListener;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectMovingListener;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.PropertyMap;
import com.renrirex.eqrd.log.IrrdLogListener;
import com.renrirex.eqrd.objtype.CommonBLListener;
import com.renrirex.eqrd.security.SecurityListener;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

    private static Logger log = LoggerFactory.getLogger(EventManager.class);

    private EventManager() {
    }

    /**
     * Created eagerly during class loading, before the static block runs; the listener lists are
     * instance fields, so this constructor call has already built them even though they are
     * declared further down.
     */
    private static EventManager manager = new EventManager();

    public static EventManager getInstance() {
        return manager;
    }

    /**
     * Looks up each id through ObjectManager in array order and sends one begin notice per object,
     * all aimed at the same destination; an empty array sends nothing, and an exception from any
     * listener stops the remaining ids and later listeners.
     */
    public void beginMove(ObjectType objType, String[] srcObjIdArray, ManagedObject dest) {
        ObjectManager om = ObjectManager.getInstance();
        for (String objId : srcObjIdArray) {
            ManagedObject mobj = om.getObject(objType, objId);
            beginMove(mobj, dest);
        }
    }

    /**
     * Mirror of the begin variant; here the given object is the former parent, passed on to
     * listeners as originParent.
     */
    public void endMove(ObjectType objType, String[] srcObjIdArray, ManagedObject source) {
        ObjectManager om = ObjectManager.getInstance();
        for (String objId : srcObjIdArray) {
            ManagedObject mobj = om.getObject(objType, objId);
            endMove(mobj, source);
        }
    }

    public void beginUpdate(ManagedObject mobj, PropertyMap newProps) {
        if (log.isDebugEnabled()) {
            log.debug("EVENT: begin update object: " + mobj.getObjectRef());
        }
        // A listener implementing ObjectTypeFilter is called only when it answers true for this
        // object's type; for example, one that accepts a single type sees updates to that type and
        // is skipped for all others. Listeners without the interface are always called.
        for (UpdatingListener listener : updateListeners) {
            if (listener instanceof ObjectTypeFilter) {
                if (!((ObjectTypeFilter) listener).isInterestedObjectType(mobj.objectType)) {
                    continue;
                }
            }
            listener.beginUpdate(mobj, newProps);
        }
    }

    public void endUpdate(ManagedObject mobj, PropertyMap newProps) {
        if (log.isDebugEnabled()) {
            log.debug("EVENT: end update object: " + mobj.getObjectRef());
        }
        for (UpdatingListener listener : updateListeners) {
            if (listener instanceof ObjectTypeFilter) {
                if (!((ObjectTypeFilter) listener).isInterestedObjectType(mobj.objectType)) {
                    continue;
                }
            }
            listener.endUpdate(mobj, newProps);
        }
    }

    public void beginDelete(ManagedObject mobj) {
        if (log.isDebugEnabled()) {
            log.debug("EVENT: begin delete object: " + mobj.getObjectRef());
        }
        for (DeletionListener listener : deleteListeners) {
            if (listener instanceof ObjectTypeFilter) {
                if (!((ObjectTypeFilter) listener).isInterestedObjectType(mobj.objectType)) {
                    continue;
                }
            }
            listener.beginDelete(mobj);
        }
    }

    /**
     * Gets the deleted object's type and identifiers as separate values, so both the log line and
     * the filter work from objType rather than from a ManagedObject.
     */
    public void endDelete(ObjectType objType, String uuid, String label, String name, ManagedObject parent) {
        if (log.isDebugEnabled()) {
            log.debug("EVENT: end delete object: " + objType.getCodeName() + ":" + label);
        }
        for (DeletionListener listener : deleteListeners) {
            if (listener instanceof ObjectTypeFilter) {
                if (!((ObjectTypeFilter) listener).isInterestedObjectType(objType)) {
                    continue;
                }
            }
            listener.endDelete(objType, uuid, label, name, parent);
        }
    }

    public void beginInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {
        if (log.isDebugEnabled()) {
            log.debug("EVENT: begin insert object: " + objType.getCodeName());
        }
        for (InsertionListener listener : insertListeners) {
            if (listener instanceof ObjectTypeFilter) {
                if (!((ObjectTypeFilter) listener).isInterestedObjectType(objType)) {
                    continue;
                }
            }
            listener.beginInsert(objType, newObj, parent);
        }
    }

    public void endInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {
        if (log.isDebugEnabled()) {
            log.debug("EVENT: end insert object: " + objType.getCodeName());
        }
        for (InsertionListener listener : insertListeners) {
            if (listener instanceof ObjectTypeFilter) {
                if (!((ObjectTypeFilter) listener).isInterestedObjectType(objType)) {
                    continue;
                }
            }
            listener.endInsert(objType, newObj, parent);
        }
    }

    /**
     * Per-object dispatch used only by the public array version; the filter is checked against the
     * moved object's own type.
     */
    private void beginMove(ManagedObject mobj, ManagedObject newParent) {
        if (log.isDebugEnabled()) {
            log.debug("EVENT: begin moving object: " + mobj.getObjectRef());
        }
        for (MovingListener listener : movingListeners) {
            if (listener instanceof ObjectTypeFilter) {
                if (!((ObjectTypeFilter) listener).isInterestedObjectType(mobj.objectType)) {
                    continue;
                }
            }
            listener.beginMove(mobj, newParent);
        }
    }

    private void endMove(ManagedObject mobj, ManagedObject originParent) {
        if (log.isDebugEnabled()) {
            log.debug("EVENT: end moving object: " + mobj.getObjectRef());
        }
        for (MovingListener listener : movingListeners) {
            if (listener instanceof ObjectTypeFilter) {
                if (!((ObjectTypeFilter) listener).isInterestedObjectType(mobj.objectType)) {
                    continue;
                }
            }
            listener.endMove(mobj, originParent);
        }
    }

    /**
     * One list per event kind, only ever appended to; dispatch order equals insertion order, and a
     * listener added twice is called twice.
     */
    private List<MovingListener> movingListeners = new ArrayList<MovingListener>();
    private List<InsertionListener> insertListeners = new ArrayList<InsertionListener>();
    private List<UpdatingListener> updateListeners = new ArrayList<UpdatingListener>();
    private List<DeletionListener> deleteListeners = new ArrayList<DeletionListener>();

    static {
        // Registration order sets dispatch order for each event kind: business-logic, security,
        // DAO and log listeners, then the description and vocabulary listeners. A begin callback
        // therefore sees the property map as earlier listeners left it, and the update-description
        // listener runs after the DAO and log listeners.
        EventManager evm = getInstance();

        CommonBLListener blListener = new CommonBLListener();
        evm.addInsertionListener(blListener);
        evm.addUpdatingListener(blListener);
        evm.addDeletionListener(blListener);
        
        SecurityListener secListener = new SecurityListener();
        evm.addInsertionListener(secListener);
        evm.addUpdatingListener(secListener);
        evm.addDeletionListener(secListener);
        evm.addMovingListener(secListener);

        EqrdDaoListener daoListener = new EqrdDaoListener();
        evm.addInsertionListener(daoListener);
        evm.addUpdatingListener(daoListener);
        evm.addDeletionListener(daoListener);
        evm.addMovingListener(daoListener);

        IrrdLogListener logListener = new IrrdLogListener();
        evm.addInsertionListener(logListener);
        evm.addUpdatingListener(logListener);
        evm.addDeletionListener(logListener);
        evm.addMovingListener(logListener);
        
        UpdateDescListener descListener = new UpdateDescListener();
        evm.addUpdatingListener(descListener);
        
        VocabularyListener vocListener = new VocabularyListener();
        evm.addInsertionListener(vocListener);
        evm.addUpdatingListener(vocListener);
        evm.addDeletionListener(vocListener);
        evm.addMovingListener(vocListener);
        
        // Registered only for moves, and last, so it runs after every other moving listener.
        evm.addMovingListener(new ObjectMovingListener());
    }

    /**
     * Appends without a duplicate check; listeners added after class loading run after the
     * built-in ones.
     */
    public void addMovingListener(MovingListener listener) {
        movingListeners.add(listener);
    }

    public void addInsertionListener(InsertionListener listener) {
        insertListeners.add(listener);
    }

    public void addUpdatingListener(UpdatingListener listener) {
        updateListeners.add(listener);
    }

    public void addDeletionListener(DeletionListener listener) {
        deleteListeners.add(listener);
    }
}
