/*
 * Deletes business log entries in a date range through "teqRdDLog.delete". clear puts only the
 * non-blank bounds into the parameter map, shifting the end date forward one day the same way the
 * log query does. The call has no exception handling.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.brlutils.DateUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ServiceEQRDA9 extends ServiceEPBase {

	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDA9.class);
	
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
     	EiInfo returnEiInfo = new EiInfo();
        logger.debug("initLoad(EiInfo) - end");
		return returnEiInfo;
	}

    public EiInfo clear(EiInfo inInfo) {
    	logger.debug("clear(EiInfo) - start");
		String startDate = (String) inInfo.get("startDate");
		String endDate = (String) inInfo.get("endDate");
    	// A blank bound leaves its key out, so kv is empty when both dates are blank.
    	Map kv = new HashMap();
		if (startDate != null && !"".equals(startDate.trim())) {
			kv.put("startDate", startDate);
		}
		if (endDate != null && !"".equals(endDate.trim())) {
			
			//为使结束日期当天包含在清除范围内，将结束日期加1天
			String currentYear = endDate.substring(0, 4);
			String currentMonth = endDate.substring(4, 6);
			String currentDay = endDate.substring(6, 8);
			String endDateAddOneDay = null;
			// December days other than the 31st are incremented directly; all others use
			// getNextCalendar, with +1 for the zero-based Calendar month.
			if ("12".equals(currentMonth) && !"31".equals(currentDay)) {
				endDateAddOneDay = DateUtil.getFormatDate(currentYear, Integer.parseInt(currentMonth), Integer.parseInt(currentDay) + 1);
			} else {
				Calendar calendar = DateUtil.getNextCalendar(endDate);
				endDateAddOneDay = DateUtil.getFormatDate(String.valueOf(calendar.get(Calendar.YEAR)), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
			}
			kv.put("endDate", endDateAddOneDay);
		}
		// The delete uses the inherited dao with only the keys placed in kv.
		this.dao.delete("teqRdDLog.delete", kv);
		
		//返回到页面的消息提示信息
		inInfo.addMsg("清除业务日志成功！");
    	logger.debug("clear(EiInfo) - end");
		return inInfo;
    }
}
