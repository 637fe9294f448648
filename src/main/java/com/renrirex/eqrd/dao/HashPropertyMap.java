/*
 * Keeps object properties in insertion order under ObjectProperty keys and also offers a
 * String-keyed view for code that works with raw parameter maps. The view, VirtualRawMap, holds no
 * data of its own: each call turns the name into an ObjectProperty with fromName and goes to the
 * outer map, so both sides read the same entries. Key and entry sets handed out by the view are
 * snapshots built per call.
 */
package com.renrirex.eqrd.dao;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * put, get, containsKey and remove normalise keys to getOrigin(), so a property and its origin
 * share one entry. LinkedHashMap keeps insertion order.
 */
public class HashPropertyMap extends LinkedHashMap<ObjectProperty, Object> implements PropertyMap {
    private static final long serialVersionUID = 1L;
    
    public HashPropertyMap(){
        super();
    }
    public HashPropertyMap(int capcity){
        super(capcity);
    }
    
    /**
     * Returns a new view on each call; writes through it land in this map.
     */
    public Map<String, Object> toRawMap() {
        return new VirtualRawMap();
    }
    
    @Override
    public Object put(ObjectProperty key, Object value) {
        return super.put(key.getOrigin(), value);
    }
    
    @Override
    public Object get(Object key) {
        // Keys that are not ObjectProperty, null included, miss instead of throwing; containsKey
        // and remove behave the same way.
        if (!(key instanceof ObjectProperty)) {
            return null;
        }
        return super.get(((ObjectProperty)key).getOrigin());
    }
    
    @Override
    public boolean containsKey(Object key) {
        if (!(key instanceof ObjectProperty)) {
            return false;
        }
        return super.containsKey(((ObjectProperty)key).getOrigin());
    }
    
    @Override
    public Object remove(Object key) {
        if (!(key instanceof ObjectProperty)) {
            return null;
        }
        return super.remove(((ObjectProperty)key).getOrigin());
    }
    
    class VirtualRawMap implements Map<String, Object>{
        public void clear() {
            throw new UnsupportedOperationException();
        }

        /**
         * A name fromName rejects, or a non-String key, counts as absent rather than throwing; get
         * and remove treat it the same way and return null.
         */
        public boolean containsKey(Object key) {
            try {
                return HashPropertyMap.this.containsKey(ObjectProperty.fromName((String)key));
            } catch (Exception e) {
                return false;
            }
        }

        public boolean containsValue(Object value) {
            return HashPropertyMap.this.containsValue(value);
        }

        /**
         * Builds a HashSet of copied read-only entries on each call, so later changes to the map
         * are not reflected and insertion order is lost; keys come out as origin names because put
         * stores origins.
         */
        public Set<Entry<String, Object>> entrySet() {
            Set<Entry<String, Object>> result = new HashSet<Entry<String, Object>>(HashPropertyMap.this.size());
            for (Entry<ObjectProperty, Object> entry : HashPropertyMap.this.entrySet()) {
                result.add(new MapEntry(entry.getKey().name(), entry.getValue()));
            }
            return result;
        }

        public Object get(Object key) {
            try {
                return HashPropertyMap.this.get(ObjectProperty.fromName((String)key));
            } catch (Exception e) {
                return null;
            }
        }

        public boolean isEmpty() {
            return HashPropertyMap.this.isEmpty();
        }

        public Set<String> keySet() {
            Set<String> result = new HashSet<String>(HashPropertyMap.this.size());
            for (ObjectProperty propName : HashPropertyMap.this.keySet()) {
                result.add(propName.name());
            }
            return result;
        }

        /**
         * Unlike containsKey, get and remove, an unknown name is not caught here, so whatever
         * fromName throws reaches the caller.
         */
        public Object put(String key, Object value) {
            return HashPropertyMap.this.put(ObjectProperty.fromName(key), value);
        }

        public void putAll(Map<? extends String, ? extends Object> t) {
            throw new UnsupportedOperationException();
        }

        public Object remove(Object key) {
            try {
                return HashPropertyMap.this.remove(ObjectProperty.fromName((String)key));
            } catch (Exception e) {
                return null;
            }
        }

        public int size() {
            return HashPropertyMap.this.size();
        }

        /**
         * Returns the outer map's own values collection, which stays live, unlike entrySet and
         * keySet.
         */
        public Collection<Object> values() {
            return HashPropertyMap.this.values();
        }
    }
    
    /**
     * Read-only entry for the raw view; setValue always throws.
     */
    static class MapEntry implements Map.Entry<String, Object> {
        private String k;
        private Object v;
        
        MapEntry(String k, Object v) {
            this.k = k;
            this.v = v;
        }
        
        public String getKey() {
            return k;
        }

        public Object getValue() {
            return v;
        }

        public Object setValue(Object value) {
            throw new UnsupportedOperationException();
        }
    }
}
