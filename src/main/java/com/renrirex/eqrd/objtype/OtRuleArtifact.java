/*
 * Defines the managed object type for rule artifacts that live under rule packages. Four
 * properties are kept in a sibling table and all others in T_RD_D_RULE_ARTIFACT. A single instance
 * is built when the class loads, and its constructor registers it and three nested listeners with
 * the EventManager; each listener accepts only this type. The outer listener checks sortId, status
 * and ruleType in beginInsert and beginUpdate. After an insert or update, the nested listeners
 * keep the sibling row, a version record and a translated DRL result in step with the artifact.
 */
package com.renrirex.eqrd.objtype;

import com.renrirex.eqrd.brl.parsering.RuleParser;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.constants.RuleArtifactConstants;
import com.renrirex.eqrd.dao.EqrdDao;
import com.renrirex.eqrd.dao.GenericObjectType;
import com.renrirex.eqrd.dao.HashPropertyMap;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.PropertyMap;
import com.renrirex.eqrd.events.DeletionListener;
import com.renrirex.eqrd.events.EventManager;
import com.renrirex.eqrd.events.InsertionListener;
import com.renrirex.eqrd.events.ObjectTypeFilter;
import com.renrirex.eqrd.events.UpdatingListener;
import com.renrirex.eqrd.helper.RuleArtifactHelper;
import com.renrirex.eqrd.helper.RulePropHelper;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplatrules.commons.util.EncodingHelper;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** 规则工件 */
public class OtRuleArtifact extends GenericObjectType implements InsertionListener, UpdatingListener, ObjectTypeFilter {

    /**
     * Returns the one shared instance; every isInterestedObjectType in this file compares the
     * event's type against this same object.
     */
    public static ObjectType getInstance() { return instance; }

    private static OtRuleArtifact instance = new OtRuleArtifact();

    /**
     * Private, so only the static field creates it. The super call sets the type code, the main
     * table, the uuid property, and the parent type "RPKG" with rulePkgId as the parent key. For
     * insertion, the sibling listener is added before the version listener.
     */
    private OtRuleArtifact() {
        super("RULE", "T_RD_D_RULE_ARTIFACT", ObjectProperty.ruleArtifactId, "RPKG", ObjectProperty.rulePkgId);
        EventManager evm = EventManager.getInstance();
        evm.addInsertionListener(this);
        evm.addUpdatingListener(this);
        SiblingListener sib = new SiblingListener();
        evm.addInsertionListener(sib);
        evm.addDeletionListener(sib);
        VersionListener ver = new VersionListener();
        evm.addInsertionListener(ver);
        evm.addUpdatingListener(ver);
        TranslateCacheListener trans = new TranslateCacheListener();
        evm.addInsertionListener(trans);
        evm.addUpdatingListener(trans);
    }

    /**
     * Follows parent links upward, through any depth of nested packages, until it reaches an
     * object of type OT_RuleBase. This relies on every artifact having a rule base somewhere above
     * it.
     */
    public static ManagedObject getRuleBase(ManagedObject ruleArtifact) {
        ManagedObject P = ruleArtifact.getParent();
        while (P.objectType != ObjectType.OT_RuleBase) P = P.getParent();
        return P;
    }

    /**
     * Reads the four sibling properties from the sibling table by the same uuid, and all other
     * properties through the inherited lookup.
     */
    @Override
    protected Object getProperty(String uuid, ObjectProperty propName) {
        if (! siblingProperties.contains(propName)) 
            return super.getProperty(uuid, propName);
        else 
            return getProperty(SIBLING_TABLE, uuid, propName);
    }

    /**
     * Splits one update into two maps. For example, {name, salience} becomes m1 = {name} for the
     * main table and m2 = {salience} for the sibling table. Both updates are issued even when one
     * map is empty.
     */
    @Override
    protected void updateProperty(String uuid, PropertyMap properties) {
        PropertyMap m1 = new HashPropertyMap();
        PropertyMap m2 = new HashPropertyMap();
        for (Map.Entry<ObjectProperty, Object> entry : properties.entrySet()) {
            if (siblingProperties.contains(entry.getKey())) 
                m2.put(entry.getKey(), entry.getValue());
            else 
                m1.put(entry.getKey(), entry.getValue());
        }
        super.updateProperty(uuid, m1);
        super.updateProperty(SIBLING_TABLE, uuid, m2);
    }

    /**
     * These properties are stored only in the sibling table. Their presence also stops
     * VersionListener from recording a version.
     */
    private static final Set<ObjectProperty> siblingProperties = new HashSet<ObjectProperty>();
    static {
        siblingProperties.add(ObjectProperty.dateEffective);
        siblingProperties.add(ObjectProperty.dateExpires);
        siblingProperties.add(ObjectProperty.salience);
        siblingProperties.add(ObjectProperty.enabled);
    }

    private static final String SIBLING_TABLE = "T_RD_D_RULE_ARTIFACT_SIBLING";

    /**
     * Qualified name of the artifact, taken relative to its rule base.
     */
    public static String getQName(ManagedObject ruleArtifact) { return ObjectType.getQName(ruleArtifact, ObjectType.OT_RuleBase); }

    /**
     * Resolves a qualified name below the given rule base, passing through packages down to an
     * artifact.
     */
    public static ManagedObject fromQName(ManagedObject ruleBase, String qName) { return fromQName(ruleBase, OT_RulePkg, OT_RuleArtifact, qName); }

    /**
     * Rejects a new artifact with GenericEqException EmptyRuleType when ruleType is missing or an
     * empty string. sortId and status are validated only when they are supplied.
     */
    public void beginInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {
        Map<String, Object> rawMap = newObj.toRawMap();
        if(newObj.containsKey(ObjectProperty.sortId))
            DataProcess.checkSortId(rawMap);
        if(newObj.containsKey(ObjectProperty.status))
            DataProcess.checkStatus(rawMap);
        String ruleType = (String)newObj.get(ObjectProperty.ruleType);
        if(ruleType == null || ruleType.length() == 0){
        	throw new GenericEqException(EqErrorDefs.EmptyRuleType);
        }
    }

    public void endInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) { }

    /**
     * Applies the same sortId and status checks as on insert but does not require ruleType, so an
     * update may leave the rule type out.
     */
    public void beginUpdate(ManagedObject mobj, PropertyMap newPropValues) {
        Map<String, Object> rawMap = newPropValues.toRawMap();
        if(newPropValues.containsKey(ObjectProperty.sortId))
            DataProcess.checkSortId(rawMap);
        if(newPropValues.containsKey(ObjectProperty.status))
            DataProcess.checkStatus(rawMap);
    }

    public void endUpdate(ManagedObject mobj, PropertyMap newPropValues) { }

    public boolean isInterestedObjectType(ObjectType objType) { return objType == instance; }

    /**
     * Creates a sibling row with default values after an artifact is inserted, and deletes that
     * row after the artifact is deleted.
     */
    static class SiblingListener implements InsertionListener, DeletionListener, ObjectTypeFilter {

        /**
         * Only rule types "2" and "4" get a sibling row with defaults; its history row of version
         * "1.0" is written by the VersionListener that runs next.
         */
        public void endInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {
    		String ruleType = (String)newObj.get(ObjectProperty.ruleType);
        	if(RuleArtifactConstants.RULE_ARTIFACT_TYPE_BUSINESS_RULE.equals(ruleType) || RuleArtifactConstants.RULE_ARTIFACT_TYPE_WEB_DECISION_TABLE_RULE.equals(ruleType)){
        		Map<String, Object> map = new HashMap<String, Object>();
        		RulePropHelper rulePropHelper = new RulePropHelper();
        		rulePropHelper.setRulePropertyDefaultValue(map);
        		// The defaults are filled in first. The artifact id is then added under the
        		// property's name so the sibling row shares the artifact's key.
        		map.put(ObjectProperty.ruleArtifactId.name(), newObj.get(ObjectProperty.ruleArtifactId));
        		EqrdDao dao = (EqrdDao) SpringApplicationContext.getBean("rulesDao");
        		dao.insert("teqRdDRuleArtifactSibling.insert", map);
        	}
        }

        public boolean isInterestedObjectType(ObjectType objType) { return objType == instance; }

        public void beginInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) { }

		public void beginDelete(ManagedObject mobj) { }

		/**
		 * Deletes the sibling row keyed by the uuid property name. It does this for every deleted
		 * artifact, whatever its rule type.
		 */
		public void endDelete(ObjectType objType, String uuid, String label,
				String name, ManagedObject parent) {
        	EqrdDao dao = (EqrdDao) SpringApplicationContext.getBean("rulesDao");
        	Map<String, Object> map = new HashMap<String, Object>();
        	map.put(getInstance().getUuidProperty().name(), uuid);
        	dao.delete("teqRdDRuleArtifactSibling.delete", map);
			
		}

    }

    /**
     * Records a rule version after an artifact is inserted and after updates that touch none of
     * the sibling properties.
     */
    static class VersionListener implements InsertionListener, UpdatingListener, ObjectTypeFilter {
        public void endInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {
        	RuleArtifactHelper ruleHelper = new RuleArtifactHelper();
            // The event carries only the property map, so the new object is found again by its
            // label under the parent.
            ManagedObject mobj= parent.getChild(objType,(String) newObj.get(ObjectProperty.label));
            // The first version of a new artifact has no comment and is not treated as a
            // main-version update.
            ruleHelper.createRuleVersionWhenUpdateRule(mobj.objectUuid, null, false);
        }

        public boolean isInterestedObjectType(ObjectType objType) { return objType == instance; }

        public void beginInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) { }

		public void beginUpdate(ManagedObject mobj, PropertyMap newPropValues) { }

		/**
		 * If any changed property is a sibling property, the method returns and no version is
		 * created, even when other properties changed too. For example, an update of {name,
		 * enabled} records no version.
		 */
		public void endUpdate(ManagedObject mobj, PropertyMap newPropValues) { 
        	for(Map.Entry<ObjectProperty, Object> entry : newPropValues.entrySet()){

                if(siblingProperties.contains(entry.getKey())){
					return;
                }
        	}
        	RuleArtifactHelper ruleHelper = new RuleArtifactHelper();
        	// isUpdateMainVersion defaults to false when absent. versionComment may be null.
        	ruleHelper.createRuleVersionWhenUpdateRule(mobj.objectUuid, (String)newPropValues.get(ObjectProperty.versionComment), newPropValues.containsKey(ObjectProperty.isUpdateMainVersion)?(Boolean)newPropValues.get(ObjectProperty.isUpdateMainVersion):false);
		}
    }

    /**
     * Re-translates business-rule and web-decision-table artifacts to DRL and stores the outcome
     * on the artifact itself.
     */
    static class TranslateCacheListener implements InsertionListener, UpdatingListener, ObjectTypeFilter {

        public void endInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {
        	ManagedObject rule = parent.getChild(objType,(String) newObj.get(ObjectProperty.label));
        	updateTranslateCache(rule, newObj);
        }

        public boolean isInterestedObjectType(ObjectType objType) { return objType == instance; }

        public void beginInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) { }

		public void beginUpdate(ManagedObject mobj, PropertyMap newPropValues) { }

		public void endUpdate(ManagedObject mobj, PropertyMap newPropValues) { 
        	updateTranslateCache(mobj, newPropValues);
		}
		
		/**
		 * Does nothing unless content, dtContent or name is among the changed properties, and
		 * nothing for other rule types.
		 */
		private void updateTranslateCache(ManagedObject rule, PropertyMap properties){
        	String ruleType;
            if(properties.containsKey(ObjectProperty.content) || properties.containsKey(ObjectProperty.dtContent) || properties.containsKey(ObjectProperty.name)){
    			// The rule type comes from the change set first, otherwise from the stored
    			// artifact, because an update may not carry it.
    			ruleType = (String)properties.get(ObjectProperty.ruleType);
    			if(ruleType == null)
    				ruleType = (String)rule.getProperty(ObjectProperty.ruleType);
    			if(RuleArtifactConstants.RULE_ARTIFACT_TYPE_BUSINESS_RULE.equals(ruleType) || RuleArtifactConstants.RULE_ARTIFACT_TYPE_WEB_DECISION_TABLE_RULE.equals(ruleType)){
    		 		RuleArtifactHelper ruleHelper = new RuleArtifactHelper();
    		 		TRdDRuleArtifact ruleArtifact = ruleHelper.getRuleArtifact(rule.objectUuid);
    		    	RuleParser parser = new RuleParser(ruleArtifact);
    		    	String drl;
    		 		String ruleXml;
    		    	// Content is taken from the change set first, otherwise from the stored
    		    	// artifact. If there is neither, the method returns and leaves the translation
    		    	// fields as they were.
    		    	byte[] xmlBytes = (byte[])properties.get(ObjectProperty.content);
    		    	if(xmlBytes == null)
        				xmlBytes = (byte[])rule.getProperty(ObjectProperty.content);
        			if(xmlBytes == null)
        				return;
        			ruleXml = EncodingHelper.getString(xmlBytes);
    		    	// A business rule is parsed from its content alone. A decision table also
    		    	// needs dtContent, which is passed as the template, and without it nothing is
    		    	// translated.
    		    	if(RuleArtifactConstants.RULE_ARTIFACT_TYPE_BUSINESS_RULE.equals(ruleType))
    		    		drl = parser.parseToDrl(ruleXml);
    		    	else{
    		    		xmlBytes = (byte[])properties.get(ObjectProperty.dtContent);
    		    		if(xmlBytes == null)
            				xmlBytes = (byte[])rule.getProperty(ObjectProperty.dtContent);
            			if(xmlBytes == null)
            				return;
            			String templateXml = EncodingHelper.getString(xmlBytes);
        		    	drl = parser.parseToDrl(ruleXml,templateXml);
    		    	}
        			PropertyMap newpv = new HashPropertyMap();
        			// No parser errors means success and the DRL is stored. Otherwise the failure
        			// flag is set and the error list's string form is stored in translateResult
        			// instead.
        			if (parser.getErrMsg().size() == 0) {
        				newpv.put(ObjectProperty.translateFlag, RuleArtifactConstants.RULE_ARTIFACT_TRANSLATE_SUCCESE);
        				newpv.put(ObjectProperty.translateResult, EncodingHelper.getBytes(drl));
        			} else {
        				newpv.put(ObjectProperty.translateFlag, RuleArtifactConstants.RULE_ARTIFACT_TRANSLATE_FAILURE);				
        				newpv.put(ObjectProperty.translateResult, EncodingHelper.getBytes(parser.getErrMsg().toString()));
        			}
        			newpv.put(ObjectProperty.eventless, true);
        			rule.updateProperty(newpv);
    			}
    		}
			
		}
    }
}
