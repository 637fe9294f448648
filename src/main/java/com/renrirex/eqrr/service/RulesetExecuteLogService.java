/*
 * Records one database row per ruleset execution with its timings, status and a truncated dump of
 * input and output. A caller first calls start() to stamp the begin time, then endSuccess or
 * endError. Either method computes the elapsed milliseconds from the stored fields, builds a
 * column map and inserts it through the Spring "dao" bean with statement teqRuleserviceLog.insert.
 * Because the start time lives in instance fields, one object tracks one execution, and
 * RuleServiceImpl creates a new one per call.
 */
package com.renrirex.eqrr.service;

import com.renrirex.eqrr.convertor.XMLToFactConvertor;
import com.renrirex.eqrr.fact.IplatRulesEiInfo;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.ep.ServiceEPBase;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class RulesetExecuteLogService extends ServiceEPBase {

    /**
     * Cap for the msg column content; a 1500-character dump is stored as its first 999 characters.
     */
    private static final int MSG_MAX_LENGTH = 1000;
    /**
     * Cap for the error info; a 200-character message is stored as its first 79 characters.
     */
    private static final int INFO_MAX_LENGTH = 80;

    private long startTime;
    private long endTime;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Stores status 0 with info "success". The msg holds "inInfo=..." and "outInfo=..." joined by
     * CRLF, so output content is cut first when the combined text passes the cap.
     */
    public void endSuccess(String fullRulesetDescriptor, IplatRulesEiInfo inInfo, IplatRulesEiInfo outInfo) {
        endTime = System.currentTimeMillis();
        long executeTime = endTime - startTime;
        Map map = new HashMap();

        map.put("logId", (String)UUIDHexIdGenerator.generate());
        map.put("rulesetDescriptor", fullRulesetDescriptor);
        map.put("startTime", new Timestamp(startTime));
        map.put("endTime", new Timestamp(endTime));
        map.put("status", 0); // 执行成功
        String info = "success";
        map.put("info", info);
        String inMsg = convertIplatRulesEiInfo2String("inInfo", inInfo);
        String outMsg = convertIplatRulesEiInfo2String("outInfo", outInfo);
        String msg = inMsg + "\r\n" + outMsg;
        if (msg.length() > MSG_MAX_LENGTH) {
            msg = msg.substring(0, MSG_MAX_LENGTH - 1);
        }
        map.put("msg", msg);
        map.put("executeTime", executeTime);
        insert(map);

    }

    public void endError(String fullRulesetDescriptor, IplatRulesEiInfo inInfo, String message) {
        endTime = System.currentTimeMillis();
        long executeTime = endTime - startTime;
        Map map = new HashMap();
        map.put("logId", (String)UUIDHexIdGenerator.generate());
        // Validation can fail before the full descriptor is resolved, in which case null arrives
        // here and is stored as "N/A".
        map.put("rulesetDescriptor", fullRulesetDescriptor == null ? "N/A" : fullRulesetDescriptor);
        map.put("startTime", new Timestamp(startTime));
        map.put("endTime", new Timestamp(endTime));
        map.put("status", -1); // 执行异常
        // A null message skips truncation and is stored as null.
        if (message != null && message.length() > INFO_MAX_LENGTH) {
            message = message.substring(0, INFO_MAX_LENGTH - 1);
        }
        map.put("info", message);
        String msg = convertIplatRulesEiInfo2String("inInfo", inInfo);
        if (msg.length() > MSG_MAX_LENGTH) {
            msg = msg.substring(0, MSG_MAX_LENGTH - 1);
        }
        map.put("msg", msg);
        map.put("executeTime", executeTime);
        insert(map);
    }

    /**
     * A null input is written as the literal text "null" instead of being passed to the convertor.
     */
    private String convertIplatRulesEiInfo2String(String name, IplatRulesEiInfo info) {
        String str = name + "=";
        str += (info == null ? "null" : XMLToFactConvertor.convertInfoToStrWitchEncode(info));
        return str;
    }

    private void insert(Map map) {
        Dao dao = (Dao)SpringApplicationContext.getBean("dao");
        dao.insert("teqRuleserviceLog.insert", map);
    }

    public static void main(String[] args) {
        IplatRulesEiInfo info = new IplatRulesEiInfo();
        info.set("aaa", "王五");
        RulesetExecuteLogService serviceRuleserviceLog = new RulesetExecuteLogService();
        serviceRuleserviceLog.start();
        serviceRuleserviceLog.endSuccess("abc", info, info);
    }

}
