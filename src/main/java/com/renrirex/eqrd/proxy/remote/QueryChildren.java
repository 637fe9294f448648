/*
 * Answers a child query. The parent named by objectType and uuid is looked up. If a label is
 * given, the one child of subObjectType with that label is written as an object element; otherwise
 * all of the parent's children of that type are written.
 */
package com.renrirex.eqrd.proxy.remote;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.xml.DummyHandler;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

class QueryChildren extends DummyHandler {
  private final Element parentElement;

  QueryChildren(Element parentElement) {
    this.parentElement = parentElement;
  }

  @Override
  public void beginParsing(Attributes attributes) {
    String objType = attributes.getValue("objectType");
    String uuid = attributes.getValue("uuid");
    String subObjType = attributes.getValue("subObjectType");
    String label = attributes.getValue("label");

    // objectType, uuid and subObjectType are required. label is optional and switches between the
    // single lookup and the full lookup.
    if ((objType == null) || (uuid == null) || (subObjType == null)) {
      throw new NullPointerException();
    }
    ObjectType ot = ObjectType.fromCodeName(objType);
    ObjectType subOt = ObjectType.fromCodeName(subObjType);
    ManagedObject mobj = ObjectManager.getInstance().getObject(ot, uuid);
    if (label != null) {
      ProxyObject.toDom(mobj.getChild(subOt, label), parentElement);
    } else {
      // Children are written in the order getChildren returns them, and a parent with no children
      // of that type gives an empty reply.
      for (ManagedObject child : mobj.getChildren(subOt)) {
        ProxyObject.toDom(child, parentElement);
      }
    }
  }

  @Override
  public ParsingHandler startElement(String qName, Attributes attributes) {
    throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
  }
}
