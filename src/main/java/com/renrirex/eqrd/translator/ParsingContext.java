package com.renrirex.eqrd.translator;

import com.renrirex.eqrd.vocabulary.Vocabulary;

/**
 * Holds different persistent data structures
 * for each distinctive parsing procedure.  
 */
public class ParsingContext {
	/**
	 * Defaults to 0 until set, which getNodeHandler treats as an older model whose symbol ids
	 * carry the "Symbol." prefix.
	 */
	protected int modelVersion;
	public final Vocabulary voc;	// vocabulary
	
	public ParsingContext(Vocabulary voc) {
		this.voc = voc;
	}
	
	public int getModelVersion() { return modelVersion; }
	public void setModelVersion(int modelVersion) {
		this.modelVersion = modelVersion;
	}
	
	/**
	 * Hooks around one parsing run; both do nothing unless a subclass overrides them.
	 */
	public void begin() { }
	public void end() { }
}
