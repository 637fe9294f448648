/*
 * Reuses QueryObject's request handling but answers with the parent of the named object instead of
 * the object itself.
 */
package com.renrirex.eqrd.proxy.remote;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;

import org.w3c.dom.Element;

class QueryParent extends QueryObject {
  QueryParent(Element parentElement) {
    super(parentElement);
  }

  @Override
  protected ManagedObject getObjectOverride(ObjectType objType, String uuid) {
    return ObjectManager.getInstance().getObject(objType, uuid).getParent();
  }
}
