/*
 * Wraps a rule-artifact object as a business rule, mapping each getter and setter onto one
 * ObjectProperty through the inherited getProperty and updateProperty. Rule XML is stored as bytes
 * converted with EncodingHelper, and dates are stored as strings in DataMapper.dateFormat. Group
 * and template links are kept as uuids and resolved through a new EqrdProxy on each call. Rule
 * text and parameters come from parsing the stored XML against the application's vocabulary for
 * Locale.CHINA.
 */
package com.renrirex.eqrd.proxy.local;

import com.renrirex.eqrd.brl.vocabulary.VocabularyManager;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.proxy.common.DataMapper;
import com.renrirex.eqrd.proxy.common.RuleParamWrapper;
import com.renrirex.eqrd.regulation.EqrdBizRule;
import com.renrirex.eqrd.regulation.EqrdFactory;
import com.renrirex.eqrd.regulation.EqrdProxy;
import com.renrirex.eqrd.regulation.EqrdRuleGroup;
import com.renrirex.eqrd.regulation.EqrdRulePackage;
import com.renrirex.eqrd.regulation.EqrdRuleParameter;
import com.renrirex.eqrd.regulation.EqrdRuleTemplate;
import com.renrirex.eqrd.translator.ParamExtractorContext;
import com.renrirex.eqrd.translator.Utils;
import com.renrirex.eqrd.translator.param.InternalParameter;
import com.renrirex.eqrd.vocabulary.EqrdVocabularyFactory;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.xml.sax.InputSource;

public class ImplBizRule extends RuleBaseObjectBase implements EqrdBizRule {
	ImplBizRule(ManagedObject mobj) {
		super(mobj);
	}

	@Override
	public String getStatus(){
		return (String)getProperty(ObjectProperty.status);
	}
	
	@Override
	public String getRuleXml() {
		byte[] content = (byte[])getProperty(ObjectProperty.ruleXml);
		// An absent property yields null rather than an empty string.
		return content==null?null:EncodingHelper.getString(content);
	}
	
	public String getRuleText() {
		// Any exception from rendering is caught and its message returned in place of the text, so
		// callers always get a string and must not treat it as proof of success.
		try{
		return Utils.GetRuleText(getRuleXml(), EqrdVocabularyFactory.getVocabulary(mobj.getAppId(), Locale.CHINA));
		}catch(Exception e){
			return e.getMessage();
		}
	}

	@Override
	public EqrdRulePackage getRulePackage() {
		return new ImplRulePackage(mobj.getParent());
	}

	@Override
	public void setRuleXml(String ruleXml) {
		// Null clears the stored bytes; otherwise the string is encoded with EncodingHelper so
		// getRuleXml can decode it the same way.
		byte[] content = ruleXml==null?null:EncodingHelper.getBytes(ruleXml);
		updateProperty(ObjectProperty.ruleXml, content);
	}

	@Override
	public void setStatus(String status)
	{
		updateProperty(ObjectProperty.status, status);
	}
	
	@Override
	public Date getEffectiveDate() {
		String dateString = (String)getProperty(ObjectProperty.dateEffective);
		try{
			// An unparsable stored string is treated like an absent one and yields null rather
			// than throwing.
			return dateString==null?null:DataMapper.dateFormat.parse(dateString);
		}
		catch(ParseException e){
			return null;
		}
	}

	@Override
	public Date getExpireDate() {
		String dateString = (String)getProperty(ObjectProperty.dateExpires);
		try{
			return dateString==null?null:DataMapper.dateFormat.parse(dateString);
		}
		catch(ParseException e){
			return null;
		}
	}


	@Override
	public void setEffectiveDate(Date effectiveDate) {
		// Null clears the property; formatting with the same DataMapper.dateFormat that
		// getEffectiveDate parses with keeps the round trip working.
		updateProperty(ObjectProperty.dateEffective, effectiveDate==null?null:DataMapper.dateFormat.format(effectiveDate));
		
	}

	@Override
	public void setExpireDate(Date expireDate) {
		updateProperty(ObjectProperty.dateExpires, expireDate==null?null:DataMapper.dateFormat.format(expireDate));
		
	}
	
	@Override
	public int getSalience() {
		// Any Number subtype is accepted; an absent value gives 0, and a stored Long 5 gives 5.
		Number salience = (Number)getProperty(ObjectProperty.salience);
		return salience==null?0:salience.intValue();
	}

	@Override
	public void setSalience(int salience) {
		updateProperty(ObjectProperty.salience, salience);
	}

	@Override
	public String getTrustCode() {
		return (String) getProperty(ObjectProperty.trustCode);
	}

	@Override
	public void setTrustCode(String trustCode) {
		updateProperty(ObjectProperty.trustCode, trustCode);
	}

	@Override
	public EqrdRuleGroup getRuleGroup() {
		String ruleGroupId =  (String)getProperty(ObjectProperty.ruleGroupId);
		// A blank or whitespace-only id counts as no group, so for example " " returns null
		// without a proxy lookup.
		if(ruleGroupId==null || ruleGroupId.trim().length()==0){
			return null;
		}
		EqrdProxy proxy = EqrdFactory.createProxy();
		return proxy.getRuleGroup(ruleGroupId);
	}
	
	@Override
	public EqrdRuleTemplate getRuleTemplate() {
		String ruleTemplateId =  (String)getProperty(ObjectProperty.ruleTemplateId);
		if(ruleTemplateId==null || ruleTemplateId.trim().length()==0){
			return null;
		}
		EqrdProxy proxy = EqrdFactory.createProxy();
		return proxy.getRuleTemplate(ruleTemplateId);
	}

	@Override
	public void setRuleGroup(EqrdRuleGroup ruleGroup) {
		// Only the uuid is stored, so getRuleGroup later resolves a fresh group object rather than
		// returning the one passed in.
		updateProperty(ObjectProperty.ruleGroupId, ruleGroup==null?null:ruleGroup.getUuid());
	}
	
	@Override
	public void setRuleTemplate(
			EqrdRuleTemplate ruleTemplate) {
		updateProperty(ObjectProperty.ruleTemplateId, ruleTemplate==null?null:ruleTemplate.getUuid());
	}
	
	@Override
	public List<EqrdRuleParameter> getParameters() {
		ParamExtractorContext extractor = new ParamExtractorContext(EqrdVocabularyFactory.getVocabulary(mobj.getAppId(), Locale.CHINA));
		// The stored bytes pass through correctEncoding before the extractor parses them as XML.
		ByteArrayInputStream bin = new ByteArrayInputStream(EncodingHelper.correctEncoding((byte[])getProperty(ObjectProperty.ruleXml)));
		final Collection<InternalParameter> params = extractor.parseRuleXml(new InputSource(bin));
		List<EqrdRuleParameter> result = new ArrayList<EqrdRuleParameter>(params.size());
		// Each extracted parameter is wrapped in a RuleParamWrapper, keeping the extractor's
		// iteration order.
		for(Iterator<InternalParameter> it = params.iterator();it.hasNext();){
			result.add(new RuleParamWrapper(it.next()));
		}
		return result;
	}
	
	@Override
	public String getVocabularyXml() {
		// Asks for the vocabulary of the owning rule base filtered by this rule's trust code,
		// unlike ImplRuleBase, which passes only the uuid.
		return VocabularyManager.getInstance().getVocabularyXml(getRuleBase().getUuid(),getTrustCode());
	}
	
}
