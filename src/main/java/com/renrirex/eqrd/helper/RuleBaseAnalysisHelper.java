/*
 * Stores analysis messages for a rule base. setMessage replaces a rule base's stored messages with
 * the given list: it deletes any existing rows and inserts one row per string. A null or empty
 * list only deletes. Each string is split at its first '#' into source and text. insertMessage
 * then builds the row with a fresh id, type 0, and text capped at 1330 characters.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.common.rd.domain.TRdDMessage;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RuleBaseAnalysisHelper {

	private static final Logger logger = Logger.getLogger(RuleBaseAnalysisHelper.class);

	private Dao dao = (Dao) SpringApplicationContext.getBean("rulesDao");

	/**
	 * 生成封装消息的对象
	 * 
	 * @param ruleBaseId
	 * @param messageSource
	 * @param message
	 * @return
	 */
	public TRdDMessage insertMessage(String ruleBaseId, String messageSource,
			String message) {
		TRdDMessage bean = new TRdDMessage();
		String messageId = UUIDHexIdGenerator.generate().toString();
		// 消息类型固定赋值为0
		String messageType = "0";
		bean.setMessageId(messageId);
		bean.setRuleBaseId(ruleBaseId);
		bean.setMessageType(messageType);
		bean.setMessageSource(messageSource);
		// 限制消息最长为 1330 个字符,超出部分截断并追加"..."
		logger.debug("insertMessage--设置消息" + message);
		logger.debug("message.length()=" + message.length());
		String tempMsg = "";
		// Example: a 1500-character message keeps its first 1330 characters plus "...", 1333
		// characters in all. A message of exactly 1330 characters is kept whole.
		if (message.length() > 1330) {
			tempMsg = message.substring(0, 1330);
			tempMsg = tempMsg + "...";
		} else {
			tempMsg = message;
		}
		logger.debug("tempMsg length:" + tempMsg.length());
		// Character count and encoded byte count can differ for non-ASCII text, so both are
		// logged.
		logger.debug("tempMsg.getBytes().length:"
				+ EncodingHelper.getBytes(tempMsg).length);
		bean.setMessage(tempMsg);
		return bean;
	}

	/**
	 * 保存规则包的消息
	 * 
	 * @param ruleBaseId
	 * @param msgs
	 */
	public void setMessage(String ruleBaseId, List<String> msgs) {

		Map kv = new HashMap();
		kv.put("ruleBaseId", ruleBaseId);
		List messageList = dao.query("teqRdDMessage.query", kv);

		// The existing rows are queried only to decide whether a delete is needed; both branches
		// then insert the same way.
		if (msgs != null && msgs.size() > 0) {
			if (messageList == null || messageList.size() <= 0) {
				for (String msg : msgs) {
					// 对传回的字符串进行划分,利用出现的最早的#号来截取字符串.
					// 从左边开始到第一个"#"为消息的源;
					// #后面的为错误信息的内容
					// 如果没有#号时,则将msg全部内容保存为消息内容,源为空格
					int index = msg.indexOf("#");
					String messageSource;
					String message;
					// For "R1#syntax error", the source is R1 and the message is syntax error. For
					// "#x", the source is empty. A string without '#' gets a single space as its
					// source and is stored whole.
					if (index != -1) {
						int msgLength = msg.length();
						messageSource = msg.substring(0, index);
						message = msg.substring(index + 1, msgLength);
						TRdDMessage bean = insertMessage(ruleBaseId,
								messageSource, message);
						dao.insert("teqRdDMessage.insert", bean);
					}

					else {
						messageSource = " ";
						message = msg;
						TRdDMessage bean = insertMessage(ruleBaseId,
								messageSource, message);
						dao.insert("teqRdDMessage.insert", bean);
					}
				}
			} else {
				// Old messages are removed before inserting, so the rule base keeps only this
				// run's messages.
				dao.delete("teqRdDMessage.delete", kv);

				for (String msg : msgs) {
					int index = msg.indexOf("#");
					String messageSource;
					String message;
					if (index != -1) {
						int msgLength = msg.length();
						messageSource = msg.substring(0, index);
						message = msg.substring(index + 1, msgLength);
						TRdDMessage bean = insertMessage(ruleBaseId,
								messageSource, message);
						dao.insert("teqRdDMessage.insert", bean);
					}

					else {
						messageSource = " ";
						message = msg;
						TRdDMessage bean = insertMessage(ruleBaseId,
								messageSource, message);
						dao.insert("teqRdDMessage.insert", bean);
					}
				}
			}
		}

		else if (msgs == null || msgs.size() <= 0) {
			if (messageList != null && messageList.size() > 0)
				dao.delete("teqRdDMessage.delete", kv);
		}
	}
}
