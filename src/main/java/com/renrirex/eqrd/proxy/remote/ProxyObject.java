/*
 * Writes a managed object into the reply XML as an object element carrying objectType, uuid and,
 * for rule artifacts, a short ruleType code. The element has label, name and optional description
 * children, each tagged with the string DataMapper code. One overload reads a ManagedObject and
 * the other reads a property map keyed by property names, so query handlers can emit the same
 * shape from either source.
 */
package com.renrirex.eqrd.proxy.remote;

import com.renrirex.eqrd.constants.RuleArtifactConstants;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.proxy.common.DataMapper;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

class ProxyObject {
	/**
	 * Maps the stored rule-type constants to the codes sent to clients; for example, the
	 * business-rule constant becomes BIZ. A rule type that is not in the map yields null from get.
	 */
	static final Map<String, String> ruleTypeMap = new HashMap<String, String>();
	static {
		ruleTypeMap.put(RuleArtifactConstants.RULE_ARTIFACT_TYPE_BUSINESS_RULE, "BIZ");
		ruleTypeMap.put(RuleArtifactConstants.RULE_ARTIFACT_TYPE_TECHNICAL_RULE, "TEC");
		ruleTypeMap.put(RuleArtifactConstants.RULE_ARTIFACT_TYPE_WEB_DECISION_TABLE_RULE, "DT");
		ruleTypeMap.put(RuleArtifactConstants.RULE_ARTIFACT_TYPE_RULE_FLOW, "FLOW");
	}

	/**
	 * In the map variant, keys are ObjectProperty names, and label and name are read under the
	 * literal keys label and name.
	 */
	public static void toDom(ObjectType objType, String uuid,
			Map<String, Object> mobj, Element parentElement) {
		Document doc = parentElement.getOwnerDocument();
		Element obj = doc.createElement("object");
		// The object element is attached first and filled afterwards. DOM nodes are live, so
		// children added later still appear in the output.
		parentElement.appendChild(obj);
		obj.setAttribute("objectType", objType.getCodeName());
		obj.setAttribute("uuid", uuid);
		if (objType == ObjectType.OT_RuleArtifact) {
			String ruleType = (String) mobj.get(ObjectProperty.ruleType
					.name());
			obj.setAttribute("ruleType", ruleTypeMap.get(ruleType));
		}

		Element elem = doc.createElement("label");
		elem.setAttribute("type", DataMapper.STRING.getCodeName());
		Text text = doc.createTextNode((String) mobj.get("label"));
		elem.appendChild(text);
		obj.appendChild(elem);

		elem = doc.createElement("name");
		elem.setAttribute("type", DataMapper.STRING.getCodeName());
		text = doc.createTextNode((String) mobj.get("name"));
		elem.appendChild(text);
		obj.appendChild(elem);

		String desc = (String) mobj.get(ObjectProperty.description
				.name());
		// The description element is emitted only when a description is present, while the label
		// and name elements are always emitted.
		if (desc != null) {
			elem = doc.createElement("description");
			elem.setAttribute("type", DataMapper.STRING.getCodeName());
			text = doc.createTextNode(desc);
			elem.appendChild(text);
			obj.appendChild(elem);
		}
	}

	/**
	 * In the ManagedObject variant, label and name come from getLabel and getName, and the other
	 * values come from getProperty.
	 */
	public static void toDom(ManagedObject mobj, Element parentElement) {
		Document doc = parentElement.getOwnerDocument();
		Element obj = doc.createElement("object");
		parentElement.appendChild(obj);
		obj.setAttribute("objectType", mobj.objectType.getCodeName());
		obj.setAttribute("uuid", mobj.objectUuid);
		if (mobj.objectType == ObjectType.OT_RuleArtifact) {
			String ruleType = (String) mobj
					.getProperty(ObjectProperty.ruleType);
			obj.setAttribute("ruleType", ruleTypeMap.get(ruleType));
		}
		System.out.println(mobj.objectUuid + ">> Label: " + mobj.getLabel());
		System.out.println(mobj.objectUuid + ">> Name: " + mobj.getName());

		Element elem = doc.createElement("label");
		elem.setAttribute("type", DataMapper.STRING.getCodeName());
		Text text = doc.createTextNode(mobj.getLabel());
		elem.appendChild(text);
		obj.appendChild(elem);

		elem = doc.createElement("name");
		elem.setAttribute("type", DataMapper.STRING.getCodeName());
		text = doc.createTextNode(mobj.getName());
		elem.appendChild(text);
		obj.appendChild(elem);

		String desc = (String) mobj
				.getProperty(ObjectProperty.description);
		System.out.println(mobj.objectUuid + ">> Desc: " + desc);
		if (desc != null) {
			elem = doc.createElement("description");
			elem.setAttribute("type", DataMapper.STRING.getCodeName());
			text = doc.createTextNode(desc);
			elem.appendChild(text);
			obj.appendChild(elem);
		}
	}
}
