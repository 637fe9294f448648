/*
 * Holds one loaded ruleset and runs it. loadRulebaseFromDB fetches the ruleset record. For a
 * ruleset not marked inactive, it also fetches the business model JAR, external JARs, rule package
 * and configuration, then builds the class loader and knowledge base and reads the main rule flow
 * name. executeRuleset converts the incoming info into business objects through that class loader
 * and feeds them to a fresh stateful session. It then starts the main flow, fires the rules, and
 * converts the globals and in-out facts back into the response. The class loader, knowledge base
 * and main flow must be set, by loading or by the three-argument constructor, before execution.
 */
package com.renrirex.eqrr.rulebase.impl;

import com.renrirex.eqrr.RulesetConstants;
import com.renrirex.eqrr.common.rr.domain.TRuleset;
import com.renrirex.eqrr.convertor.BOMDataConvertor;
import com.renrirex.eqrr.convertor.DefaultBOMDataConvertor;
import com.renrirex.eqrr.dao.IPlatRuleBaseDao;
import com.renrirex.eqrr.dao.impl.IPlatRuleBaseDaoImpl;
import com.renrirex.eqrr.fact.AnonFact;
import com.renrirex.eqrr.fact.IplatRulesEiBlock;
import com.renrirex.eqrr.fact.IplatRulesEiInfo;
import com.renrirex.eqrr.fact.NamedFact;
import com.renrirex.eqrr.listener.TrackingAgendaEventListener;
import com.renrirex.eqrr.listener.TrackingProcessEventListener;
import com.renrirex.eqrr.listener.TrackingWorkingMemoryEventListener;
import com.renrirex.eqrr.rulebase.IPlatRuleBase;
import com.renrirex.eqrr.rulebase.RuleBaseClassLoader;
import com.renrirex.eqrr.rulebase.RuleBaseLoader;
import com.renrirex.eqrr.service.LogInformationService;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EncodingHelper;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.drools.KnowledgeBase;
import org.drools.runtime.StatefulKnowledgeSession;

public class IPlatRuleBaseImpl implements IPlatRuleBase {
		private static Logger logger = LoggerFactory.getLogger(IPlatRuleBaseImpl.class);
		
		/**
		 * In this class it only labels the performance log entry.
		 */
		private String fullRulesetDescriptor;
		/**
		 * Set by loadRulebaseFromDB; stays null when nothing was loaded or no record was found,
		 * which makes both status checks return false.
		 */
		private TRuleset ruleSet;
		private String mainRF;
		private RuleBaseClassLoader ruleBaseClassLoader;
		private KnowledgeBase knowledgeBase;
		
		/**
		 * Builds a ready-to-run instance from parts made elsewhere; ruleSet and
		 * fullRulesetDescriptor stay null, so both status checks return false.
		 */
		public IPlatRuleBaseImpl(KnowledgeBase knowledgeBase, RuleBaseClassLoader ruleBaseClassLoader, String mainRF){
			this.knowledgeBase = knowledgeBase;
			this.ruleBaseClassLoader = ruleBaseClassLoader;
			this.mainRF = mainRF;
		}
		
		public IPlatRuleBaseImpl(String fullRulesetDescriptor){
			this.fullRulesetDescriptor = fullRulesetDescriptor;
		}
		
		public IPlatRuleBaseImpl(){
		}
		
		public TRuleset getRulesetInfo(){
			return ruleSet;
		}
		
		public String getFullRulesetDescriptor(){
			return fullRulesetDescriptor;
		}
		
		public void setFullRulesetDescriptor(String fullRulesetDescriptor){
			this.fullRulesetDescriptor = fullRulesetDescriptor;
		}

		public String getMainRuleFlow(){
			return mainRF;
		}

		public RuleBaseClassLoader getRuleBaseClassLoader(){
			return ruleBaseClassLoader;
		}

		/*
		 * @param inInfo the request info for the ruleset
		 * @return IplatRulesEiInfo response and firedRules info
		 */
		public IplatRulesEiInfo executeRuleset(IplatRulesEiInfo inInfo) {

			long start = System.currentTimeMillis();
			// The converter uses this ruleset's class loader, so input data becomes instances of
			// the business model classes read from the ruleset's JARs.
			BOMDataConvertor bomDataConvertor = new DefaultBOMDataConvertor(
					ruleBaseClassLoader);

			IplatRulesEiInfo inBom = null;
			try {
				inBom = bomDataConvertor
						.convertEiInfoToBoms(inInfo);
			} catch (Exception e) {
				e.printStackTrace();
				throw new GenericEqException(EqErrorDefs.BOMDataConvertFailed, e.getMessage());
			}
			// Each phase is timed separately in seconds, e.g. 1500 ms gives 1.5. The four values
			// are summed for the performance log.
			double dtInCost = (System.currentTimeMillis() - start) / 1000.0;
			
			start = System.currentTimeMillis();
			// A new session is created on each call, so facts and globals inserted here live only
			// in this call's session.
			StatefulKnowledgeSession session = knowledgeBase
					.newStatefulKnowledgeSession();

			session.addEventListener(new TrackingWorkingMemoryEventListener());
			session.addEventListener(new TrackingProcessEventListener());
			// The agenda listener is kept in a variable because its fired-rule list is copied into
			// the response afterwards.
			TrackingAgendaEventListener agendaListener = new TrackingAgendaEventListener();
			session.addEventListener(agendaListener);
			
			try {
			    logger.debug("insert boms");
				// On failure the session is disposed before the error is wrapped as
				// BOMDataLoadFailed.
				setSesstion(session, inBom);
			} catch (Exception e) {
				e.printStackTrace();
				session.dispose();
				throw new GenericEqException(EqErrorDefs.BOMDataLoadFailed, e.getMessage());
			}
			double engineLoadInCost = (System.currentTimeMillis() - start) / 1000.0;

			start = System.currentTimeMillis();
			try {logger.debug("startProcess:" + getMainRuleFlow());
				// The flow name comes from the mainRuleFlow property of the ruleset configuration.
				session.startProcess(getMainRuleFlow());
			} catch (Exception e) {
				session.dispose();
				throw new GenericEqException(EqErrorDefs.RuleFlowExecuteError, e.getMessage());
			}
			
				try{
					try {
						// The session is disposed on both paths: here when firing throws, and just
						// below on success. The outer catch then wraps any failure, including
						// conversion of the response, as RulesetExecuteError.
						session.fireAllRules();
					} catch (RuntimeException e) {
						session.dispose();
						throw e;
					}
					
					session.dispose();
					double ruleExeCost = (System.currentTimeMillis() - start) / 1000.0;
					
					start = System.currentTimeMillis();
					// Results are read from the same globals and inOutFacts blocks that were fed
					// into the session; inFacts are left out of the response.
					IplatRulesEiInfo res = getReponse(inBom);
					IplatRulesEiInfo outInfo = bomDataConvertor.convertBomsToEiInfo(res);
					double dtOutCost = (System.currentTimeMillis() - start) / 1000.0;

					
					double totalCost = dtInCost + engineLoadInCost + ruleExeCost + dtOutCost;
					LogInformationService.logPerfDataInformation(fullRulesetDescriptor, dtInCost, engineLoadInCost,ruleExeCost,dtOutCost,totalCost);
		
					logger.debug("firedRules:" + agendaListener.getFiredRules());
					// The agenda listener's fired-rule list is attached to the response under the
					// firedRules attribute.
					outInfo.getAttr().put("firedRules", agendaListener.getFiredRules());
					
					return outInfo;
					
				} catch (Exception e) {
					throw new GenericEqException(EqErrorDefs.RulesetExecuteError, e.getMessage());
				}
			}

		/**
		 * Globals are applied first, then inFacts, then inOutFacts; a missing block is skipped.
		 */
		private void setSesstion(StatefulKnowledgeSession session, IplatRulesEiInfo inInfo) {
			IplatRulesEiBlock globals = inInfo.getBlock("globals");
			setSession(session, globals, true);

			IplatRulesEiBlock inFacts = inInfo.getBlock("inFacts");
			setSession(session, inFacts, false);
			
			IplatRulesEiBlock inOutFacts = inInfo.getBlock("inOutFacts");
			setSession(session, inOutFacts, false);
		}
		
		/**
		 * Each row carries a NamedFact or an AnonFact. Globals take only named facts, bound by id.
		 * In fact blocks, a named fact is used in preference to an anonymous one in the same row,
		 * and rows with neither are skipped.
		 */
		private void setSession(StatefulKnowledgeSession session, IplatRulesEiBlock facts, boolean isGlobal) 
				throws NoSuchMethodError{
			if(facts == null){
				return;
			}
			try{
				if(isGlobal){
					for(int i = 0; i < facts.getRowCount(); i++){
						Map map = facts.getRow(i);
						NamedFact fact = (NamedFact) map.get("NamedFact");
						if(fact != null){
							session.setGlobal(fact.getId(), fact.getTypedBom());
						}
					}
				}else{
					for(int i = 0; i < facts.getRowCount(); i++){
						Map map = facts.getRow(i);
						NamedFact fact = (NamedFact) map.get("NamedFact");
						if(fact != null){
							session.insert(fact.getTypedBom());
						}else{
							AnonFact anonfact = (AnonFact) map.get("AnonFact");
							if(anonfact != null){
								session.insert(anonfact.getTypedBom());
							}
						}
					}
				}
			}catch(NoSuchMethodError e){
				// A NoSuchMethodError raised while setting or inserting is rewrapped with its
				// message appended.
				throw new GenericEqException("业务模型中没有方法:" + e.getMessage());
			}
		}
		
		private IplatRulesEiInfo getReponse(IplatRulesEiInfo inInfo){
			// The new info holds only the globals and inOutFacts blocks, in that order, each added
			// only if present.
			IplatRulesEiInfo res = new IplatRulesEiInfo();
			
			IplatRulesEiBlock globals = inInfo.getBlock("globals");
			if(globals != null){
				res.addBlock(globals);
			}
			
			IplatRulesEiBlock inOutFacts = inInfo.getBlock("inOutFacts");
			if(inOutFacts != null){
				res.addBlock(inOutFacts);
			}
			
			return res;
		}
		
		/**
		 * Returns false only when no ruleset record exists. An inactive ruleset returns true
		 * without loading any JARs, so its class loader and knowledge base stay as they were, null
		 * on a fresh instance.
		 */
		public boolean loadRulebaseFromDB(String fullRulesetDescriptor){
			IPlatRuleBaseDao dao = new IPlatRuleBaseDaoImpl();
			
			ruleSet = dao.getRulesetInfo(fullRulesetDescriptor);
				
			if(ruleSet == null){
				return false;
			}
			
			if(RulesetConstants.RULESET_INACTIVE_STATUS.equals(ruleSet.getIsavailable())){
				// ruleset in active
				return true;
			}
				
			String rulesetId = ruleSet.getRulesetId();
			
			byte[] bom = dao.getBOM(rulesetId);
			byte[] ruleset = dao.getRuleset(rulesetId);
			
			byte[] conf = dao.getConf(rulesetId);

			logger.info("conf=[" + EncodingHelper.getString(conf) + "]");
			
			List<byte[]> jars = dao.getExternalJar(rulesetId);
			// The business model JAR goes after the external JARs, so if both define a class, the
			// business model's bytes win in the class loader's map.
			jars.add(bom);
			
			Properties properties = new Properties();
			try {
				properties.load(new ByteArrayInputStream(conf));
			} catch (IOException e) {
				throw new GenericEqException(e);
			}
			// Null when the configuration has no mainRuleFlow entry.
			mainRF = properties.getProperty("mainRuleFlow");
			
			
			try {
				// The class loader must exist before the rule package is compiled, because the
				// builder resolves business model classes through it.
				ruleBaseClassLoader = new RuleBaseClassLoader(jars);
			} catch (IOException e) {
				throw new GenericEqException(e);
			}
			logger.debug("KnowledgeBase Loaded start.");
			RuleBaseLoader rbLoader = new RuleBaseLoader(ruleset, ruleBaseClassLoader);
			knowledgeBase = rbLoader.getKnowledgeBase();
			logger.debug("KnowledgeBase Loaded complete.");
			logger.debug("Package Count:" + knowledgeBase.getKnowledgePackages().size());
			
			return true;
	    }

		/**
		 * Both status checks compare the record's availability value with a constant and return
		 * false when no record is loaded; a value that matches neither constant makes both return
		 * false.
		 */
		public boolean isRulesetInActive(){
			if((getRulesetInfo() != null) && RulesetConstants.RULESET_INACTIVE_STATUS.equals(getRulesetInfo().getIsavailable()))
				return true;
			else
				return false;
		};
		
		public boolean isRulesetActive(){
			if((getRulesetInfo() != null) && RulesetConstants.RULESET_ACTIVE_STATUS.equals(getRulesetInfo().getIsavailable()))
				return true;
			else
				return false;
		};
    
	    public KnowledgeBase getKnowledgeBase(){
			return knowledgeBase;
		}
    
}
