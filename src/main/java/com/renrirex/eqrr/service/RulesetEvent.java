/*
 * Value object pairing a ruleset descriptor with an add, update or delete code, passed from the
 * monitor to the handler.
 */
package com.renrirex.eqrr.service;

/**
 * 事件对象
 */
public class RulesetEvent {
	public static final int REULESET_EVENT_ADD=1;
	public static final int REULESET_EVENT_UPDATE=2;
	public static final int REULESET_EVENT_DELETE=3;

	private int eventType;
	private String eventSource;
	
	public RulesetEvent(String eventSource, int eventType){
		this.eventSource=eventSource;
		this.eventType=eventType;
	}
	
	public int getEventType(){
		return this.eventType;
	}
	
	public String getEventSource(){
		return this.eventSource;
	}
}
