/*
 * Vocabulary backed by managed objects from the ObjectManager. Lookups by uuid, by qualified name
 * within one application, or by label under a parent object fetch a ManagedObject and wrap it in
 * an inner class chosen by its object type. Wrappers are cached per object uuid, and children
 * found by label are also remembered in their parent's slave map, so repeated lookups return the
 * same wrapper. Wrappers read labels, names and other properties lazily and keep the first
 * non-null value they read. Types come from TypeFactory, using stored type ids, Java type names or
 * the method label.
 */
package com.renrirex.eqrd.vocabulary;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectNotFoundException;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.objtype.OtBom;
import com.renrirex.eqrd.objtype.OtEnumDomain;
import com.renrirex.eqrd.objtype.OtExternalClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class DbVocabulary extends Vocabulary {
    /**
     * Base wrapper around one managed object. Label and name are fetched on first use and then
     * kept, so later changes to the managed object are not seen. A null result is fetched again on
     * every call.
     */
    static abstract class DbVocObjectBase extends VocObjectBase {
        final ManagedObject mobj;
        private String cachedLabel = null;
        private String cachedName = null;

        public DbVocObjectBase(ManagedObject mobj) {
            this.mobj = mobj;
        }

        @Override
        public String getLabel() {
            if (cachedLabel == null) {
                cachedLabel = mobj.getLabel();
            }
            return cachedLabel;
        }

        @Override
        public String getName() {
            if (cachedName == null) {
                cachedName = mobj.getName();
            }
            return cachedName;
        }

        @Override
        public String getUuid() {
            return mobj.objectUuid;
        }
    }

    static abstract class DbMasterObject extends DbVocObjectBase implements VocMasterObject {
        public DbMasterObject(ManagedObject mobj) {
            super(mobj);
        }

        /**
         * Children keyed by label; adding a second child with the same label replaces the first.
         */
        private final Map<String, VocSlaveObject> slaveMap = new HashMap<String, VocSlaveObject>();

        @Override
        public void addSlaveObject(VocSlaveObject slave) {
            slaveMap.put(slave.getLabel(), slave);
        }

        @Override
        public VocSlaveObject getSlaveObject(String label) {
            return slaveMap.get(label);
        }
    }

    static abstract class DbSlaveObject extends DbVocObjectBase implements VocSlaveObject {
        public DbSlaveObject(ManagedObject mobj) {
            super(mobj);
        }
    }

    /**
     * Managed object type to the wrapper class that createVocObject instantiates for it.
     */
    protected static Map<ObjectType, Class<? extends VocObject>> objClassMap;
    /**
     * Vocabulary kind to stored object type. Both method kinds map to OT_ExternalMethod, and Bom
     * has no entry because the uuid and qualified-name lookups resolve it separately.
     */
    protected static final Map<VocObjectType, ObjectType> vocType2objType;
    
    static {
        objClassMap = new HashMap<ObjectType, Class<? extends VocObject>>();
        vocType2objType = new HashMap<VocObjectType, ObjectType>();
        
        vocType2objType.put(VocObjectType.EnumDomain, ObjectType.OT_EnumDomain);
        vocType2objType.put(VocObjectType.BomProperty, ObjectType.OT_BomProperty);
        vocType2objType.put(VocObjectType.EnumItem, ObjectType.OT_EnumItem);
        vocType2objType.put(VocObjectType.StaticMethod, ObjectType.OT_ExternalMethod);
        vocType2objType.put(VocObjectType.InstanceMethod, ObjectType.OT_ExternalMethod);

        objClassMap.put(ObjectType.OT_Bom, DbBom.class);
        objClassMap.put(ObjectType.OT_ExternalClass, DbImportedBom.class);
        objClassMap.put(ObjectType.OT_BomProperty, DbBomProperty.class);
        objClassMap.put(ObjectType.OT_EnumDomain, DbEnumDomain.class);
        objClassMap.put(ObjectType.OT_EnumItem, DbEnumItem.class);
        objClassMap.put(ObjectType.OT_ExternalMethod, DbMethod.class);
    }
    /**
     * Wrappers are inner classes so they can call back into their owning vocabulary. For that
     * reason createVocObject passes this DbVocabulary as the first constructor argument when it
     * instantiates them reflectively.
     */
    class DbBom extends DbMasterObject implements VocBom {
        @Override
        public VocObjectType getVocObjectType() {
            return VocObjectType.Bom;
        }

        public DbBom(ManagedObject mobj) {
            super(mobj);
        }

        @Override
        public String getQName() {
            OtBom objectType = (OtBom) this.mobj.objectType;
            return OtBom.getQName(mobj);
        }

        @Override
        public String getTypeId() {
            return TypeFactory.toTypeId(this);
        }

        @Override
        public VocBomProperty getProperty(String label) {
            // Properties are found as children by label through the shared child lookup, so each
            // one is cached in this BOM's slave map.
            return (VocBomProperty) DbVocabulary.this.getVocObject(this, VocObjectType.BomProperty, label);
        }

        @Override
        public StaticType getAbstractType() {
            return StaticType.Bom;
        }
    }

    class DbImportedBom extends DbMasterObject implements VocBom {
        @Override
        public VocObjectType getVocObjectType() {
            return VocObjectType.Bom;
        }

        public DbImportedBom(ManagedObject mobj) {
            super(mobj);
        }

        @Override
        public String getQName() {
            // An external class uses its stored label property as its qualified name.
            return (String) this.mobj.getProperty(ObjectProperty.label);
        }

        @Override
        public String getTypeId() {
            return TypeFactory.toTypeId(this);
        }

        @Override
        public VocBomProperty getProperty(String label) {
            // External classes expose no properties here, so every lookup yields null.
            return null;
        }

        @Override
        public StaticType getAbstractType() {
            return StaticType.Bom;
        }
    }

    class DbEnumDomain extends DbMasterObject implements VocEnumDomain {
        @Override
        public String getQName() {
            return ((OtEnumDomain) this.mobj.objectType).getQName(mobj);
        }

        @Override
        public String getTypeId() {
            return TypeFactory.toTypeId(this);
        }

        public DbEnumDomain(ManagedObject mobj) {
            super(mobj);
        }

        @Override
        public VocEnumItem getItem(String label) {
            // Items are found by label through the shared child lookup, which caches them in this
            // domain's slave map.
            return (VocEnumItem) DbVocabulary.this.getVocObject(this, VocObjectType.EnumItem, label);
        }

        @Override
        public StaticType getAbstractType() {
            return StaticType.Enumeration;
        }

        @Override
        public VocObjectType getVocObjectType() {
            return VocObjectType.EnumDomain;
        }
    }

    class DbEnumItem extends DbSlaveObject implements VocEnumItem {
        public DbEnumItem(ManagedObject mobj) {
            super(mobj);
        }

        @Override
        public VocObjectType getVocObjectType() {
            return VocObjectType.EnumItem;
        }
    }

    class DbMethod extends DbSlaveObject implements VocMethod {
        private String methodName = null;
        private TypeBase returnType = null;
        private VocObjectType vocObjType = null;

        @Override
        public TypeBase getReturnType() {
            // Resolved once from the stored Java return type name; a null result is recomputed on
            // each call.
            if (returnType == null) {
                returnType = TypeFactory.fromJavaType((String) this.mobj.getProperty(ObjectProperty.returnValueType),
                        DbVocabulary.this);
            }
            return returnType;
        }

        public DbMethod(ManagedObject mobj) {
            super(mobj);
        }

        @Override
        public VocObjectType getVocObjectType() {
            if (vocObjType == null) {
                // A member type of "0" means an instance method. Any other value, including a
                // missing one, is treated as static.
                String fvalue = (String) this.mobj.getProperty(ObjectProperty.memberType);
                vocObjType = fvalue != null && fvalue.equals("0") ? VocObjectType.InstanceMethod
                        : VocObjectType.StaticMethod;
            }
            return vocObjType;
        }

        @Override
        public Object[] getGroundingTemplate() {
            // The template is built from the method's name, not from its short method name.
            return Vocabulary.createMethodSignature(getName());
        }

        @Override
        public String getMethodName() {
            if (methodName == null) {
                methodName = (String) this.mobj.getProperty(ObjectProperty.shortMethodName);
            }
            return methodName;
        }

        @Override
        public TypeBase[] getParameterTypes() {
            // Parses the label character by character. A '(' starts collecting a type name and
            // spaces are skipped. Each ',' closes the current name and starts a new one, and '{'
            // closes the last name and stops collecting. Any other character, including ')', is
            // appended to the current name. For example, "f(int, long{" yields types for "int" and
            // "long".
            StringBuilder sb = null;
            List<TypeBase> paramTypes = new ArrayList<TypeBase>();
            String label = getLabel();
            for (int i = 0; i < label.length(); i++) {
                char c = label.charAt(i);
                switch (c) {
                case ',':
                    if (sb != null) {
                        paramTypes.add(TypeFactory.fromJavaType(sb.toString(), DbVocabulary.this));
                    }
                    sb = new StringBuilder();
                    break;
                case '{':
                    paramTypes.add(TypeFactory.fromJavaType(sb.toString(), DbVocabulary.this));
                    sb = null;
                    break;
                case '(':
                    sb = new StringBuilder();
                    break;
                case ' ':
                    break;
                default:
                    if (sb != null) {
                        sb.append(c);
                    }
                }
            }
            return paramTypes.toArray(new TypeBase[paramTypes.size()]);
        }
    }

    class DbBomProperty extends DbSlaveObject implements VocBomProperty {
        private TypeBase propType = null;

        @Override
        public TypeBase getType() {
            // Cached after the first lookup. The type is resolved against the vocabulary from
            // EqrdVocabularyFactory rather than against the enclosing instance that the other
            // wrappers use.
            if (propType != null) {
                return propType;
            }
            propType = TypeFactory.fromTypeId((String) this.mobj.getProperty(ObjectProperty.bomPropType),
                    EqrdVocabularyFactory.getVocabulary());
            return propType;
        }

        public DbBomProperty(ManagedObject mobj) {
            super(mobj);
        }

        @Override
        public VocObjectType getVocObjectType() {
            return VocObjectType.BomProperty;
        }
    }

    /**
     * Wrapper cache keyed by object uuid and guarded by synchronizing on the map itself. Entries
     * are only ever added.
     */
    private Map<String, VocObject> cachedObjs = new HashMap<String, VocObject>();
    private String appId;

    private VocObject createVocObject(ManagedObject mobj) {
        if (mobj != null) {
            // A null object, or an object type with no wrapper class, is rejected with
            // IllegalArgumentException before any cache access.
            Class<? extends VocObject> clz = objClassMap.get(mobj.objectType);
            if (clz != null) {
                try {
                    VocObject vocObj;
                    synchronized (cachedObjs) {
                        // The first check returns an existing wrapper under a short lock. The
                        // second check, inside the creating lock, keeps two threads from both
                        // building and storing a wrapper for the same uuid.
                        vocObj = cachedObjs.get(mobj.objectUuid);
                    }
                    if (vocObj != null) {
                        return vocObj;
                    }
                    else {
                        synchronized (cachedObjs) {
                            vocObj = cachedObjs.get(mobj.objectUuid);
                            if (vocObj == null) { // double-checked
                                vocObj = clz.getDeclaredConstructor(DbVocabulary.class, ManagedObject.class)
                                        .newInstance(this, mobj);
                                cachedObjs.put(mobj.objectUuid, vocObj);
                            }
                            return vocObj;
                        }
                    }
                } catch (Exception e) {
                    // A construction failure is printed and reported as a null result.
                    e.printStackTrace();
                }
                return null;
            }
            else {
                throw new IllegalArgumentException();
            }
        }
        else {
            throw new IllegalArgumentException();
        }
    }


    DbVocabulary(String appId, Locale loc) {
        super(loc);
        this.appId = appId;
    }

    @Override
    public String toXml() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public VocObject getVocObject(String uuid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public VocObject getVocObject(VocObjectType vocObjType, String uuid) {
        try {
            ManagedObject obj = null;
            ObjectManager om = ObjectManager.getInstance();
            if (vocObjType != VocObjectType.Bom) {
                obj = om.getObject(vocType2objType.get(vocObjType), uuid);
            }
            else {
                // A BOM may be stored either as a BOM or as an external class, so a not-found BOM
                // lookup is retried as an external class.
                try {
                    obj = om.getObject(ObjectType.OT_Bom, uuid);
                } catch (ObjectNotFoundException e) {
                    obj = om.getObject(ObjectType.OT_ExternalClass, uuid);
                }
            }
            return createVocObject(obj);
        } catch (Exception e) {
            // Any failure gives null, including not-found on both attempts and the
            // IllegalArgumentException from createVocObject.
            return null;
        }
    }

    @Override
    public VocSlaveObject getVocObject(VocMasterObject master, VocObjectType vocObjType, String label) {
        // The parent's slave map is checked first, so a child is fetched from storage only once
        // per label.
        VocSlaveObject vocObj = master.getSlaveObject(label);
        if (vocObj != null) {
            return vocObj;
        }
        else {
            // The master must be one of this class's wrappers, because its managed object is
            // needed to look up the child.
            ManagedObject mobj = ((DbVocObjectBase) master).mobj;
            try {
                mobj = mobj.getChild(vocType2objType.get(vocObjType), label);
            } catch (ObjectNotFoundException e) {
                return null;
            }
            vocObj = (VocSlaveObject) createVocObject(mobj);
            master.addSlaveObject(vocObj);
            return vocObj;
        }
    }

    @Override
    protected VocObject getVocObjectByQName(VocObjectType vocObjType, String qName) {
        // Qualified names are resolved within the application whose id was given at construction.
        ManagedObject app = ObjectManager.getInstance().getObject(ObjectType.OT_Application, appId);
        ManagedObject obj = null;
        try {
            switch (vocObjType) {
            case Bom:
                // The same BOM-then-external-class fallback as in the uuid lookup.
                try {
                    obj = OtBom.fromQName(app, qName);
                } catch (ObjectNotFoundException e) {
                    obj = OtExternalClass.fromQName(app, qName);
                }
                break;
            case EnumDomain:
                obj = OtEnumDomain.fromQName(app, qName);
                break;
            default:
                // Only BOMs and enum domains can be found by qualified name.
                throw new UnsupportedOperationException(vocObjType.name() + ": looking up by qName is not supported");
            }
            return createVocObject(obj);
        } catch (ObjectNotFoundException e) {
            // Not-found gives null here, but the IllegalArgumentException from createVocObject is
            // not caught and propagates.
            return null;
        }
    }
}
