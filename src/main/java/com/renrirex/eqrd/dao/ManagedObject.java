/*
 * Represents one stored object by its fixed type and uuid and loads everything else on demand.
 * Label and name are cached with a load time and reread through the ObjectType once they are over
 * a second old or marked dirty. Parent and depth stay cached until resetParent. Property reads and
 * writes go straight to the ObjectType, and navigation to parent and children routes results
 * through ObjectManager so callers share the cached instance per uuid. Two read-only map views
 * expose the uuid, label, name and other properties by ObjectProperty or by name.
 */
package com.renrirex.eqrd.dao;

import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.ErrorDefinition;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class ManagedObject implements RawMapCompatible, PropertyMapCompatible {
    public final String objectUuid;
    public final ObjectType objectType;

    private String label;
    private String name;
    private Long timestamp = null;
    /**
     * Milliseconds a loaded label and name count as fresh.
     */
    private static final int timeout = 1000;
    
    class UnexpectedNullValue extends EqrdDaoException {
        private static final long serialVersionUID = 1L;
        UnexpectedNullValue(ManagedObject mobj, ObjectProperty property) {
            super(mobj.objectType.getCodeName(), mobj.objectUuid, property.name());
        }
        @Override
        public ErrorDefinition getErrorCode() {
            return EqErrorDefs.IllegalNullValue;
        }
    }
    
    protected ManagedObject(ObjectType type, String objectUuid) {
    	objectType = type;
        this.objectUuid = objectUuid;
    }
    
    /**
     * A null timestamp means never loaded or marked dirty and triggers a reload under the object's
     * lock; otherwise data older than the timeout is reloaded, with the age checked again inside
     * the lock so concurrent callers reload once. Example: loaded at 5000 ms, a read at 5800 uses
     * the cache, one at 6200 reloads.
     */
    private void checkTimestamp() {
        Long ts = timestamp;
        if (ts == null) {
            synchronized (this) {
                if (timestamp == null) {
                    this.objectType.loadMutableData(this);
                }
            }
        } else {
            long now = new Date().getTime();
            if (now - ts > timeout) {
                synchronized (this) {
                    Long current = timestamp;
                    if (current == null || now - current > timeout) {
                        this.objectType.loadMutableData(this);
                    }
                }
            }
        }
    }
    
    public String getName() {
        checkTimestamp();
        return name;
    }

    public String getLabel() {
        checkTimestamp();
        return label;
    }

    /**
     * Both values must be non-null or UnexpectedNullValue is thrown before any field changes; the
     * timestamp is set last.
     */
    void setMutableData(String label, String name) {
        if (name == null) {
            throw new UnexpectedNullValue(this, ObjectProperty.name);
        }
        if (label == null) {
            throw new UnexpectedNullValue(this, ObjectProperty.label);
        }
        this.label = label;
        this.name = name;
        this.timestamp = new Date().getTime();
    }
    
    /**
     * Equality rests on the uuid alone, so instances of different types with the same uuid count
     * as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        
        if (!(obj instanceof ManagedObject)) {
            return false;
        }
        
        return objectUuid.equals(((ManagedObject)obj).objectUuid);
    }

    @Override
    public int hashCode() {
        return objectUuid.hashCode();
    }
    
    private ManagedObject parent = null;
    
    /**
     * Root objects have no parent and throw IllegalArgumentException. The first call loads the
     * parent under the lock; later calls swap it for the instance ObjectManager holds, caching it
     * if none is held.
     */
    public ManagedObject getParent() {
        if (objectType.isRootObject()) {
            throw new IllegalArgumentException();
        }
        if (parent == null) {
            synchronized (this) {
                if (parent == null) {
                    parent = objectType.getParent(objectUuid);
                }
            }
        } else {
            parent = ObjectManager.getInstance().updateObject(parent);
        }
        return parent;
    }
    
    /**
     * -1 means not computed yet. Depth counts hops to the root: a root is 0 and its child is 1.
     * Once computed, it is kept until resetParent.
     */
    private int depth = -1;
    /**
     * Counts getParent steps until a root type is reached, then caches the count. Example: a root
     * gives 0, the child of a child of a root gives 2.
     */
    private int getDepth() throws ObjectNotFoundException {
        int known = depth;
        if (known >= 0) {
            return known;
        }

        ManagedObject mobj = this;
        int d;
        for (d = 0; !mobj.objectType.isRootObject(); d++) {
            mobj = mobj.getParent();
        }
        depth = d;
        return d;
    }
    
    /**
     * True when this object is any ancestor of mobj, not only its direct parent, and false for
     * mobj itself; comparing depths first rejects objects that are not higher up without walking
     * the chain.
     */
    public boolean isParentOf(ManagedObject mobj) {
        if (getDepth() >= mobj.getDepth()) {
            return false;
        }
        
        while (!mobj.objectType.isRootObject()) {
            mobj = mobj.getParent();
            if (this.equals(mobj)) {
                return true;
            }
        }
        return false;
    }
    
    public ManagedObject getRoot() {
        ManagedObject mobj = this;
        while (!mobj.objectType.isRootObject()) {
            mobj = mobj.getParent();
        }
        return mobj;
    }

    /**
     * The app id is the uuid of the root reached by following parents.
     */
    public String getAppId() {
        return getRoot().objectUuid;
    }
    
    public String getObjectRef() {
        return ObjectManager.getObjectRef(objectType, objectUuid);
    }
    
    public Object getProperty(ObjectProperty propName) {
        return objectType.getProperty(objectUuid, propName);
    }
    
	/**
	 * Writes go to the store first; changing label or name clears the timestamp so the next
	 * getLabel or getName reloads. Returns 1 whatever the store call did.
	 */
	public int updateProperty(PropertyMap properties) {
		objectType.updateProperty(objectUuid, properties);
		/*
		 * 修改label和name属性之后，将其设置为脏数据 
		 */
		for (Map.Entry<ObjectProperty, Object> entry : properties.entrySet())
		{
			if (entry.getKey() == ObjectProperty.label || entry.getKey() == ObjectProperty.name)
			{
				timestamp = null;
			}
		} 
		return 1;
	} 

    public int updateProperty(ObjectProperty propName, Object propValue) {
        PropertyMap prop = new HashPropertyMap(1);
        prop.put(propName, propValue);
        objectType.updateProperty(objectUuid, prop);
        if (propName == ObjectProperty.label || propName == ObjectProperty.name) {
            timestamp = null;
        }
        return 1;
    }
    
    /**
     * Each child is passed to ObjectManager.updateObject, which caches it only when no instance
     * for that uuid is held yet.
     */
    public Collection<ManagedObject> getChildren(ObjectType childType) {
        ObjectManager om = ObjectManager.getInstance();
        Collection<ManagedObject> children = childType.getObjects(objectUuid);
        for (ManagedObject child : children) {
            om.updateObject(child); 
        }
        return children;
    }
    
    public ManagedObject getChild(ObjectType childType, String label) throws ObjectNotFoundException {
        ManagedObject child = childType.getObjectByLabel(label, objectUuid);
        ObjectManager.getInstance().updateObject(child);
        return child;
    }
    
    /**
     * The object is dropped from the cache after the store delete, so a later lookup by uuid goes
     * back to the ObjectType.
     */
    public int delete() {
        int result = objectType.deleteObject(objectUuid);
        ObjectManager.getInstance().removeObject(this);
        return result;
    }

    /**
     * Called when a move ends (see ObjectMovingListener), so parent and depth are recomputed on
     * next use.
     */
    protected synchronized void resetParent() {
    	parent = null;
    	depth = -1;
    }
    
    public PropertyMap toPropertyMap() {
        return new VirtPropertyMap();
    }
    
    public Map<String, Object> toRawMap() {
        return new VirtParamMap();
    }

    /**
     * Base for views where only get works; isEmpty always reports false and every other method
     * throws UnsupportedOperationException.
     */
    abstract class VirtualMap <KeyType> implements Map<KeyType, Object> {
        public void clear() {
            throw new UnsupportedOperationException();
        }
        public boolean containsKey(Object key) {
            throw new UnsupportedOperationException();
        }
        public boolean containsValue(Object value) {
            throw new UnsupportedOperationException();
        }
        public Set<Entry<KeyType, Object>> entrySet() {
            throw new UnsupportedOperationException();
        }
        public abstract Object get(Object key);
        /**
         * The type's uuid property, label and name are answered from this instance, label and name
         * through the freshness check; anything else is read from the store through getProperty.
         */
        protected Object getVirtualProperty(ObjectProperty property) {
            if (property == objectType.getUuidProperty()) {
                return objectUuid;
            }
            if (property == ObjectProperty.label) {
                return getLabel();
            }
            if (property == ObjectProperty.name) {
                return getName();
            }
            return ManagedObject.this.getProperty(property);            
        }
        public boolean isEmpty() {
            return false;
        }
        public Set<KeyType> keySet() {
            throw new UnsupportedOperationException();
        }
        public Object put(KeyType key, Object value) {
            throw new UnsupportedOperationException();
        }
        public void putAll(Map<? extends KeyType, ? extends Object> t) {
            throw new UnsupportedOperationException();
        }
        public Object remove(Object key) {
            throw new UnsupportedOperationException();
        }
        public int size() {
            throw new UnsupportedOperationException();
        }
        
        public Collection<Object> values() {
            throw new UnsupportedOperationException();
        }
    }
    
    class VirtPropertyMap extends VirtualMap<ObjectProperty> implements PropertyMap {
        @Override
        public Object get(Object key) {
            return getVirtualProperty((ObjectProperty)key);
        }
        public Map<String, Object> toRawMap() {
            return ManagedObject.this.toRawMap();
        }
    }

    class VirtParamMap extends VirtualMap<String> {
        @Override
        public Object get(Object key) {
            // Names are passed to fromName unguarded, so whatever it throws for an unknown name
            // reaches the caller.
            ObjectProperty prop = ObjectProperty.fromName((String)key);
            return getVirtualProperty(prop);
        }
    }
}
