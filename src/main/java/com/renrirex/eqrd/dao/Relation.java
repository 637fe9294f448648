package com.renrirex.eqrd.dao;

import java.util.List;

public abstract class Relation {
	
	/// Bom reference
	public static final Relation REL_BomRef =
			new GenericRelation("T_RD_D_BOM_REF",
					GenericRelation.RelationType.OneToMany,
					(GenericObjectType) ObjectType.OT_BomViewDomain,
					(GenericObjectType) ObjectType.OT_Bom);
	
	/// Relationship between rule base and bom view domain
	public static final Relation REL_BomViewDomain =
			new GenericRelation("T_RD_D_BOM_VIEW_DOMAIN_REF",
					GenericRelation.RelationType.OneToOne,
					(GenericObjectType) ObjectType.OT_RuleBase,
					(GenericObjectType) ObjectType.OT_BomViewDomain);

	/** Return objects related to the specified object 
	 *  through this relation.
	 */
	public abstract List<ManagedObject> getRelatedObjects(ManagedObject mobj);
}
