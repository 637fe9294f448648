/*
 * Writes one object, named by the objectType and uuid attributes, into the reply.
 * getObjectOverride is the hook that picks which object is written, so subclasses can reuse the
 * attribute checks and the serialization.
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

class QueryObject extends DummyHandler {
  private final Element parentElement;

  QueryObject(Element parentElement) {
    this.parentElement = parentElement;
  }

  @Override
  public void beginParsing(Attributes attributes) {
    String objType = attributes.getValue("objectType");
    String uuid = attributes.getValue("uuid");
    // Both attributes are required; if either is missing, a NullPointerException is thrown.
    if ((objType == null) || (uuid == null)) {
      throw new NullPointerException();
    }
    ObjectType ot = ObjectType.fromCodeName(objType);
    ManagedObject mobj = getObjectOverride(ot, uuid);
    ProxyObject.toDom(mobj, parentElement);
  }

  /**
   * By default the hook returns the named object itself, as stored in ObjectManager.
   */
  protected ManagedObject getObjectOverride(ObjectType objType, String uuid) {
    return ObjectManager.getInstance().getObject(objType, uuid);
  }

  @Override
  public ParsingHandler startElement(String qName, Attributes attributes) {
    // The request takes no child elements; any child element is rejected.
    throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
  }
}
