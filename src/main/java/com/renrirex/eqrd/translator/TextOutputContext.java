/*
 * Base for contexts that write rule text to a Writer. Each token is written after a single space,
 * and each new rule line starts on a fresh line indented by three spaces. Every IOException from
 * the writer is silently dropped.
 */
package com.renrirex.eqrd.translator;

import com.renrirex.eqrd.vocabulary.Vocabulary;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public abstract class TextOutputContext extends RuleParsingContext {
	protected final Writer output;
	
	public TextOutputContext(Vocabulary voc, Writer output) {
		super(voc);
		this.output = output;
	}
	
	@Override
	public void end() {
		// Top-down contexts skip the flush, so only other translation types flush when parsing
		// ends.
		if (getTranslationType() == TranslationType.TopDown) return;
		
		try {
			output.flush();
		} 
		catch (IOException e) { } // do nothing
	}
	
	protected void newLine() {
		try {
			output.write('\n');
		} catch (IOException e) { }		
	}
	
	protected void writeString(String str) {
		try {
			output.write(str);
		} catch (IOException e) { }
	}
	
	protected void writeChar(char ch) {
		try {
			output.write(ch);
		} catch (IOException e) { }
	}
	
	public void reset() {
		currentLineRef = null;
		passedLineRef.clear();  
	}
	
	private List<String> passedLineRef = new ArrayList<String>();
	private String currentLineRef = null;
	
	@Override
	public void updateLine(String lineRef) {
		// A line reference causes a line break only the first time it is seen; for example
		// "3","3","4","3" yields two breaks. reset clears this history so each decision table row
		// starts over.
		if (lineRef == null ||
				lineRef.equals(currentLineRef) || passedLineRef.contains(lineRef)) return;
		currentLineRef = lineRef;
		passedLineRef.add(currentLineRef);
		newLine();		
		writeString("   ");
	}
	
	protected void printToken(String token) {
		writeChar(' ');
		writeString(token);
	}
}
