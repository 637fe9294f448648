/*
 * Reads a rule-check request and collects the text of each named rule child into a map. When
 * parsing ends, it runs the rule base check through the proxy from EqrdFactory and appends one
 * warning element per returned message to the reply element. beginParsing must run first, because
 * it creates the map that endElement fills.
 */
package com.renrirex.eqrd.proxy.remote;

import com.renrirex.eqrd.regulation.EqrdFactory;
import com.renrirex.eqrd.regulation.EqrdProxy;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.xml.DummyHandler;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class CheckRuleGroup extends DummyHandler {
	   private final Element parentElement;
	   private String ruleBaseId;
	   private String ruleName;
	   private String trustCode;
	   private StringBuilder curText;
	   private Map<String, String> rules;
	   
	   CheckRuleGroup(Element parentElement) {
		      this.parentElement = parentElement;
	   }
	   
	   @Override
	   public void beginParsing(Attributes attributes) {
		      rules = new HashMap<String, String>();
		      // uuid is required, while trustCode is optional and is passed on as null when
		      // absent.
		      ruleBaseId = attributes.getValue("uuid");
		      if (ruleBaseId == null) {
		    	  throw new NullPointerException();
		      }
		      trustCode = attributes.getValue("trustCode");
	   }
	   
	   @Override
	    public void endParsing() {
		   EqrdProxy proxy = EqrdFactory.createProxy();
		   List<String> warnings = proxy.checkRules(ruleBaseId, trustCode, rules);
		   Document doc = parentElement.getOwnerDocument();
		   for (String warning : warnings) {
			   // Each message becomes its own warning element with the message as its text, in the
			   // order the proxy returned them.
			   Element retElem = doc.createElement("warning");
			   retElem.appendChild(doc.createTextNode(warning));
			   parentElement.appendChild(retElem);
		   }
	   }
	   
	   @Override
	    public ParsingHandler startElement(String qName, Attributes attributes) {
		   if (!qName.equals("rule")) {
			      throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
			    }
		    ruleName = attributes.getValue("name");
		    if (ruleName == null) {
		      throw new GenericEqException(EqErrorDefs.MissingAttribute, qName, "name");
		    }
		    // Each rule gets a fresh buffer. Text that arrives while curText is null, that is
		    // outside a rule element, is dropped by text().
		    curText = new StringBuilder();
		    return null;
	   }
	  
	   @Override
	    public void endElement(String qName, ParsingHandler handler) {
		   // Rules with the same name overwrite each other, so only the last one's text reaches
		   // checkRules.
		   rules.put(ruleName, curText.toString());
		   curText = null;
	   }
	   
	   @Override
	    public void text(char[] text, int offset, int count) {
	    if (curText != null) {
	      curText.append(text, offset, count);
	    }
	  }

}
