<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%@ page import="com.renrirex.eqrd.builder.LogDownloader"
%><%
	// 下载设计系统业务日志(txt)。请求参数：startDate、endDate 起止日期yyyyMMdd，均可为空
	LogDownloader downloader = new LogDownloader();
	downloader.download(pageContext);
	if (!response.isCommitted()) {
		out.print(downloader.getErrorMsg());
	}
%>
