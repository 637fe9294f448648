/*
 * Validates and normalizes one row of editor data, held as a raw Map, before it is saved, and
 * stamps audit fields on it. Each check method reads its fields through getStringValueFromMap,
 * which also writes changes back into the map: it fills missing keys with "" and stores trimmed
 * strings. A check stops at the first rule a value breaks and throws GenericEqException with an
 * error code and the field's display name, so the order of the checks decides which error the
 * caller sees. The uniqueness methods work on a whole grid list and read the map directly without
 * changing it.
 */
package com.renrirex.iplatrules.commons.validationutils;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.util.DateUtils;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 数据校验处理
 */
public class DataProcess {

    // 长度 2
    private static final int LENGTH_2 = 2;
    // 长度 32
    private static final int LENGTH_32 = 32;
    // 长度 64
    private static final int LENGTH_64 = 64;
    // 序号长度 10
    private static final int SORTID_LENGTH_10 = 10;
    //标签长度
    public static final int LABEL_LENGTH_64 = 64;
    //名称长度
    public static final int NAME_LENGTH_64 = 64;
    // 描述长度 500
    private static final int DESCRIPTION_LENGTH_500 = 500;
    // 备注长度 1000
    private static final int REMARK_LENGTH_1000 = 1000;
    // 版本注释长度 1000
    private static final int VERSION_COMMENT_LENGTH = 1000;


    /**
     * An empty string matches because the quantifier is *, so a blank mapped table or field passes
     * the format check.
     */
    private static final Pattern PT_mappedTable = Pattern.compile("^[a-zA-Z0-9_]*$");
    /**
     * This is the same Pattern object as PT_mappedTable, so editing that regex also changes the
     * rule for mapped fields.
     */
    private static final Pattern PT_mappedField = PT_mappedTable;

    private static final Pattern PT_matchSortId = Pattern.compile("^[0-9]*$");
    /**
     * A letter followed by at least one more character is required, so a one-character label fails
     * here as well as at the LENGTH_2 check; for example "a" fails and "a1" passes.
     */
    private static final Pattern PT_matchLabel = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]+$");
    private static final Pattern PT_matchName = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");

    /**
     * Used for labels of rows whose "bom" field is non-blank: the first character must be an
     * uppercase ASCII letter, for example "Order" passes and "order" fails.
     */
    private static final Pattern PT_matchLabelBom = Pattern.compile("^[A-Z][a-zA-Z0-9_]+$");
    /**
     * This pattern has no trailing $, but it is only used with matches(), which must cover the
     * whole string, so trailing characters outside the class still fail.
     */
    private static final Pattern PT_matchLabelBomProp = Pattern.compile("^[a-z][a-zA-Z0-9_]+");

    private static final Pattern PT_matchConstantvalue = Pattern.compile("^[a-zA-Z0-9_]+$");
    private static final Pattern PT_matchMthodName = Pattern.compile("^[a-zA-Z0-9_{}(),-: 、\\u4e00-\\u9fa5]+$");


    /**
     * 添加新增时的信息 
    */
    public static void addInsetInfo(Map map) {
        // These keys are overwritten whether or not the map already holds them, and the user name
        // comes from the current thread's UserSession.
        map.put("lastChangedDate", DateUtils.curDateTimeStr19());
        map.put("lastChangedBy", UserSession.getLoginName());
        map.put("createdDate", DateUtils.curDateTimeStr19());
        map.put("createdBy", UserSession.getLoginName());
    }

    /**
     * 添加更新时的信息 
    */
    public static void addUpdateInfo(Map map) {
        // Only the last-changed pair is refreshed, so createdDate and createdBy keep whatever the
        // map already holds.
        map.put("lastChangedDate", DateUtils.curDateTimeStr19());
        map.put("lastChangedBy", UserSession.getLoginName());
    }
    
    /**
     * 备注和描述为空时设为空字符串
    */
    public static void setDescriptionAndRemark(Map map) {
        
        Object description = map.get("description");
        Object remark = map.get("remark");
        // Only a missing or null entry is replaced; a blank string such as "  " is kept as it is.
        if (description == null) {
            map.put("description", "");
        }
        if(remark == null) {
            map.put("remark", "");
        }
        
    }

    /**
     * Returns a string that is never null, and it may change the map: a missing key (except
     * sortId) is stored as "", and a padded String is stored back trimmed; for example "  abc "
     * becomes "abc" both in the map and in the result.
     */
    private static String getStringValueFromMap(Map map, String key) {
        Object value = map.get(key);
        if (value == null) {
            // 没有的字段默认置为空字符串, 除了sortId
            if (key != null && !key.equals("sortId")) {
                map.put(key, "");
            }
            return "";
        }
        if (value instanceof String) {
            String strValue = (String) value;
            // 包括全空白字符
            String trimValue = strValue.trim();
            if (trimValue.length() != strValue.length()) {
                map.put(key, trimValue);
            }
            return trimValue;
        } else {
            // A non-String value, such as an Integer sortId, is checked through its toString()
            // form and is not written back.
            return value.toString();
        }
    }

    /**
     * 校验序号 10位
    */
    public static void checkSortId(Map map) throws GenericEqException {
        String sortId = getStringValueFromMap(map, "sortId");
        // Length is checked before the digit pattern, so "12345678901" (11 digits) gives the
        // length error, while "-5" passes the length test and then fails the digit pattern.
        if (sortId.length() > SORTID_LENGTH_10) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "序号", SORTID_LENGTH_10 + "");
        }
        if (!PT_matchSortId.matcher(sortId).matches()){
            throw new GenericEqException(EqErrorDefs.MustBePositiveInteger, "序号");
        }
        // An empty or missing sortId matches ^[0-9]*$, so it reaches this point and is stored as
        // the Integer 0, not as a string.
        if (sortId.length() == 0) {
            map.put("sortId", 0);
        }
    }

    /**
     * 校验规则组 64位
    */
    public static void checkRuleGroup(Map map) throws GenericEqException {
        String ruleGroup = getStringValueFromMap(map, "ruleGroup");
        if (ruleGroup.length() > LENGTH_64) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "规则组", LENGTH_64 + "");
        }
    }

    /**
     * 校验状态 2位
    */
    public static void checkStatus(Map map) throws GenericEqException {
        String status = getStringValueFromMap(map, "status");
        // Any non-String status is measured through toString().
        if (status.length() > LENGTH_2) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "状态", LENGTH_2 + "");
        }
    }

    /**
     * 校验BP属性映射 32位
    */
    public static void checkBomPropSrcValue(Map map) throws GenericEqException {
        // Both values may be empty; each must be at most 32 characters of ASCII letters, digits or
        // underscore.
        String mappedTable = getStringValueFromMap(map, "mappedTable");
        if (mappedTable.length() > LENGTH_32) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "映射表", LENGTH_32 + "");
        }
        if (!PT_mappedTable.matcher(mappedTable).matches()) {
            throw new GenericEqException(EqErrorDefs.NotCorrectFormat, "映射表");
        }

        String mappedField = getStringValueFromMap(map, "mappedField");
        if (mappedField.length() > LENGTH_32) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "映射字段", LENGTH_32 + "");
        }
        if (!PT_mappedField.matcher(mappedField).matches()) {
            throw new GenericEqException(EqErrorDefs.NotCorrectFormat, "映射字段");
        }
    }

    /**
     * 校验查询条件
    */
    public static void checkQueryCondition(EiInfo inInfo) throws GenericEqException {
        EiBlock inquBlock = inInfo.getBlock("inqu_status");
        if (inquBlock != null && inquBlock.getRows() != null) {
            // Only the first row of the inqu_status block is checked, so when a rows list is
            // present it must not be empty.
            Map map = (Map) inquBlock.getRows().get(0);
            checkSingleQueryCondition(map, "label", "标签", LABEL_LENGTH_64);
            checkSingleQueryCondition(map, "name", "名称", NAME_LENGTH_64);
            // The limits 256 and 4000 are written inline here, unlike the named constants used for
            // label and name.
            checkSingleQueryCondition(map, "fuser", "操作用户", 256);
            checkSingleQueryCondition(map, "fmsg", "日志消息", 4000);
        }
    }

    private static void checkSingleQueryCondition(Map map, String colEn, String colCn, int length) throws GenericEqException {
        Object condObj = map.get(colEn);
        if (condObj != null) {
            // Unlike the other checks, the value is not trimmed before its length is measured and
            // the map is not changed.
            String cond = condObj.toString();
            if (cond.length() > length) {
                throw new GenericEqException(EqErrorDefs.LengthUpperlimit, colCn,
                        length + "");
            }
            // 不能使用"'"来查询，直接拒绝
            if ("'".equals((cond.trim()))) {
                throw new GenericEqException("["+ colCn +"]不能包含\"\'\"!");
            }
        }
    }
    
    /**
     * 基础数据校验
    */
    public static void checkBaseData(Map map) throws GenericEqException {
        // These reads fill any missing label, name, description, remark or versionComment with ""
        // in the caller's map as a side effect.
        String label = getStringValueFromMap(map, "label");
        String name = getStringValueFromMap(map, "name");
        String description = getStringValueFromMap(map, "description");
        String remark = getStringValueFromMap(map, "remark");
        String versionComment = getStringValueFromMap(map, "versionComment");

        Pattern matchLabel = PT_matchLabel;
        Pattern matchName =PT_matchName;

        Object bomObj = map.get("bom");
        if (bomObj != null && bomObj.toString().trim().length() > 0) {
            matchLabel = PT_matchLabelBom;
        }

        // The bomProp test comes after the bom test, so when both fields are non-blank the
        // lowercase-first bomProp pattern is the one used.
        Object bomPropObj = map.get("bomProp");
        if (bomPropObj != null && bomPropObj.toString().trim().length() > 0) {
            matchLabel = PT_matchLabelBomProp;
        }


        /*bom 的 label首字母大写， 再正则 */
        /*bomProp 的 label首字母小写 再正则*/

        // 名称和标签
        if (name == null) {
            throw new GenericEqException(EqErrorDefs.EmptyName);
        }
        if (label == null) {
            throw new GenericEqException(EqErrorDefs.EmptyLabel);
        }

        // Bounds are checked before the pattern, so a one-character label gets the lower-limit
        // error and not a format error.
        if (label.length() < LENGTH_2) {
            throw new GenericEqException(EqErrorDefs.LengthLowerlimit, "标签", LENGTH_2 + "");
        }
        if (label.length() > LABEL_LENGTH_64) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "标签", LABEL_LENGTH_64 + "");
        }
        // Whichever pattern was chosen above, a mismatch is reported with the MustBeCapital code.
        if (!matchLabel.matcher(label).matches()){
            throw new GenericEqException(EqErrorDefs.MustBeCapital, "标签");
        }

        // The label is lowercased before the lookup, so the keyword test ignores case; for example
        // "Label" and "label" get the same result.
        if (JavaKeywords.keywordSet.contains(label.toLowerCase())) {
            throw new GenericEqException(EqErrorDefs.CanNotBeReserverOrKeyWord, "标签");
        }

        // A name that was missing or held only whitespace has already become "" here, so it fails
        // with EmptyName.
        if (name.length() < 1) {
            throw new GenericEqException(EqErrorDefs.EmptyName);
        }
        if (name.length() > NAME_LENGTH_64) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "名称", NAME_LENGTH_64 + "");
        }
        if (!matchName.matcher(name).matches()){
            throw new GenericEqException(EqErrorDefs.NotCorrectFormat, "名称");
        }
        
        if (description.length() > DESCRIPTION_LENGTH_500) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "描述", DESCRIPTION_LENGTH_500 + "");
        }
        
        if (remark.length() > REMARK_LENGTH_1000) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "备注", REMARK_LENGTH_1000 + "");
        }
        
        //版本注释
        if(null != versionComment && versionComment.length() > VERSION_COMMENT_LENGTH){
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "版本注释", VERSION_COMMENT_LENGTH + "");
        }

        // A missing constantvalue is written into the map as "", which then skips the block below;
        // a non-blank value must be 1 to 32 characters of ASCII letters, digits or underscore.
        Object constantvalueObj = getStringValueFromMap(map, "constantvalue");
        if (constantvalueObj != null && constantvalueObj.toString().trim().length() > 0) {
            String constantvalue =  constantvalueObj.toString();
            //常量值必须为英文和数字
            if (constantvalue.length() > LENGTH_32) {
                throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "常量值", LENGTH_32 + "");
            }
            if (!PT_matchConstantvalue.matcher(constantvalue).matches()){
                throw new GenericEqException(EqErrorDefs.NotCorrectFormat, "常量值");
            }
        }

    }
    
    /**
     * 扩展属性数据 校验
    */
    public static void checkCustomAttrData(Map map) throws GenericEqException {
        // Same rules as the label and name checks in checkBaseData, applied to customAttrLabel and
        // customAttrName; the label always uses the general letter-first pattern, since bom and
        // bomProp are not consulted.
        String label = getStringValueFromMap(map, "customAttrLabel");
        String name = getStringValueFromMap(map, "customAttrName");
        Pattern matchLabel = PT_matchLabel;
        Pattern matchName =PT_matchName;

        // 名称和标签
        if (name == null) {
            throw new GenericEqException(EqErrorDefs.EmptyName);
        }
        if (label == null) {
            throw new GenericEqException(EqErrorDefs.EmptyLabel);
        }

        // Order matters: length, then format, then the keyword test, so "if" fails the format test
        // only if it breaks the pattern, otherwise it is rejected as a keyword.
        if (label.length() < LENGTH_2) {
            throw new GenericEqException(EqErrorDefs.LengthLowerlimit, "属性键", LENGTH_2 + "");
        }
        if (label.length() > LABEL_LENGTH_64) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "属性键", LABEL_LENGTH_64 + "");
        }
        if (!matchLabel.matcher(label).matches()){
            throw new GenericEqException(EqErrorDefs.NotCorrectFormat, "属性键");
        }
        if (JavaKeywords.keywordSet.contains(label.toLowerCase())) {
            throw new GenericEqException(EqErrorDefs.CanNotBeReserverOrKeyWord, "属性键");
        }

        if (name.length() < 1) {
            throw new GenericEqException(EqErrorDefs.LengthLowerlimit, "属性值", "1");
        }
        if (name.length() > NAME_LENGTH_64) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "属性值", NAME_LENGTH_64 + "");
        }
        if (!matchName.matcher(name).matches()){
            throw new GenericEqException(EqErrorDefs.NotCorrectFormat, "属性值");
        }
    }
    
    /**
     * 基础数据校验
    */
    public static void checkBaseData(List list) {

        // Each element is cast to Map and checked in turn; the first row that breaks a rule
        // throws, and later rows are not checked or normalized.
        for (int i = 0; i < list.size(); i++) {
            Map map = (Map) list.get(i);
            //引擎编辑器基础数据校验
            checkBaseData(map);
        }
    }

    /**
     * 外部类数据校验
     *{
     *      id:'',
     *      name:'',
     *      description:''
     *}
     */
    public static void checkExternalClassData(Map map) throws GenericEqException {
        String name = getStringValueFromMap(map, "name");
        String description = getStringValueFromMap(map, "description");

        // The keyword test runs before the length and format tests, so a name that is both a
        // keyword and too long gets the keyword error.
        if (JavaKeywords.keywordSet.contains(name.toLowerCase())) {
            throw new GenericEqException(EqErrorDefs.CanNotBeReserverOrKeyWord, "类别名");
        }

        if (name.length() < 1) {
            throw new GenericEqException(EqErrorDefs.LengthLowerlimit, "类别名", "1");
        }
        if (name.length() > NAME_LENGTH_64) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "类别名", NAME_LENGTH_64 + "");
        }
        // The display name "类别名" is used in every error from this method, unlike
        // checkExternalMethodData, which reports an empty name with the generic EmptyName code.
        if (!PT_matchName.matcher(name).matches()){
            throw new GenericEqException(EqErrorDefs.NotCorrectFormat, "类别名");
        }
        
        if (description.length() > DESCRIPTION_LENGTH_500) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "描述", DESCRIPTION_LENGTH_500 + "");
        }
    }

    /**
     * 外部函数数据校验
     *{
     *      id:'',
     *      name:'',
     *      description:''
     *}
     */
    public static void checkExternalMethodData(Map map) throws GenericEqException {
        String name = getStringValueFromMap(map, "name");
        String description = getStringValueFromMap(map, "description");

        if (JavaKeywords.keywordSet.contains(name.toLowerCase())) {
            throw new GenericEqException(EqErrorDefs.CanNotBeReserverOrKeyWord, "函数别名");
        }

        if (name.length() < 1) {
            throw new GenericEqException(EqErrorDefs.EmptyName);
        }
        if (name.length() > NAME_LENGTH_64) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "函数别名", NAME_LENGTH_64 + "");
        }
        // The method-name pattern also admits characters such as braces, parentheses, commas,
        // spaces and 、, so a signature-like alias such as "求和(a, b)" can pass.
        if (!PT_matchMthodName.matcher(name).matches()){
            throw new GenericEqException(EqErrorDefs.NotCorrectFormat, "函数别名");
        }
        
        if (description.length() > DESCRIPTION_LENGTH_500) {
            throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "描述", DESCRIPTION_LENGTH_500 + "");
        }
    }
    
    /**
     * label和name的唯一性校验
    */
    public static void checkLabelAndNameUniqueness(List gridDataList) throws GenericEqException {
        
        // Labels are trimmed and compared by exact, case-sensitive string equality: " a" and "a"
        // conflict, but "A" and "a" do not.
        Set<String> labelSet = new HashSet<>();
        // Every label is checked before any name, so a grid with both a label clash and a name
        // clash reports the label clash.
        for (int i = 0; i < gridDataList.size(); i++) {
            Map map = (Map)gridDataList.get(i);
            Object labelObj = map.get("label");
            if (labelObj == null || labelObj.toString().trim().length() == 0) {
                throw new GenericEqException(EqErrorDefs.EmptyLabel);
            }
            String label = labelObj.toString().trim();
            if (labelSet.contains(label)) {
                // The conflicting label goes in the third constructor argument and the others are
                // null, which differs from the two-argument form used for KeyConflict below.
                throw new GenericEqException(EqErrorDefs.LabelConflict, null, label, null, null);
            }
            labelSet.add(label);
        }
        
        Set<String> nameSet = new HashSet<>();
        // This second pass reads the raw map again, so a blank name is caught here even when
        // checkBaseData was never run on the rows.
        for (int i = 0; i < gridDataList.size(); i++) {
            Map map = (Map)gridDataList.get(i);
            Object nameObj = map.get("name");
            if (nameObj == null || nameObj.toString().trim().length() == 0) {
                throw new GenericEqException(EqErrorDefs.EmptyName);
            }
            String name = nameObj.toString().trim();
            if (nameSet.contains(name)) {
                throw new GenericEqException(EqErrorDefs.NameConflict, null, name, null, null);
            }
            nameSet.add(name);
        }
    }
    
    /**
     * label唯一性校验
    */
    public static void checkLabelUniqueness(List gridDataList) throws GenericEqException {
        
        Set<String> labelSet = new HashSet<>();
        for (int i = 0; i < gridDataList.size(); i++) {
            Map map = (Map)gridDataList.get(i);
            Object labelObj = map.get("label");
            // Same label rule as checkLabelAndNameUniqueness, with names left unchecked; an empty
            // list passes without error.
            if (labelObj == null || labelObj.toString().trim().length() == 0) {
                throw new GenericEqException(EqErrorDefs.EmptyLabel);
            }
            String label = labelObj.toString().trim();
            if (labelSet.contains(label)) {
                throw new GenericEqException(EqErrorDefs.LabelConflict, null, label, null, null);
            }
            labelSet.add(label);
        }
    }
    
    /**
     * 扩展属性label不能为空，且唯一
     */
    public static void checkCustomAttrUniqueness(List gridDataList) throws GenericEqException {
        
        Set<String> labelSet = new HashSet<>();
        for (int i = 0; i < gridDataList.size(); i++) {
            Map map = (Map)gridDataList.get(i);
            // Custom attributes use their own keys and error codes: EmptyKey and KeyConflict for
            // the label, EmptyValue and ValueConflict for the name.
            Object labelObj = map.get("customAttrLabel");
            if (labelObj == null || labelObj.toString().trim().length() == 0) {
                throw new GenericEqException(EqErrorDefs.EmptyKey);
            }
            String label = labelObj.toString().trim();
            if (labelSet.contains(label)) {
                throw new GenericEqException(EqErrorDefs.KeyConflict, label);
            }
            labelSet.add(label);
        }
        
        Set<String> nameSet = new HashSet<>();
        // Values must also be unique across rows after trimming, so two attributes with different
        // keys but the same value are rejected.
        for (int i = 0; i < gridDataList.size(); i++) {
            Map map = (Map)gridDataList.get(i);
            Object nameObj = map.get("customAttrName");
            if (nameObj == null || nameObj.toString().trim().length() == 0) {
                throw new GenericEqException(EqErrorDefs.EmptyValue);
            }
            String name = nameObj.toString().trim();
            if (nameSet.contains(name)) {
                throw new GenericEqException(EqErrorDefs.ValueConflict, name);
            }
            nameSet.add(name);
        }
    }

}
