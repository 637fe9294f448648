/*
 * Keeps one shared ManagedObject per uuid in a 2000-entry least-recently-used cache, loading from
 * the ObjectType on a miss. Every cache read and write synchronizes on the cache. A load for a
 * missing uuid also locks the ObjectType and checks the cache again, so two threads asking for the
 * same uuid end up with one instance. Object references are built and parsed as type code name, a
 * colon, then the uuid.
 */
package com.renrirex.eqrd.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.collections.map.LRUMap;

public class ObjectManager {
    private LRUMap objCache;

    private static final ObjectManager om = new ObjectManager();

    private ObjectManager() {
        objCache = new LRUMap(2000);
    }

    public static ObjectManager getInstance() {
        return om;
    }

    protected void removeObject(ManagedObject mobj) {
        synchronized (objCache) {
            objCache.remove(mobj.objectUuid);
        }
    }

    private ManagedObject cacheGet(String uuid) {
        synchronized (objCache) {
            return (ManagedObject)objCache.get(uuid);
        }
    }

    private void cachePut(String uuid, ManagedObject obj) {
        synchronized (objCache) {
            objCache.put(uuid, obj);
        }
    }

    public ManagedObject getObject(ObjectType objectType, String uuid) {
        ManagedObject obj = cacheGet(uuid);
        // The cache is keyed by uuid alone; when the cached instance has another type, the uuid is
        // reported as not found for the requested type.
        if (obj != null && obj.objectType != objectType) {
            throw new UuidNotFoundException(objectType, uuid);
        }
        
        if (obj == null) { 
            synchronized (objectType) {
                obj = cacheGet(uuid);
                if (obj == null) {
                    obj = objectType.getObject(uuid);
                    cachePut(uuid, obj);
                }
            }
        }
        return obj;
    }

    /**
     * Builds an instance from the uuid column of the current row without querying the store; the
     * column name is the uuid property's name, and an SQLException becomes
     * IllegalArgumentException. An instance already cached for that uuid is returned whatever its
     * type.
     */
    public ManagedObject getObject(ObjectType objectType, ResultSet rs) {
        String uuid = null;
            try {
                uuid = rs.getString(objectType.getUuidProperty().name());
            }
            catch (SQLException e) {
                throw new IllegalArgumentException();
            }

        ManagedObject mobj;
        synchronized (objCache) {
            mobj = (ManagedObject) objCache.get(uuid);
            if (mobj == null) {
                mobj = new ManagedObject(objectType, uuid);
                objCache.put(uuid, mobj);
            }
        }
        return mobj;
    }
    
    public ManagedObject createObject(ObjectType objType,
            String label, String name)
    {
        return createObject(objType, label, name, null, null);
    }
    public ManagedObject createObject(ObjectType objType,
            String label, String name, ManagedObject parent)
    {
        return createObject(objType, label, name, parent, null);
    }

    public ManagedObject createObject(ObjectType objType,
            String label, String name, ManagedObject parent, PropertyMap properties)
    {
        // The store creates the object and returns its uuid; the new instance replaces any cached
        // entry for that uuid.
        String uuid = objType.createObject(label, name, parent, properties);

        ManagedObject mobj = new ManagedObject(objType, uuid);
        cachePut(uuid, mobj);
        return mobj;
    }
    
    public ManagedObject getObject(String objectRef) throws ObjectNotFoundException {
        // Expects exactly one colon. Example: "T:abc" gives type code T and uuid abc; "T:a:b"
        // splits into 3 fields and "T:" into 1, since split drops trailing empty strings, and both
        // are rejected.
        String[] fields = objectRef.split(":");
        if (fields.length != 2) {
            throw new IllegalArgumentException();
        }
        return getObject(ObjectType.fromCodeName(fields[0]), fields[1]);
    }
    
    public static String getObjectRef(ObjectType objectType, String objectUuid) {
        return getObjectRef(objectType.getCodeName(), objectUuid);
    }

    protected static String getObjectRef(String objectType, String objectUuid) {
        return objectType + ':' + objectUuid;
    }

    /**
     * Returns the cached instance for the uuid when one exists; otherwise caches and returns the
     * given object, checking again under the type's lock.
     */
    protected ManagedObject updateObject (ManagedObject object) {
        ManagedObject objInCache = cacheGet(object.objectUuid);
        if (cacheGet(object.objectUuid) == object) {
            return object;
        } else if (objInCache == null) {
            synchronized (object.objectType) {
                objInCache = cacheGet(object.objectUuid);
                if (objInCache == null) {
                    cachePut(object.objectUuid, object);
                    objInCache = object;
                }
            }
        }
        return objInCache;
    }
}
