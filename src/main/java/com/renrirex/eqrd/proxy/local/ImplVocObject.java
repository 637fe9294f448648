/*
 * Common base for enum domains and items, adding nothing beyond AppObjectBase's application
 * lookup.
 */
package com.renrirex.eqrd.proxy.local;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.regulation.EqrdVocabularyObject;

class ImplVocObject extends AppObjectBase implements EqrdVocabularyObject {

	ImplVocObject(ManagedObject mobj) {
		super(mobj);
	}

}
