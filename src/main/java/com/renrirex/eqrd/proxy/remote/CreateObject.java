/*
 * Builds a new managed object from a create request. beginParsing resolves the object type and the
 * optional parent, each child element contributes one property, and endParsing creates the object
 * through ObjectManager and writes it back as XML via ProxyObject. The fields accumulate state
 * across these callbacks, so the callbacks must run in that order.
 */
package com.renrirex.eqrd.proxy.remote;

import com.renrirex.eqrd.constants.RuleArtifactConstants;
import com.renrirex.eqrd.dao.HashPropertyMap;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.PropertyMap;
import com.renrirex.eqrd.proxy.common.DataMapper;
import com.renrirex.iplatrules.commons.xml.DummyHandler;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

class CreateObject extends DummyHandler {
  private final Element parentElement;

  CreateObject(Element parentElement) {
    this.parentElement = parentElement;
  }

  ObjectType objType;
  ManagedObject parent = null;
  String label;
  String name;
  PropertyMap propList = new HashPropertyMap();
  private StringBuilder curText;
  private DataMapper mapper;

  public void beginParsing(Attributes attributes) {
    String objTypeStr = attributes.getValue("objectType");
    if (objTypeStr == null) {
      throw new NullPointerException();
    }
    objType = ObjectType.fromCodeName(objTypeStr);

    String parentObjTypeStr = attributes.getValue("pObjectType");
    // Without pObjectType the object is created with a null parent. pUuid is read only when a
    // parent type is given.
    if (parentObjTypeStr == null) {
      return;
    }
    ObjectType parentObjType = ObjectType.fromCodeName(parentObjTypeStr);
    String parentUuid = attributes.getValue("pUuid");
    parent = ObjectManager.getInstance().getObject(parentObjType, parentUuid);
  }

  public void endParsing() {
    ObjectManager om = ObjectManager.getInstance();
    // Rule artifacts created here always get isMainFlow "0", which replaces any value sent in the
    // request, and are business rules (ruleType "2") unless the request gives a ruleType.
    if (objType == ObjectType.OT_RuleArtifact)
    	propList.put(ObjectProperty.isMainFlow, "0");
    if (objType == ObjectType.OT_RuleArtifact && !propList.containsKey(ObjectProperty.ruleType))
    	propList.put(ObjectProperty.ruleType, RuleArtifactConstants.RULE_ARTIFACT_TYPE_BUSINESS_RULE);
    ManagedObject mobj = om.createObject(objType, label, name, parent, propList);
    ProxyObject.toDom(mobj, parentElement);
  }

  
  public void text(char[] text, int offset, int count) {
    if (curText != null) {
      curText.append(text, offset, count);
    }
  }

  public ParsingHandler startElement(String qName, Attributes attributes) {
    // The type attribute picks the DataMapper that converts this element's text in endElement.
    mapper = DataMapper.fromCodeName(attributes.getValue("type"));
    curText = new StringBuilder();
    return null;
  }

  public void endElement(String qName, ParsingHandler hanlder) {
    // The element name selects the property. label and name go into their own fields and are
    // passed to createObject separately. Every other property is converted by the mapper and put
    // in propList, and a repeated element replaces the earlier value.
    ObjectProperty prop = ObjectProperty.fromName(qName);
    if (prop == ObjectProperty.label) {
      label = curText.toString();
    } else if (prop == ObjectProperty.name) {
      name = curText.toString();
    } else {
      propList.put(prop, mapper.fromXml(curText.toString()));
    }
    curText = null;
  }

}
