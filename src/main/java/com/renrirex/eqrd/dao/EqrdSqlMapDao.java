/*
 * Runs named SQL map statements through a SecuredSqlMapClientTemplate and wraps each insert,
 * update and delete in begin and end events from the EventManager singleton. The typed entry
 * points first turn the parameter object into a String-keyed map. From that map they resolve the
 * affected ManagedObject, or the parent for inserts, through the ObjectType. The map is then
 * wrapped as a PropertyMap for listeners before the inherited statement methods run. Queries are
 * timed and logged with their rendered SQL, and VirtualPropertyMap is the adapter that lets
 * listeners read the parameter map by ObjectProperty.
 */
package com.renrirex.eqrd.dao;

import com.renrirex.eqrd.dao.iplat4j.SecuredSqlMapClientTemplate;
import com.renrirex.eqrd.events.EventManager;
import com.renrirex.iplat4j.dao.ibatis.IbatisDaoUtils;
import com.renrirex.iplat4j.dao.ibatis.SqlMapDaoLogProxy;
import com.renrirex.iplat4j.el.PlatMessageLogger;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;

public class EqrdSqlMapDao extends SqlMapDaoLogProxy implements EqrdDao{
    
    /**
     * The secured template is installed here, and query casts getSqlMapClientTemplate() back to
     * that class, so swapping in a template of another type makes queries fail with
     * ClassCastException.
     */
    public EqrdSqlMapDao() {
        setSqlMapClientTemplate(new SecuredSqlMapClientTemplate());
    }
    
    /**
     * Delegates to the paged overload with offset 0 and a fixed negative limit, and keeps only the
     * object list of the result.
     */
    public List<Object> query(ObjectType objectType, String sqlName, Object params){
        EqrdQueryResult result = query(objectType, sqlName, params, 0, -999999);
        return result.getObjects();
    }
    
    public EqrdQueryResult query(ObjectType objectType, String sqlName, Object params, int offset, int limit){
        long bf = System.currentTimeMillis();
        SecuredSqlMapClientTemplate template = (SecuredSqlMapClientTemplate)getSqlMapClientTemplate();
        EqrdQueryResult result = template.securedQueryForList(objectType, sqlName, params, offset, limit, orderKey);
        // Elapsed time covers only the secured query; the SQL text for the log entry is rendered
        // afterwards from the statement name and params, so rendering is not counted.
        long period = System.currentTimeMillis() - bf;
        String statementName = getStatementName("query", sqlName);
        String sql = IbatisDaoUtils.getSql(this, statementName, params);
        PlatMessageLogger.logSqlRunInfo("QUERY", statementName, sql, period); 
        return result;
    }

    public void insert(ObjectType objectType, String sqlName, Object params){
        // Root object types have no parent, so parent stays null for them; other types look the
        // parent up from the parameter values.
        ManagedObject parent = null;
        Map<String, Object> objMap = object2Map(params);
        if (!objectType.isRootObject()) {
            parent = objectType.getParent(objMap);
        }
        insert(objectType, paraMap2PropMap(objMap), parent, sqlName, params);
    }
    
    /**
     * Listeners get beginInsert before the statement and endInsert after it; if the statement
     * throws, endInsert is not called.
     */
    public void insert(ObjectType objectType, PropertyMap newObj, ManagedObject parent, String sqlName, Object params){
    	EventManager evm = EventManager.getInstance();
    	evm.beginInsert(objectType, newObj, parent);
    	insert(sqlName, params);
    	evm.endInsert(objectType, newObj, parent);
    }

    public int update(ObjectType objectType, String sqlName, Object params){
        Map<String, Object> objMap = object2Map(params);
        // The existing object is resolved from the parameter values before the statement runs, so
        // listeners see the target next to its new values.
        return update(objectType.getObject(objMap), paraMap2PropMap(objMap), sqlName, params);
    }
    
    public int update(ManagedObject mobj, PropertyMap newProps, String sqlName, Object params)
    {
    	EventManager evm = EventManager.getInstance();
    	// A RuntimeException from either event or the statement is printed and rethrown unchanged;
    	// endUpdate runs only after the statement succeeded.
    	try
		{
        	evm.beginUpdate(mobj, newProps);
        	int result = update(sqlName, params);
        	evm.endUpdate(mobj, newProps);
        	return result;
		}
        catch(RuntimeException e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    public int delete(ObjectType objectType, String sqlName, Object params) {
        return delete(objectType.getObject(object2Map(params)), sqlName, params);
    }

  public int delete(ManagedObject mobj, String sqlName, Object params){
        EventManager evm = EventManager.getInstance();
        evm.beginDelete(mobj);
        // Type, label, name and parent are captured before the delete statement, so endDelete
        // receives values read while the row still exists; for root types parent is null because
        // getParent throws for them.
        ObjectType objType = mobj.objectType;
        String label = mobj.getLabel();
        String name = mobj.getName();
        ManagedObject parent = mobj.objectType.isRootObject() ? null : mobj.getParent();
        int result = delete(sqlName, params);
        evm.endDelete(objType, mobj.objectUuid, label, name, parent);
        return result;
    }
  
    /**
     * A Map argument is returned as the same instance with an unchecked cast, so its keys must
     * already be property names. Any other object is read as a bean, keeping only names
     * ObjectProperty.contains accepts. A failure reading the bean is printed and rethrown wrapped
     * in a RuntimeException.
     */
    private Map<String, Object> object2Map(Object params) {
        if (params instanceof Map<?, ?>) {
            return (Map<String, Object>) params;
        }
        Map<String, Object> beanProps;
        try {
            beanProps = PropertyUtils.describe(params);
            Map<String, Object> validProps = new HashMap<String, Object>();
            for (Entry<String, Object> entry : beanProps.entrySet()) {
                if (ObjectProperty.contains(entry.getKey())) {
                    validProps.put(entry.getKey(), entry.getValue());
                }
            }
            return validProps;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    private PropertyMap paraMap2PropMap(Map<String, Object> paraMap) {
        return new VirtualPropertyMap(paraMap);
    }

    /**
     * Read-only entry built by VirtualPropertyMap.entrySet; setValue always throws.
     */
    static class MapEntry implements Entry<ObjectProperty, Object> {
        private ObjectProperty k;
        private Object v;
        
        MapEntry(ObjectProperty k, Object v) {
            this.k = k;
            this.v = v;
        }
        
        public ObjectProperty getKey() {
            return k;
        }

        public Object getValue() {
            return v;
        }

        public Object setValue(Object value) {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * Presents a String-keyed parameter map as a PropertyMap without copying it; lookups translate
     * an ObjectProperty key to the name of its origin, so a property and its origin find the same
     * value.
     */
    static class VirtualPropertyMap implements PropertyMap {
        private static Logger log = LoggerFactory.getLogger(EqrdSqlMapDao.class);
        
        private final Map<String, Object> wrappedMap;
        
        public VirtualPropertyMap(Map<String, Object> wrappedMap) {
            this.wrappedMap = wrappedMap;
        }
        public void clear() {
            throw new UnsupportedOperationException();
        }
        
        /**
         * The key is cast to ObjectProperty, so any other key type throws ClassCastException; get
         * behaves the same way.
         */
        public boolean containsKey(Object key) {
            return wrappedMap.containsKey(((ObjectProperty)key).getOrigin().name());
        }
        public boolean containsValue(Object value) {
            return wrappedMap.containsValue(value);
        }
        /**
         * Builds a new set on each call; names that ObjectProperty.fromName rejects are skipped
         * and logged at debug level, so this set can be smaller than size(), which counts every
         * raw entry.
         */
        public Set<Entry<ObjectProperty, Object>> entrySet() {
            Set<Entry<ObjectProperty, Object>> result = new HashSet<Entry<ObjectProperty, Object>>(wrappedMap.size());
            for (Entry<String, Object> entry : wrappedMap.entrySet()) {
                try {
                    result.add(new MapEntry(ObjectProperty.fromName(entry.getKey()), entry.getValue()));
                } catch (Exception e) {
                    if (log.isDebugEnabled()) {
                        log.debug("unknown property in map: " + entry.getKey());
                    }
                    //ignore unknown property
                }
            }
            return result;
        }
        public Object get(Object key) {
            ObjectProperty k = (ObjectProperty) key;
            return wrappedMap.get(k.getOrigin().name());
        }
        public boolean isEmpty() {
            return wrappedMap.isEmpty();
        }
        public Set<ObjectProperty> keySet() {
            Set<ObjectProperty> result = new HashSet<ObjectProperty>(wrappedMap.size());
            for (String propName : wrappedMap.keySet()) {
                try {
                    result.add(ObjectProperty.fromName(propName));
                } catch (Exception e) {
                    if (log.isDebugEnabled()) {
                        log.debug("unknown property in map: " + propName);
                    }
                    //ignore unknown property
                }
            }
            return result;
        }
        /**
         * Writes land in the wrapped map under the origin's name, so whoever holds that map,
         * including toRawMap callers, sees them.
         */
        public Object put(ObjectProperty key, Object value) {
            return wrappedMap.put(key.getOrigin().name(), value);            
        }
        public void putAll(Map<? extends ObjectProperty, ? extends Object> t) {
            throw new UnsupportedOperationException();
        }
        public Object remove(Object key) {
            throw new UnsupportedOperationException();
        }
        public int size() {
            return wrappedMap.size();
        }
        public Collection<Object> values() {
            return wrappedMap.values();
        }
        /**
         * Returns the wrapped map itself, not a copy.
         */
        public Map<String, Object> toRawMap() {
            return wrappedMap;
        }
    }
}
