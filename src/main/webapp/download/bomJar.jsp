<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%@ page import="com.renrirex.eqrd.builder.BomJarDownloader, com.renrirex.iplat4j.core.threadlocal.UserSession"
%><%
	// 下载视图域的业务模型jar(bom.jar)。请求参数：bomViewDomainId 视图域id
	// 业务模型属性的类型按会话中的规则应用(ruleAppId)解析，所以页面内绑定会话
	UserSession.bind(session, null, request.getRemoteAddr(), request.getContextPath());
	try {
		BomJarDownloader downloader = new BomJarDownloader();
		if (downloader.isValidBomView(pageContext)) {
			downloader.download(pageContext);
		} else {
			out.print(downloader.getErrorMsg());
		}
	} finally {
		UserSession.unbind();
	}
%>
