/*
 * Runs a ruleset for a caller. It validates the descriptor taken from the input, resolves it to a
 * versioned form and fetches the rule base from the IPlatRuleBaseManager pool. The run is wrapped
 * with input and output conversion chosen by that descriptor. When the service-log switch is on, a
 * successful run is logged with its output before being returned, and every EqException raised on
 * the way is logged to the database and rethrown.
 */
package com.renrirex.eqrr.service.impl;

import com.renrirex.eqrr.convertor.DataConvertorFactory;
import com.renrirex.eqrr.convertor.ExternalDataConvertor;
import com.renrirex.eqrr.fact.IplatRulesEiInfo;
import com.renrirex.eqrr.helper.EqrrConfigProperty;
import com.renrirex.eqrr.helper.RulesetDescriptorHelper;
import com.renrirex.eqrr.rulebase.IPlatRuleBase;
import com.renrirex.eqrr.rulebase.IPlatRuleBaseManager;
import com.renrirex.eqrr.service.RuleService;
import com.renrirex.eqrr.service.RulesetExecuteLogService;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.EqException;
import com.renrirex.iplatrules.commons.util.GenericEqException;

/**
 * 规则调用服务实现类
 */
public class RuleServiceImpl implements RuleService {
    private static Logger logger = LoggerFactory.getLogger(RuleServiceImpl.class);
    /**
     * Copied from EqrrConfigProperty on the first call only and shared by all instances, so later
     * changes to the config value are not seen here.
     */
    private static String ruleServiceLogSwitch;
    private static boolean isNotReadConfigFile = false;

    public RuleServiceImpl() {}

    public IplatRulesEiInfo executeRuleset(IplatRulesEiInfo inInfo) throws EqException {
        String fullRulesetDescriptor = null;
        if (!isNotReadConfigFile) {
            ruleServiceLogSwitch = EqrrConfigProperty.RULESERVICELOG_SWITCH;
            isNotReadConfigFile = true;
        }
        RulesetExecuteLogService logService = null;
        // A fresh log service per call keeps the start time of one call apart from any other call
        // in progress.
        if (EqrrConfigProperty.RULESERVICELOG_SWITCH_ON.equals(ruleServiceLogSwitch)) {
            logService = new RulesetExecuteLogService();
            logService.start();
        }
        try {
            String rulesetDescriptor = (String)inInfo.get("rulesetDescriptor");
            // 入参检查
            if (!RulesetDescriptorHelper.isRulesetDescriptorValid(rulesetDescriptor)) {
                throw new GenericEqException(EqErrorDefs.RulesetDescriptorFormatIsError, rulesetDescriptor);
            }

            // 获取完整的规则集航号（含版本号）
            fullRulesetDescriptor = getFullRulesetDescriptor(rulesetDescriptor);
            if (fullRulesetDescriptor == null) { // 规则集航号无效
                throw new GenericEqException(EqErrorDefs.RulesetDescriptorNotFound, rulesetDescriptor);
            }
            IPlatRuleBaseManager iPlatRuleBaseManager = IPlatRuleBaseManager.getInstance();
            // 规则调用
            IPlatRuleBase ruleBase;
            try {
                ruleBase = iPlatRuleBaseManager.getIPlatRuleBase(fullRulesetDescriptor);
            } catch (Exception e) {
                // Any load failure becomes RulesetLoadFailed carrying only the cause's message, so
                // the outer catch logs and rethrows it like the other rule errors.
                throw new GenericEqException(EqErrorDefs.RulesetLoadFailed, e.getMessage());
            }
            if (ruleBase == null) { // 规则集无法获取
                throw new GenericEqException(EqErrorDefs.RulesetDescriptorNotFound, rulesetDescriptor);
            }
            if (ruleBase.isRulesetInActive()) { // 规则集无效，不能调用
                throw new GenericEqException(EqErrorDefs.RulesetIsInactive, rulesetDescriptor);
            }
            IplatRulesEiInfo outInfo = executeRuleset(fullRulesetDescriptor, ruleBase, inInfo);
            if (logService != null) {
                logService.endSuccess(fullRulesetDescriptor, inInfo, outInfo);
            }
            return outInfo;
        } catch (EqException e) {
            if (logService != null) {
                logService.endError(fullRulesetDescriptor, inInfo, e.getMessage());
            }
            throw e;
        }
    }

    /**
     * The same convertor, chosen by the full descriptor, converts the input before the rule base
     * runs and converts the result afterwards.
     */
    private IplatRulesEiInfo executeRuleset(String fullRulesetDescriptor, IPlatRuleBase ruleBase, IplatRulesEiInfo inInfo) {
        // 转换器获取
        ExternalDataConvertor convertor = DataConvertorFactory.getInstance().create(fullRulesetDescriptor);
        // 入参转换
        inInfo = convertor.convertInInfo(inInfo);
        // 执行规则
        IplatRulesEiInfo outInfo = ruleBase.executeRuleset(inInfo);
        // 出参返回
        outInfo = convertor.convertOutInfo(outInfo);
        return outInfo;

    }

    /**
     * Appends a version only when the second segment lacks one; a descriptor already carrying it
     * is returned unchanged, and a null result is reported by the caller as
     * RulesetDescriptorNotFound.
     */
    private String getFullRulesetDescriptor(String rulesetDescriptor) {
        String fullRulesetDescriptor = rulesetDescriptor;
        if (RulesetDescriptorHelper.isSecondSegmentNotContainVersion(rulesetDescriptor)) {
            RulesetDescriptorHelper rulesetDescriptorUtility = new RulesetDescriptorHelper();
            fullRulesetDescriptor = rulesetDescriptorUtility.addVersionNumber(rulesetDescriptor);
        }
        return fullRulesetDescriptor;
    }
}
