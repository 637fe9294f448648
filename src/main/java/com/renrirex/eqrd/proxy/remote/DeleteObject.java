/*
 * Handles a delete request entirely from its attributes. The object named by objectType and uuid
 * is looked up and deleted at once, and the boolean result of delete is written as the delete
 * attribute of the reply element, for example delete="true". Any child element is rejected.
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

class DeleteObject extends DummyHandler {
  private final Element parentElement;

  DeleteObject(Element parentElement) {
    this.parentElement = parentElement;
  }

  @Override
  public void beginParsing(Attributes attributes) {
    String objType = attributes.getValue("objectType");
    String uuid = attributes.getValue("uuid");
    // Both attributes are required; if either is missing, a NullPointerException is thrown before
    // anything is looked up.
    if ((objType == null) || (uuid == null)) {
      throw new NullPointerException();
    }
    ObjectType ot = ObjectType.fromCodeName(objType);
    ManagedObject mobj = null;
    mobj = ObjectManager.getInstance().getObject(ot, uuid);
    parentElement.setAttribute("delete", String.valueOf(mobj.delete()));
  }

  @Override
  public ParsingHandler startElement(String qName, Attributes attributes) {
    throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
  }
}
