/*
 * Serves the business log query page. query validates the conditions and moves a given end date
 * forward one day so that the whole end day is included. It then runs "teqRdDLog.query" with
 * Tel10. Afterwards it puts the user's end date back and rewrites each row's ftime into a readable
 * timestamp.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.iplat4j.common.el.domain.Tel10;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.brlutils.DateUtil;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 业务日志查询界面的Service层
 * 
 * @see com.renrirex.iplat4j.ep.ServiceEPBase
 * 
 */
public class ServiceEQRDA8 extends ServiceEPBase {

	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDA8.class);
	
	/**
	 * 页面初始化加载时调用的函数
	 * 
	 * @param inInfo 输入型EiInfo
	 * @return EiInfo  输出型EiInfo
	 * 
	 */
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
     	// Returns a new empty EiInfo, discarding the input.
     	EiInfo returnEiInfo = new EiInfo();
        logger.debug("initLoad(EiInfo) - end");
		return returnEiInfo;
	}
	
	/**
     * 页面查询时调用的函数
     * 
     * @param inInfo 输入型EiInfo  
     * @return EiInfo  输出型EiInfo        
     * 
     */
	@SuppressWarnings("unchecked")
	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
		
		//校验查询条件
		try {
			DataProcess.checkQueryCondition(inInfo);
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
		}
		
		//为使结束日期当天包含在查询范围内，在此处将结束日期加1天
		String endDate = (String) inInfo.get("inqu_status-0-endDate");
		// The end date is read as yyyyMMdd; fewer than eight characters throw from substring
		// outside the try.
		if (endDate != null && !"".equals(endDate.trim())) {
			String currentYear = endDate.substring(0, 4);
			String currentMonth = endDate.substring(4, 6);
			String currentDay = endDate.substring(6, 8);
			String endDateAddOneDay = null;
			// December days other than the 31st are simply incremented, for example day 15 becomes
			// 16. All other dates go through getNextCalendar, whose zero-based Calendar.MONTH
			// needs the +1.
			if ("12".equals(currentMonth) && !"31".equals(currentDay)) {
				endDateAddOneDay = DateUtil.getFormatDate(currentYear, Integer.parseInt(currentMonth), Integer.parseInt(currentDay) + 1);
			} else {
				Calendar calendar = DateUtil.getNextCalendar(endDate);
				endDateAddOneDay = DateUtil.getFormatDate(String.valueOf(calendar.get(Calendar.YEAR)), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
			}
			inInfo.set("inqu_status-0-endDate", endDateAddOneDay);
		}
		Tel10 tel10 = new Tel10();
        EiInfo outInfo = super.query(inInfo, "teqRdDLog.query", tel10);
        
        //查询后将结束日期恢复为用户输入的值
        outInfo.set("inqu_status-0-endDate", endDate);
        
        //将查询结果中的FTIME格式化为 yyyy-MM-dd HH:mm:ss
        EiBlock block = outInfo.getBlock("result");
        List<Map> list = block.getRows();
		if (list != null && list.size() > 0) {
			for (Map map : list) {
				// ftime must hold at least 14 characters in yyyyMMddHHmmss form; its parts are
				// split 4-2-2-2-2-2 into "yyyy-MM-dd HH:mm:ss".
				String ftime = (String) map.get("ftime");
				String year = ftime.substring(0, 4);
				String month = ftime.substring(4, 6);
				String day = ftime.substring(6, 8);
				String hour = ftime.substring(8, 10);
				String minute = ftime.substring(10, 12);
				String second = ftime.substring(12, 14);
				String date = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
				map.put("ftime", date);
			}
		}
        logger.debug("query(EiInfo) - end");
        return outInfo;
	}
}
