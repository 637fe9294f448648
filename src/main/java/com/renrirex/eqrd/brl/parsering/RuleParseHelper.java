/*
 * Builds the expression text a rule condition uses for a member token. getVarName tags the token's
 * element uuid with a kind prefix, takes a variable prefix from getBOMName, and joins it with the
 * member's var value or display name. Before joining, it fills {argN} placeholders from the
 * token's value tokens. getBomVarUuid separately reads the bound variable id from a value token's
 * children.
 */
package com.renrirex.eqrd.brl.parsering;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.action.HelperMethodToken;
import com.renrirex.eqrd.brl.df.action.InstanceMethodToken;
import com.renrirex.eqrd.brl.df.predefinition.LocalVariableToken;
import com.renrirex.eqrd.brl.df.predefinition.VarBindToken;
import com.renrirex.eqrd.brl.df.rule.Rule;
import com.renrirex.eqrd.brl.df.value.MemberToken;
import com.renrirex.eqrd.brl.df.value.ValueToken;
import com.renrirex.eqrd.brl.vocabulary.BOM;
import com.renrirex.eqrd.brl.vocabulary.IBusinessObject;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class RuleParseHelper {

	private static Logger logger = Logger.getLogger(RuleParseHelper.class);
	/**
	 * Adds ACT# for instance methods and NAV# for other member tokens, skipping uuids that already
	 * contain it so repeated calls don't stack prefixes.
	 */
	private void changeMemberElementUuid(IRuleElement token) {
		if(token instanceof InstanceMethodToken) {
			InstanceMethodToken mt = (InstanceMethodToken) token;
			String elementId = mt.getElementUuid();
			// Left unchanged when the uuid is null.
			if (elementId==null) {
				return ;
			}
			if (!(elementId.contains("ACT#"))) {
				mt.setElementUuid("ACT#"+mt.getElementUuid());
			}
		}else
		if(token instanceof HelperMethodToken) {
			// helper methods keep their uuid unchanged
		}else
		if (token instanceof MemberToken) {
			MemberToken mt = (MemberToken) token;
			String elementId = mt.getElementUuid();
			if (elementId==null) {
				return;
			}
			if (!(elementId.contains("NAV#"))) {
				mt.setElementUuid("NAV#"+mt.getElementUuid());
			}
		}
	}
	
	public String getVarName(MemberToken token) {
	    StringBuilder sb = new StringBuilder();
	    if(token == null){
	    	return null;
	    }
	    if(logger.isDebugEnabled()){
	    	logger.debug("获取规则条件项变量名---Start");
	    }
	    // Changes the token's uuid as a side effect of building the name.
	    changeMemberElementUuid(token);
		
		String bomVarName = getBOMName(token);
		IRuleElement memElement = token.getMemberElement();
		if(token.getParamCount()>0) {//将arg0替换成bom+成员变量
		    String varValue="";
		    if(memElement!=null){
		        varValue = ((IBusinessObject)memElement).getVarValue();
		    }
		    varValue = bomVarName+"."+varValue;
		    
		    // Value tokens are keyed arg<n>, with argSeq reordering them: for argSeq "0,2,1" the
		    // second token becomes arg2 and the third arg1. Tokens past argSeq's length keep their
		    // position.
		    HashMap map = new HashMap();
		    List vec = token.getValueTokens(); // arg0 arg1。。。 
		    String argSeq = token.getArgSeq();//0,2,1
		    String[] argSeqArray=null;
		    if(argSeq!=null){
		    	argSeqArray=argSeq.split(",");
		    }
		    for(int i=0;i<vec.size();i++){
		    	String argName = null;
		    	if((argSeqArray!=null)&&i<argSeqArray.length){
		    		argName = "arg"+argSeqArray[i];
		    		map.put(argName,vec.get(i));
		    	}else{
		    		argName = "arg"+i;
		    		map.put(argName,vec.get(i));
		    	}
		    }
		    // Copies the text between placeholders and swaps each {argN} for its value token's
		    // string form; an unknown name is emitted bare. E.g. "c.get({arg0},{arg1})" with
		    // arg0=x, arg1=y gives "c.get(x,y)".
		    int start = varValue.indexOf("{arg");
		    int end = 0;
		    if(start>=0){
			    while(true){
			        sb.append(varValue.substring(end, start));
			        end = varValue.indexOf("}", start);
			        if(end<=start){
			            break;
			        }
			        String oneParam = varValue.substring(start+1,end).trim();
			        if(map.get(oneParam.trim())!=null){
			            ValueToken value = (ValueToken)map.get(oneParam.trim());
			            sb.append(value);
			        }else{
			            sb.append(oneParam);
			        }
			        // end++ steps past the closing brace so the next copy starts after it.
			        start = varValue.indexOf("{arg",end++);
			        if(start<0)
			            break;
			    }
			    sb.append(varValue.substring(end));
		    }else{
		        sb.append(varValue);
		    }
		}else{
			if (memElement != null) {
			    String varValue = ((IBusinessObject)memElement).getVarValue();
				String attributeName = ((IBusinessObject)memElement).getDisplayName();
				// No dot is added here: "{this}.age" yields the BOM name plus ".age".
				attributeName = attributeName.replace("{this}", "");
				varValue = bomVarName + attributeName;
	            sb.append(varValue);
			}
		}
		
		if(logger.isDebugEnabled()){
	    	logger.debug("获取规则条件项变量名---End");
	    }
		return sb.toString();
	}

	/**
	 * A parameter BOM (type 1) gives the local variable named by bomVarUuid, or "" if that element
	 * is not a LocalVariableToken. A class BOM (type 0) gives its value type; otherwise null.
	 */
	private String getBOMName(MemberToken token) {
		String bomVarName = null;
		String parentType = null;
		if (token instanceof HelperMethodToken) {
			parentType = ((HelperMethodToken) token).getHelperType();
		} else if (token instanceof InstanceMethodToken) {
			parentType = ((InstanceMethodToken) token).getInstanceType();
		} else {
			parentType = token.getInstanceType();
		}

		String bomVarUuid = token.getBomVarUuid();
		Rule rule = token.getRuleContext().getRule();
		IRuleElement ret = rule.getRuleContext().findNode(parentType);
		BOM bom = null;
		if (ret != null && ret instanceof BOM) {
			bom = (BOM) ret;
			logger.debug("bom:"+bom);
			if (bom.getBomType() == 1) { // 参数节点
				IRuleElement elt = rule.getElement(bomVarUuid);
				if (elt != null && elt instanceof LocalVariableToken) {
					bomVarName = ((LocalVariableToken) elt).getVariableName();
				}else{
					bomVarName = "";
				}
			} else if (bom.getBomType() == 0) {// 类节点
				bomVarName = bom.getValueType();
			}
		}

		return bomVarName;
	}
	
	/**
	 * Returns null when no child value token starts with a VarBindToken.
	 */
	public String getBomVarUuid(ValueToken token){
		String bomVarUuid = null;
		ValueToken vt = token.getVarBindContainerValueElement();
		VarBindToken vbt = null;
		if(vt!=null){
			vbt = (VarBindToken)vt.getChildrenIterator().next();
			bomVarUuid = vbt.getVarId();
		}
		return bomVarUuid; 
	}
}
