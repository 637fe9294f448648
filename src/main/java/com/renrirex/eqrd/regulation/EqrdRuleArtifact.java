/*
 * Rule-base objects that also refer to vocabulary described as XML.
 */
package com.renrirex.eqrd.regulation;

public interface EqrdRuleArtifact extends EqrdRuleBaseObject {
	/**
	 * 返回该对象所引用的规则词汇表描述 XML
	 */
	String getVocabularyXml();
}
