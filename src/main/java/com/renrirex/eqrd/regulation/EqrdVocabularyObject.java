/*
 * Marks application objects that belong to the rule vocabulary; it adds no members.
 */
package com.renrirex.eqrd.regulation;

public interface EqrdVocabularyObject extends EqrdApplicationObject {

}
