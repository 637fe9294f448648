/*
 * Wraps an enumeration domain whose children are OT_EnumItem objects. Items are created through
 * ObjectManager with their constant value preset, found by label among the children, or listed in
 * full. The trust-code variant instead runs ApiSpecific.queryEnumItem and loads each returned item
 * id one by one.
 */
package com.renrirex.eqrd.proxy.local;

import com.renrirex.eqrd.dao.HashPropertyMap;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.PropertyMap;
import com.renrirex.eqrd.regulation.EqrdEnumDomain;
import com.renrirex.eqrd.regulation.EqrdEnumItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImplEnumDomain extends ImplVocObject implements EqrdEnumDomain {

	ImplEnumDomain(ManagedObject mobj) {
		super(mobj);
	}

	@Override
	public EqrdEnumItem createEnumItem(String label, String name, String value) {
		ObjectManager om = ObjectManager.getInstance();
		PropertyMap map = new HashPropertyMap();
		// The value goes under constantvalue, the property ImplEnumItem.getValue reads back.
		map.put(ObjectProperty.constantvalue, value);
		ManagedObject item = om.createObject(ObjectType.OT_EnumItem,
			label, name, mobj, map);
		return new ImplEnumItem(item);

	}

	@Override
	public EqrdEnumItem getEnumItem(String label) {
		ManagedObject item = mobj.getChild(ObjectType.OT_EnumItem, label);
		return  new ImplEnumItem(item);
	}

	@Override
	public List<EqrdEnumItem> getEnumItems() {
		 return InJvmProxy.createObjectList(mobj.getChildren(ObjectType.OT_EnumItem), ImplEnumItem.class, EqrdEnumItem.class);
	}
	
	@Override
	public List<EqrdEnumItem> getEnumItems(String trustCode) {
		ObjectManager om = ObjectManager.getInstance();
		// The query returns raw rows; each row's enumconstantId column holds the uuid used to load
		// the full item, and the result keeps row order.
		List<Map<String, Object>> rules = ApiSpecific.queryEnumItem(mobj.objectUuid,trustCode);
		final List<EqrdEnumItem> result = new ArrayList<EqrdEnumItem>(rules.size());
		for(Map<String,Object> rawMap : rules){
			result.add(new ImplEnumItem(om.getObject(ObjectType.OT_EnumItem, (String)rawMap.get(ObjectProperty.enumconstantId.name()))));
		}
		return result;
	}


}
