/*
 * Contract for a periodic ruleset check driven by an EiInfo, plus dispatch of a single change
 * event.
 */
package com.renrirex.eqrr.service;

import com.renrirex.iplat4j.core.ei.EiInfo;

/**
 * 规则集事件监视器 （接口）
 */
public interface RulesetEventMonitor {
    public EiInfo monitor(EiInfo inInfo);
    public void handle(RulesetEvent evt) throws Exception;
}
