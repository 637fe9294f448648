/*
 * Defines the enum item object type and validates each item's constant value on insert and update.
 * A single, eagerly created instance registers itself with EventManager as an insertion and
 * updating listener from its constructor. As an ObjectTypeFilter it reports interest only in
 * itself, compared by identity. Insert always checks the constant value, so a missing value fails;
 * update checks it only when the key is among the new values.
 */
package com.renrirex.eqrd.objtype;

import com.renrirex.eqrd.dao.GenericObjectType;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.PropertyMap;
import com.renrirex.eqrd.events.EventManager;
import com.renrirex.eqrd.events.InsertionListener;
import com.renrirex.eqrd.events.ObjectTypeFilter;
import com.renrirex.eqrd.events.UpdatingListener;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.util.regex.Pattern;

/**
 * Object type ENUM_ITEM
 *
 */
public class OtEnumItem extends GenericObjectType implements InsertionListener, UpdatingListener, ObjectTypeFilter {
	/**
	 * Allows letters, digits and underscore only, with a leading digit accepted, so "1ST" passes
	 * and "red-1" fails.
	 */
	private static final Pattern PT_matchConstantvalue = Pattern.compile("^[a-zA-Z0-9_]+$");
	private static final int maxItemValueLength = 32;
	
	/**
	 * instance of ITEM
	 */
	public static OtEnumItem instance = new OtEnumItem();
	/**
	 * Get the instance
	 */
	public static OtEnumItem getInstance() {
		return instance;
	}
	/**
	 * Constructor
	 */
	private OtEnumItem() {
		// Registration happens inside the private constructor, so creating the static instance
		// when the class loads is what attaches these checks to insert and update events.
		super("EITM", "T_RD_D_ENUMCONSTANT", ObjectProperty.enumconstantId, "ENUM", ObjectProperty.enumdomainId);
		EventManager evm = EventManager.getInstance();
		evm.addInsertionListener(this);
		evm.addUpdatingListener(this);
	}
	
	/**
	 * ENUM_ITEM is below ENUM_DOMAIN.
	 */
	@Override
	public boolean isVocObject() {
		return true;
	}
	
	/**
	 * Shared business logic to check item value.
	 * @param constantValue
	 */
	private void checkItemValue(String constantValue) {
		// The checks run in the order empty, length, pattern, so a 40-character value fails on
		// length before its characters are examined.
		if(constantValue==null || constantValue.length()==0) {
			throw new GenericEqException(EqErrorDefs.GenericBLError, "创建失败![常量值]字段必须填写");
		}
		if(constantValue.length() > maxItemValueLength) {
			throw new GenericEqException(EqErrorDefs.LengthUpperlimit, "常量值", String.valueOf(maxItemValueLength));
		}
		if(!PT_matchConstantvalue.matcher(constantValue).matches()) {
			throw new GenericEqException(EqErrorDefs.GenericBLError, "非法常量值!");
		}
	}

	/**
	 * Check the constant value before insert.
	 */
	@Override
	public void beginInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {
		checkItemValue((String)newObj.get(ObjectProperty.constantvalue));
	}

	@Override
	public void endInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {
		// nothing to do
	}

	@Override
	public void beginUpdate(ManagedObject mobj, PropertyMap newPropValues) {
		if(newPropValues.containsKey(ObjectProperty.constantvalue)) {
			checkItemValue((String)newPropValues.get(ObjectProperty.constantvalue));
		}
	}

	@Override
	public void endUpdate(ManagedObject mobj, PropertyMap newPropValues) {
		// nothing to do
	}
	
	/**
	 * Only for EItem
	 */
	@Override
	public boolean isInterestedObjectType(ObjectType objType) {
		return objType==this;
	}
}
