/*
 * Reads a relation between two generic object types from a link table holding one uuid column for
 * each side. getRelatedObjects selects the related uuids for one master uuid and enforces at most
 * one row for OneToOne relations. Each uuid is then turned into the cached ManagedObject through
 * ObjectManager, and a violation is reported as GenericRelationException carrying the error code
 * it was given.
 */
package com.renrirex.eqrd.dao;

import com.renrirex.eqrd.security.ISecurityField;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class GenericRelation extends Relation implements ISecurityField {
    enum RelationType {OneToOne, OneToMany}
    
    protected final RelationType relationType;
    protected final GenericObjectType masterObjType;
    protected final GenericObjectType relatedObjType;
    protected final String tableName;
    
    GenericRelation(String tableName, RelationType relationType,
            GenericObjectType masterObjType, GenericObjectType relatedObjType)
    {
        this.tableName = tableName;
        this.relationType = relationType;
        this.masterObjType = masterObjType;
        this.relatedObjType = relatedObjType;
    }

    @Override
    public List<ManagedObject> getRelatedObjects(ManagedObject master) {
        // Types are compared by identity; a master of any other type is rejected with
        // IllegalArgumentException.
        if (master.objectType != masterObjType) {
            throw new IllegalArgumentException();
        }

        PropertyMap where = new HashPropertyMap(1);
        where.put(masterObjType.uuidProperty, master.objectUuid);
        List<ResultMap> queryResult = GenericObjectType.queryObjects(tableName, Arrays.asList(
                new ObjectProperty[]{relatedObjType.uuidProperty}), where);
        // For OneToOne zero or one row is accepted; two or more rows for the same master uuid
        // throw.
        if (relationType == RelationType.OneToOne && queryResult.size() > 1) {
            throw new GenericRelationException(EqErrorDefs.DuplicatedRelation,
                    masterObjType, relatedObjType, master.objectUuid);
        }
        
        List<ManagedObject> result = new ArrayList<ManagedObject>(queryResult.size());
        ObjectManager om = ObjectManager.getInstance();
        for (ResultMap obj : queryResult) {
            result.add(om.getObject(relatedObjType, (String)obj.get(relatedObjType.uuidProperty)));
        }
        return result;
    }
    
    static class GenericRelationException extends EqrdDaoException {
        private static final long serialVersionUID = 1L;
        private EqErrorDefs errorCode;
        
        GenericRelationException(EqErrorDefs errorCode, ObjectType masterObjType,
                ObjectType relatedObjType, String uuid)
        {
            // Context strings are ordered master code name, master uuid, related code name.
            super(masterObjType.getCodeName(), uuid, relatedObjType.getCodeName());
            this.errorCode = errorCode;
        }

        @Override
        public EqErrorDefs getErrorCode() {
            return errorCode;
        }
    }
}
