/*
 * Validates the label, name and text-length properties of managed objects on insert and update,
 * and clears references after a delete. Each static check throws GenericEqException at the first
 * broken rule, so a begin hook stops before any later check runs. The insert hook checks every
 * field, while the update hook checks label and name only when their keys are present. After a
 * delete, endDelete passes the object's uuid and type code name to
 * TreeBuildHelper.deleteByObjectRef; the other hooks do nothing.
 */
package com.renrirex.eqrd.objtype;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.PropertyMap;
import com.renrirex.eqrd.events.DeletionListener;
import com.renrirex.eqrd.events.InsertionListener;
import com.renrirex.eqrd.events.UpdatingListener;
import com.renrirex.eqrd.helper.TreeBuildHelper;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.validationutils.JavaKeywords;

import java.util.regex.Pattern;

/**
 * 通用的业务逻辑监听器，实现对象插入、删除、更新时的通用业务逻辑
 */
public class CommonBLListener implements InsertionListener,UpdatingListener,DeletionListener {

    /**
     * Names may use ASCII letters, digits, underscore and CJK ideographs (U+4E00 to U+9FA5), so
     * "订单_1" passes and "a b" fails on the space.
     */
    private static final Pattern PT_matchName = Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]+$");

    /**
     * Every label pattern needs a first letter plus at least one more character, which agrees with
     * minLength_label of 2; BOM labels must start uppercase and BOM property labels lowercase, so
     * "order" fits a property but not a BOM.
     */
    private static final Pattern PT_matchLabel = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]+$");
    private static final Pattern PT_matchLabelBom = Pattern.compile("^[A-Z][a-zA-Z0-9_]+$");
    private static final Pattern PT_matchLabelBomProp = Pattern.compile("^[a-z][a-zA-Z0-9_]+");

    private static final int minLength_label = 2;
    private static final int maxLength_label = 64;
    private static final int minLength_name = 1;
    private static final int maxLength_name = 64;
    private static final int maxLength_description = 500;
    private static final int maxLength_remark = 1000;
    private static final int maxLength_versionComment = 1000;

    /**
     * External classes and methods skip all label checks. The order is null, then length, then
     * keyword, then pattern, so "a" is reported as too short rather than malformed. The keyword
     * test lowercases first, so case variants of a keywordSet entry are also refused.
     */
    public static void checkLabel(ObjectType objType, String label) {
        if(objType==ObjectType.OT_ExternalClass || objType==ObjectType.OT_ExternalMethod)
            return;

        if(label == null) {
            throw new GenericEqException(EqErrorDefs.GenericBLError, "创建参数不完整!");
        }
        if(label.length() < minLength_label) {
            throw new GenericEqException(EqErrorDefs.LengthLowerlimit, "标签", String.valueOf(minLength_label));
        }
        if(label.length() > maxLength_label) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "标签", String.valueOf(maxLength_label));
        }
        if(JavaKeywords.keywordSet.contains(label.toLowerCase())) {
            throw new GenericEqException(EqErrorDefs.InvalidPropertyValue, "标签", "为Java关键字或保留字!");
        }
        // BOM and BOM property types override the default pattern; every other type uses
        // PT_matchLabel.
        Pattern labelPattern = PT_matchLabel;
        if(objType==ObjectType.OT_Bom){
            labelPattern = PT_matchLabelBom;
        }
        if(objType==ObjectType.OT_BomProperty){
            labelPattern = PT_matchLabelBomProp;
        }
        if(!labelPattern.matcher(label).matches()) {
            throw new GenericEqException(EqErrorDefs.GenericBLError, "非法标签名!");
        }
    }

    /**
     * External classes, external methods and enum items skip name checks; any other name must be 1
     * to 64 characters long and match PT_matchName.
     */
    public static void checkName(ObjectType objType, String name) {
        if(objType ==ObjectType.OT_ExternalClass || objType ==ObjectType.OT_ExternalMethod || objType ==ObjectType.OT_EnumItem)
            return;
        if(name == null) {
            throw new GenericEqException(EqErrorDefs.GenericBLError, "创建参数不完整!");
        }
        if(name.length() < minLength_name) {
            throw new GenericEqException(EqErrorDefs.LengthLowerlimit, "名称", String.valueOf(minLength_name));
        }
        if(name.length() > maxLength_name) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "名称", String.valueOf(maxLength_name));
        }
        if(!PT_matchName.matcher(name).matches()) {
            throw new GenericEqException(EqErrorDefs.GenericBLError, "非法名称!");
        }
    }

    /**
     * A null value counts as absent and passes; only values longer than maxLength throw, for
     * example 501 characters of description against a limit of 500.
     */
    public static void checkLength(String propName, String propValue, int maxLength) {
        if(propValue == null) {
            return;
        }
        if(propValue.length() > maxLength) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, propName, String.valueOf(maxLength));
        }
    }

    @Override
    public void beginInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {
        // Label and name are checked even when missing, so a null label or name on insert is
        // rejected unless the type is exempt; the version comment length is not checked on insert.
        checkLabel(objType, (String) newObj.get(ObjectProperty.label));
        checkName(objType, (String) newObj.get(ObjectProperty.name));
        checkLength("描述", (String) newObj.get(ObjectProperty.description), maxLength_description);
        checkLength("备注", (String) newObj.get(ObjectProperty.remark), maxLength_remark);
    }

    @Override
    public void endInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {
        // nothing to do
    }

    @Override
    public void beginUpdate(ManagedObject mobj, PropertyMap newPropValues) {
        // Key presence decides here: an update that omits label leaves the stored label unchecked,
        // but a label key with a null value throws the incomplete-parameters error.
        if(newPropValues.containsKey(ObjectProperty.label)) {
            checkLabel(mobj.objectType, (String) newPropValues.get(ObjectProperty.label));
        }
        if(newPropValues.containsKey(ObjectProperty.name)) {
            checkName(mobj.objectType, (String) newPropValues.get(ObjectProperty.name));
        }
        // These length checks run whether or not the key is present, and a null value passes.
        checkLength("描述", (String) newPropValues.get(ObjectProperty.description), maxLength_description);
        checkLength("备注", (String) newPropValues.get(ObjectProperty.remark), maxLength_remark);
        checkLength("版本注释", (String) newPropValues.get(ObjectProperty.versionComment), maxLength_versionComment);
    }

    @Override
    public void endUpdate(ManagedObject mobj, PropertyMap newPropValues) {
        // nothing to do
    }

    @Override
    public void beginDelete(ManagedObject mobj) {
        // nothing to do
    }

    @Override
    public void endDelete(ObjectType objType, String uuid, String label, String name, ManagedObject parent) {
        TreeBuildHelper helper = new TreeBuildHelper();
        // A new helper is created for each deletion and receives the deleted object's uuid
        // together with its type code name.
        helper.deleteByObjectRef(uuid, objType.getCodeName());
    }

}
