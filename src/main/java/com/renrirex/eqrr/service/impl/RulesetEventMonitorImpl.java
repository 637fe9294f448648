/*
 * Polls the database for changes to every ruleset held in the rule base pool and turns them into
 * pool events. monitor wraps monitorDB, which builds each pooled ruleset's four-segment descriptor
 * from its app and ruleset label and version. It emits DELETE or UPDATE events through handle into
 * RulesetEventHandlerImpl. When customization is enabled, it also rebuilds the rule bases that the
 * build-monitor helper reports as needing a build.
 */
package com.renrirex.eqrr.service.impl;

import com.renrirex.eqrr.common.rr.domain.THBTrustRbBuildMonitor;
import com.renrirex.eqrr.common.rr.domain.TRuleApp;
import com.renrirex.eqrr.common.rr.domain.TRuleset;
import com.renrirex.eqrr.dao.IPlatRuleBaseDao;
import com.renrirex.eqrr.dao.impl.IPlatRuleBaseDaoImpl;
import com.renrirex.eqrr.helper.EqrrConfigProperty;
import com.renrirex.eqrr.helper.HBRulesetBuildMonitorHelper;
import com.renrirex.eqrr.helper.HBRulesetDeployManager;
import com.renrirex.eqrr.helper.RulesetDescriptorHelper;
import com.renrirex.eqrr.rulebase.IPlatRuleBaseManager;
import com.renrirex.eqrr.service.RulesetEvent;
import com.renrirex.eqrr.service.RulesetEventHandler;
import com.renrirex.eqrr.service.RulesetEventMonitor;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.List;

/**
 * 规则集事件监视器实现类
 */
public class RulesetEventMonitorImpl implements RulesetEventMonitor{
	private static Logger logger = LoggerFactory.getLogger(RulesetEventMonitorImpl.class);
	
	/**
	 * Errors never reach the caller: any exception is logged and reported on the same EiInfo as
	 * status -1 with a message, and the input object is returned either way.
	 */
	public EiInfo monitor(EiInfo inInfo) {
		try{
			logger.debug(IPlatRuleBaseManager.getInstance().getRbPool());
			monitorDB();
			return inInfo;
		} catch (Exception e) {
			e.printStackTrace();
			String errorInfo = "监控规则集异常:[" + e.toString() +"]";
			logger.error(errorInfo);
			inInfo.setStatus(-1);
			inInfo.addMsg(errorInfo);
			return inInfo;
		} 
	}
	
	/**
	 * 获取监控的规则集，所属应用的航号，格式是/1/2/3/4，1=应用标识，2=版本号，3=规则集标识，4=版本号
	 */
	private String getEventSource(TRuleset rulebaseInfo) {
		IPlatRuleBaseDao dao= new IPlatRuleBaseDaoImpl();
		TRuleApp ruleApp=dao.getRuleApp(rulebaseInfo.getAppId());
		if(ruleApp!=null){
			// App label A version 1.0 with ruleset label R version 2.0 gives "/A/1.0/R/2.0".
			String eventSource = "/" + ruleApp.getLabel() +"/" + ruleApp.getVersion()
			+"/"+ rulebaseInfo.getLabel() +"/"+rulebaseInfo.getVersion();
			return eventSource;
		} else {
			logger.error("监控的规则集所属的应用不存在 !");
			return null;
		}
	}

	/**
	 * 监控规则集变化
	 */
	private void monitorDB(){
		IPlatRuleBaseDao dao=new IPlatRuleBaseDaoImpl();
		HBRulesetBuildMonitorHelper monitorHelper = new HBRulesetBuildMonitorHelper();
		HBRulesetDeployManager deployManager = null;
		
		IPlatRuleBaseManager rbManager = IPlatRuleBaseManager.getInstance();
		List<TRuleset> rulebaseInfos=rbManager.getRbPool().getRulebaseInfos();
		// Checks each pooled ruleset against the database. Missing or inactive gives DELETE, and a
		// change after its last-changed date gives UPDATE. Otherwise nothing happens.
		for (int i=0; i<rulebaseInfos.size(); i++) {
			TRuleset rulebaseInfo=rulebaseInfos.get(i);
			String rulesetId=rulebaseInfo.getRulesetId();
			String lastChangedDate=rulebaseInfo.getLastChangedDate();
			String eventSourceFullRulesetDescriptor=getEventSource(rulebaseInfo);
			
			if(eventSourceFullRulesetDescriptor!=null){
				// Descriptors that fail the four-segment version check are skipped without any
				// event.
				if(RulesetDescriptorHelper.isFourSegmentContainVersion(eventSourceFullRulesetDescriptor)){
					//规则集不存在或不生效
					if(!dao.isRulesetExistsAndActive(rulesetId)){
						handle(new RulesetEvent(eventSourceFullRulesetDescriptor, RulesetEvent.REULESET_EVENT_DELETE));
					}else{
						//规则集更新
						if(dao.isRulesetExists(rulesetId, lastChangedDate)){
							handle(new RulesetEvent(eventSourceFullRulesetDescriptor, RulesetEvent.REULESET_EVENT_UPDATE));
						}
					}
					
				}
			}else{//规则集变为不可用
				// With no app record the descriptor cannot be rebuilt, so the one the pool holds
				// for this ruleset id is used for the DELETE.
				String removedRulesetDescriptor = rbManager.getRbPool().getFullRulesetDescriptorFormPoolByRulesetId(rulesetId);
				handle(new RulesetEvent(removedRulesetDescriptor, RulesetEvent.REULESET_EVENT_DELETE));
			}
			
			
		}
		
		//启用定制化时，重新构建需要构建的规则集
		if(EqrrConfigProperty.HBTRUST_CUSTOMIZE_ENABLE){
			List<THBTrustRbBuildMonitor> monitors = monitorHelper.getNeedBuildRuleBases();
			for(THBTrustRbBuildMonitor monitor : monitors){
				// The lock is taken before building and released in finally, so a failed build
				// still frees the monitor entry before the exception leaves monitorDB.
				monitorHelper.lockMonitor(monitor);
				try{
					deployManager = new HBRulesetDeployManager(monitor.getRuleBaseId());
					deployManager.createRuleset();
				} finally {
					monitorHelper.unlockMonitor(monitor);
				}
			}
			
		}
	
	}

	/**
	 * 处理事件
	 */
	public void handle(RulesetEvent rsEvent){
		// A new handler is created per event and called directly, so updatePool has returned
		// before the loop moves to the next ruleset.
		RulesetEventHandler handler = new RulesetEventHandlerImpl();
		handler.handle(rsEvent);
	}
	
	public static void main(String[] args) {
		RulesetEventMonitor rulesetEventMonitor = new RulesetEventMonitorImpl();
		rulesetEventMonitor.monitor(new EiInfo());
	}	

}
