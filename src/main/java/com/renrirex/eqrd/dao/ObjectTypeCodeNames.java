/*
 * Deprecated code-name strings, each read through getCodeName when the interface is initialized.
 * Because they come from method calls, they are not compile-time constants, so they cannot serve
 * as switch case labels, and reading one initializes ObjectType.
 */
package com.renrirex.eqrd.dao;

@Deprecated
public interface ObjectTypeCodeNames {
	String OBJ_APPLICATION = ObjectType.OT_Application.getCodeName();
	String OBJ_BOMPKG = ObjectType.OT_BomPkg.getCodeName();
	String OBJ_BOM = ObjectType.OT_Bom.getCodeName();
	String OBJ_BOMPROP = ObjectType.OT_BomProperty.getCodeName();
	String OBJ_RULEBASE = ObjectType.OT_RuleBase.getCodeName();
	String OBJ_RULEPKG = ObjectType.OT_RulePkg.getCodeName();
	String OBJ_RULEARTIFCT = ObjectType.OT_RuleArtifact.getCodeName();
	String OBJ_RULEBASEPUB = ObjectType.OT_RuleBasePublish.getCodeName();
	String OBJ_BOMVIEWDOMAIN = ObjectType.OT_BomViewDomain.getCodeName();
	
	String OBJ_ENUMDOMIN = ObjectType.OT_EnumDomain.getCodeName();
	String OBJ_ENUMITEM = ObjectType.OT_EnumItem.getCodeName();
	String OBJ_EXTERNALJAR = ObjectType.OT_ExternalJar.getCodeName();
	String OBJ_EXTERNALCLASS = ObjectType.OT_ExternalClass.getCodeName();
	String OBJ_EXTERNALMETHOD = ObjectType.OT_ExternalMethod.getCodeName();
}
