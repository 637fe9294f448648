/*
 * Deprecated constants copying fourteen of ObjectType's public type fields (OT_RuleTemplate is not
 * among them), so implementing classes can name types unqualified. Reading any of them initializes
 * ObjectType first.
 */
package com.renrirex.eqrd.dao;

@Deprecated
public interface ObjectTypeAware {
	ObjectType OT_Application = ObjectType.OT_Application;
	ObjectType OT_BomPkg = ObjectType.OT_BomPkg;
	ObjectType OT_Bom = ObjectType.OT_Bom;
	ObjectType OT_BomProperty = ObjectType.OT_BomProperty;
	ObjectType OT_BomViewDomain = ObjectType.OT_BomViewDomain;
	
	ObjectType OT_EnumDomain = ObjectType.OT_EnumDomain;
	ObjectType OT_EnumItem = ObjectType.OT_EnumItem;

	ObjectType OT_ExternalJar = ObjectType.OT_ExternalJar;
	ObjectType OT_ExternalClass = ObjectType.OT_ExternalClass;
	ObjectType OT_ExternalMethod = ObjectType.OT_ExternalMethod;
	
	ObjectType OT_RuleBase = ObjectType.OT_RuleBase;
	ObjectType OT_RulePkg = ObjectType.OT_RulePkg;
	ObjectType OT_RuleArtifact = ObjectType.OT_RuleArtifact;
	ObjectType OT_RuleBasePublish = ObjectType.OT_RuleBasePublish;
}
