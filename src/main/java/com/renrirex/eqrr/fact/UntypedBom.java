package com.renrirex.eqrr.fact;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A business object without its class: the qualified name of the BOM class and its field values
 * by field name. A value is a plain value, a nested UntypedBom or a list. As JSON it is
 * {"qname": ..., "props": {...}}; qname and props are its only bean properties.
 */
public class UntypedBom implements Serializable {

	private static final long serialVersionUID = 1L;

	private String qname;

	private Map<String, Object> props = new LinkedHashMap<String, Object>();

	public UntypedBom() {
	}

	public UntypedBom(String qname) {
		this.qname = qname;
	}

	public String getQName() {
		return qname;
	}

	public void setQName(String qname) {
		this.qname = qname;
	}

	public Map<String, Object> getProps() {
		return props;
	}

	public void setProps(Map<String, Object> props) {
		this.props = props;
	}

	public void setProperty(String name, Object value) {
		props.put(name, value);
	}

	@Override
	public String toString() {
		return "UntypedBom[qname=" + qname + ", props=" + props + "]";
	}
}
