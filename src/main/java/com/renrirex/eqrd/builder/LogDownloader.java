/*
 * Exports design-system business log records for a date range to a text file and streams that file
 * back through the JSP response. download wraps the whole job between fileManager.setUp and
 * fileManager.tearDown. In between, it reads startDate and endDate from the request, has
 * genEQRDLog query rulesDao and write one line per record, then hands the file path to
 * FileUploadManager. IOExceptions from the streaming step are kept for getErrorMsg; failures while
 * building the file leave download after tearDown runs.
 */
package com.renrirex.eqrd.builder;

import com.renrirex.iplat4j.common.el.domain.Tel10;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplat4j.upload.FileUploadManager;
import com.renrirex.iplatrules.commons.brlutils.DateUtil;
import com.renrirex.iplatrules.commons.util.FileManager;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * 导出日志工具
 */
public class LogDownloader {
	private Dao dao;
	private FileUploadManager manager;
	
	private FileManager fileManager;
	/**
	 * Messages pile up for the life of the instance; nothing here ever clears them.
	 */
	private List<String> errorMsg;
	
	private static final Logger logger = LoggerFactory.getLogger(LogDownloader.class);

	public LogDownloader() {
		// The DAO is looked up in the Spring context under the bean name rulesDao rather than
		// passed in.
		this.dao = (Dao) SpringApplicationContext.getBean("rulesDao");
		this.manager = new FileUploadManager();
		this.fileManager = new FileManager();
		this.errorMsg = new ArrayList<String>();
	}

	/**
	 * 调用入口，导出日志文件 
	 * 
	 * @param pageContext
	 */
	public void download(PageContext pageContext) {
		// setUp must run before genEQRDLog asks fileManager for a new file; the finally block
		// pairs it with tearDown even when building the file throws.
		fileManager.setUp();	//初始化
		try {
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		String startDate = request
				.getParameter("startDate");	// 开始时间
		String endDate = request
				.getParameter("endDate");  	// 结束时间
		String filePath = null;
		// Exceptions from genEQRDLog, such as GenericEqException or IllegalArgumentException from
		// logFileName, are not caught here and leave download after tearDown.
		filePath = genEQRDLog(startDate, endDate);
		boolean flag = false;
		try {
			// Only an IOException while streaming is recorded in errorMsg; the returned flag only
			// chooses the debug message below.
			flag = this.downloadEQRDLogFromServer(pageContext, filePath);
		} catch (IOException e) {
			logger.debug(e);
			errorMsg.add("导出日志错误:" + e.getLocalizedMessage());
		}
		if (flag) {
			logger.debug("download eqrdLog - success");
		} else {
			logger.debug("download eqrdLog - failed");
		}
		} finally {
			fileManager.tearDown();
		}
	}

	/**
	 * 利用FileUploadManager类下载业务日志
	 * 
	 * @param pageContext
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	private boolean downloadEQRDLogFromServer(PageContext pageContext,
			String filePath) throws IOException {
		// A null path flushes whatever the response holds and reports failure without calling the
		// upload manager.
		if (filePath == null) {
			pageContext.getResponse().flushBuffer(); // 下载业务日志失败
			return false;
		}
		boolean flag = this.manager.downloadFromServerToClient(filePath,
				pageContext);
		// Flushing after the transfer commits the response to the client.
		pageContext.getResponse().flushBuffer();
		return flag;
	}
	
	/**
	 * 把日志放到File中
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public String genEQRDLog(String startDate,String endDate) {
		logger.debug("生成设计系统业务日志 - start");
		File eqrdLogFile = null;
		// File name choice: a non-null blank start with an end date uses the end date, and a start
		// date with a non-null blank end uses the start date. Any other mix, including both given
		// or a null on either side, joins the two raw strings with a hyphen.
		if ((startDate != null && "".equals(startDate.trim())&&(endDate != null && !"".equals(endDate.trim())))) {
			eqrdLogFile = fileManager.newFile(logFileName(endDate));
		}else if((startDate != null && !"".equals(startDate.trim())) && (endDate != null && "".equals(endDate.trim()))){
			eqrdLogFile = fileManager.newFile(logFileName(startDate));
		}else {
			eqrdLogFile = fileManager.newFile(logFileName(startDate+"-"+endDate));
		}
		String eqrdLogPath = eqrdLogFile.getAbsolutePath();
		Map<String, String> params = new HashMap<String, String>();
		// Null or blank dates are simply left out of the params map.
		if (startDate != null && !"".equals(startDate.trim())) {
			params.put("startDate", startDate);
		}
		if (endDate != null && !"".equals(endDate.trim())) {
			//查询条件的结束日期加一天
			String currentYear = endDate.substring(0, 4);
			// endDate is read as yyyyMMdd; fewer than eight characters throws
			// StringIndexOutOfBoundsException in these substrings.
			String currentMonth = endDate.substring(4, 6);
			String currentDay = endDate.substring(6, 8);
			
			String endDateAddOneDay = null;
			
			// December days other than the 31st only need the day bumped in the same year and
			// month; every other date goes through DateUtil.getNextCalendar. For a December end
			// date on day 15, getFormatDate receives the same year, 12 and 16.
			if("12".equals(currentMonth) && !"31".equals(currentDay))
			{
				endDateAddOneDay = DateUtil.getFormatDate(currentYear, Integer.parseInt(currentMonth), Integer.parseInt(currentDay)+1);
			}else
			{
				Calendar calendar = DateUtil.getNextCalendar(endDate);
				// Calendar months are zero-based, hence the +1 before formatting.
				endDateAddOneDay = DateUtil.getFormatDate(String.valueOf(calendar.get(Calendar.YEAR)), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
			}
			
			params.put("endDate", endDateAddOneDay);
		}

		// Each returned row is cast to Tel10 below, so the query must yield Tel10 objects.
		List list = dao.query("teqRdDLog.query", params);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		FileOutputStream out = null;
		FileInputStream in = null;
		try {
			out = new FileOutputStream(eqrdLogFile);
			for (int i = 0; i < list.size(); i++) {
				StringBuffer buffer = new StringBuffer();
				Tel10 tel10 = (Tel10) list.get(i);
				String ftime = tel10.getFtime();
				String fuser = tel10.getFuser();
				String fip = tel10.getFip();
				String fmsg = tel10.getFmsg();
				// ftime is read as yyyyMMddHHmmss, at least 14 characters, and rewritten as
				// yyyy-MM-dd HH:mm:ss.
				String year = ftime.substring(0, 4);
				String month = ftime.substring(4, 6);
				String day = ftime.substring(6, 8);
				String hour = ftime.substring(8, 10);
				String minute = ftime.substring(10, 12);
				String second = ftime.substring(12, 14);
				String date = year + "-" + month + "-" + day + " " + hour + ":"
						+ minute + ":" + second;
				// Fields are separated by two spaces, and a CRLF follows every line except the
				// last, so the file has no trailing line break.
				buffer.append(date + "  " + fuser + "  " + fip + "  " + fmsg);
				if (i < list.size() - 1) {
					buffer.append("\r\n");
				}
				// Each line is written as UTF-8 bytes whatever the platform default charset is.
				out.write(buffer.toString().getBytes("UTF-8"));
			}
			out.close();
			in = new FileInputStream(eqrdLogPath);
			int data;
			while ((data = in.read()) != -1) {
				bos.write(data);
			}
			bos.close();
			in.close();
		} catch (IOException e) {
			// IO and platform failures are logged at debug level and rethrown wrapped in
			// GenericEqException.
			logger.debug(e);
			throw new GenericEqException(e);
		} catch (PlatException e) {
			logger.debug(e);
			throw new GenericEqException(e);
		}finally{
			if (out != null) {
                try {
                	out.close();
                	out = null;
                } catch (IOException e) {
                	logger.debug(e);
                	throw new GenericEqException(e);
                }
            }
            if (in != null) {
                try {
                	in.close();
                	in = null;
                } catch (IOException e) {
                	logger.debug(e);
                	throw new GenericEqException(e);
                }
            }
            if (bos != null) {
                try {
                	bos.close();
                	bos = null;
                } catch (IOException e) {
                	logger.debug(e);
                	throw new GenericEqException(e);
                }
            }
		}
		logger.debug("生成设计系统业务日志  - end");
		return eqrdLogPath;
	}
	
	/**
	 * 生成日志文件名，文件名不能包含目录部分
	 * 
	 * @param prefix
	 * @return
	 */
	private static String logFileName(String prefix) {
		// The fixed suffix and .txt are appended to the date prefix. The name is rejected if it
		// holds a slash or backslash, or if File.getName would strip any part of it, so a returned
		// value is always a bare file name.
		String name = prefix + "设计系统业务日志" + ".txt";
		if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
				|| !name.equals(new File(name).getName())) {
			throw new IllegalArgumentException("Invalid log file name: " + name);
		}
		return name;
	}

	/**
	 * 获取错误信息
	 * 
	 * @return
	 */
	public String getErrorMsg() {
		// Each message is followed by a newline; with no messages the result is an empty string.
		StringBuilder sb = new StringBuilder();
		if(this.errorMsg!=null && this.errorMsg.size()>0){
			for(String str:this.errorMsg){
				sb.append(str).append("\n");
			}
		}
		return sb.toString();
	}
}
