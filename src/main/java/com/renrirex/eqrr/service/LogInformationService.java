/*
 * Appends one timing line per ruleset call to a per-day performance file when the perf-log switch
 * in EqrrConfigProperty is on. Both methods refresh the configuration first and build a directory
 * path from LOG_FILE_DIR plus today's date. They then derive a file name from the ruleset
 * descriptor and hand one "||"-separated line to IOUtils.logPerfomanceFile. The engine variant
 * records five costs and the wrapper variant three.
 */
package com.renrirex.eqrr.service;

import com.renrirex.eqrr.helper.EqrrConfigProperty;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.brlutils.IOUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogInformationService {
	private static Logger logger = LoggerFactory.getLogger(LogInformationService.class);
	/**
	 * Date-only pattern, so every call on the same day writes into the same subdirectory.
	 */
	private static DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	public static void logPerfDataInformation(String fullRulesetDescriptor, double dtInCost, 
				double engineLoadInCost, double ruleExeCost, double dtOutCost, double totalCost) {
		//刷新配置，读取计数开关
		EqrrConfigProperty.refresh();
	   // Because the configuration is refreshed on every call, a changed switch takes effect on
	   // the next call; when it is off, nothing is written and no directory is created.
	   if (EqrrConfigProperty.IS_PERF_LOG_ENABLE) {
			String dir = EqrrConfigProperty.LOG_FILE_DIR + "/" + format.format(new Date());
			File thePath = new File(dir);
			if (!thePath.exists()) {
				logger.info(dir + " is not here");
				thePath.mkdir();
			}
			// Slashes become underscores so the descriptor forms a single file name, e.g.
			// "/app/1.0/rs/1.0" with the prefix below gives "Engine_app_1.0_rs_1.0".
			String fileName = fullRulesetDescriptor.replace("/", "_");
			fileName = "Engine"+fileName;
			DateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			StringBuilder perfSB = new StringBuilder();
			perfSB.append(ft.format(new Date())).append("||");
			perfSB.append("dtInCost : " + dtInCost).append("||");
			perfSB.append("engineLoadInCost : " + engineLoadInCost).append("||");
			perfSB.append("ruleExeCost : " + ruleExeCost).append("||");
			perfSB.append("dtOutCost : " + dtOutCost).append("||");
			// Only the last field ends with a newline, so each call contributes exactly one line
			// to the file.
			perfSB.append("totalCost : " + totalCost).append("\n");
			IOUtils.logPerfomanceFile(dir, fileName, perfSB.toString());
		}
	}
	//同上，用于包装类的性能计数
	public static void logWrapperPerfDataInformation(String fullRulesetDescriptor, double dtInCost, double ruleExeCost, double totalCost) {
		//刷新配置，读取计数开关
		EqrrConfigProperty.refresh();
		if (EqrrConfigProperty.IS_PERF_LOG_ENABLE) {
			String dir = EqrrConfigProperty.LOG_FILE_DIR + "/" + format.format(new Date());
			File thePath = new File(dir);
			if (!thePath.exists()) {
				logger.info(dir + " is not here");
				thePath.mkdir();
			}
			String fileName = fullRulesetDescriptor.replace("/", "_");
			// The "Wrapper" prefix keeps wrapper timings in a separate file from the engine
			// timings for the same descriptor.
			fileName = "Wrapper"+fileName;
			DateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			StringBuilder perfSB = new StringBuilder();
			perfSB.append(ft.format(new Date())).append("||");
			perfSB.append("dtInCost : " + dtInCost).append("||");
			perfSB.append("ruleExeCost : " + ruleExeCost).append("||");
			perfSB.append("totalCost : " + totalCost).append("\n");
			IOUtils.logPerfomanceFile(dir, fileName, perfSB.toString());
		}
	}
}
