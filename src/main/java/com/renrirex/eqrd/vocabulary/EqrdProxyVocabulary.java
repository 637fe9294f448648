/*
 * Exposes enumeration domains and items from the regulation layer as vocabulary objects. Each
 * lookup asks EqrdFactory for a fresh EqrdProxy and fetches the domain or item by uuid or label.
 * The result is wrapped in a new adapter, and nothing is cached here. Only enumeration domains and
 * items are served; any other object type gives null.
 */
package com.renrirex.eqrd.vocabulary;

import com.renrirex.eqrd.regulation.EqrdEnumDomain;
import com.renrirex.eqrd.regulation.EqrdEnumItem;
import com.renrirex.eqrd.regulation.EqrdFactory;
import com.renrirex.eqrd.regulation.EqrdProxy;

import java.util.Locale;

public class EqrdProxyVocabulary extends Vocabulary{

	/**
	 * Adapter that reads label, name and uuid from the wrapped domain on every call. Equality
	 * comes from VocObjectBase, so two adapters over domains with the same uuid are equal.
	 */
	private class EnumDomainImpl extends VocObjectBase implements VocEnumDomain{

		private EqrdEnumDomain eqDomain;
		EnumDomainImpl(EqrdEnumDomain eqDomain){
			this.eqDomain=eqDomain;
		}
		
		@Override
		public VocEnumItem getItem(String label) {
			return null;
		}

		@Override
		public String getQName() {
			return null;
		}

		@Override
		public String getTypeId() {
			return null;
		}
		
		@Override
		public String getLabel() {
			return this.eqDomain.getLabel();
		}
		@Override
		public String getName() {
			return this.eqDomain.getName();
		}
		@Override
		public String getUuid() {
			return this.eqDomain.getUuid();
		}
		@Override
		public VocObjectType getVocObjectType() {
			return VocObjectType.EnumDomain;
		}
		@Override
		public StaticType getAbstractType() {
			return StaticType.Enumeration;
		}
		
	}
	
	/**
	 * Adapter for one enumeration item; as a slave object it is what the master-based lookup below
	 * returns.
	 */
	private class EnumItemImpl extends VocObjectBase implements VocEnumItem,VocSlaveObject{
		
		private EqrdEnumItem eqItem;
		
		EnumItemImpl(EqrdEnumItem eqItem){
			this.eqItem=eqItem;
		}
		
		@Override
		public String getLabel() {
			return this.eqItem.getLabel();
		}
		@Override
		public String getName() {
			return this.eqItem.getName();
		}
		@Override
		public String getUuid() {
			return this.eqItem.getUuid();
		}
		@Override
		public VocObjectType getVocObjectType() {
			return VocObjectType.EnumItem;
		}
	}
	
	public EqrdProxyVocabulary(Locale loc) {
		super(loc);
	}

	@Override
	public VocObject getVocObject(VocObjectType vocObjType, String uuid) {
		EqrdProxy proxy=EqrdFactory.createProxy();
		// Each call builds a new adapter, so the same uuid yields distinct instances; compare them
		// with equals, not ==.
		if(vocObjType==VocObjectType.EnumDomain){
			
			return new EnumDomainImpl(proxy.getEnumDomain(uuid));
		}else if(vocObjType==VocObjectType.EnumItem){
			
			return new EnumItemImpl(proxy.getEnumItem(uuid));
		}else{
			return null;
		}		
	}

	@Override
	protected VocSlaveObject getVocObject(VocMasterObject master, VocObjectType vocObjType, String label) {
		// The domain is fetched again by the master's uuid and its item is then looked up by
		// label; masters of any other type give null.
		if(master.getVocObjectType()==VocObjectType.EnumDomain){
			EqrdProxy proxy=EqrdFactory.createProxy();
			EqrdEnumDomain domain=proxy.getEnumDomain(master.getUuid());
			return new EnumItemImpl(domain.getEnumItem(label));
		}
		return null;
	}

	@Override
	public VocObject getVocObject(String uuid) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected VocObject getVocObjectByQName(VocObjectType vocObjType, String name) {
		return null;
	}

	@Override
	public String toXml() {
		throw new UnsupportedOperationException();
	}

}
