/*
 * Contract for reacting to one ruleset change event.
 */
package com.renrirex.eqrr.service;

/**
 * 事件处理器 （接口）
 */
public interface RulesetEventHandler {
    public void handle(RulesetEvent rsEvent);
}
