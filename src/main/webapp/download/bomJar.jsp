<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%@ page import="com.renrirex.eqrd.builder.BomJarDownloader"
%><%
	// 下载视图域的业务模型jar(bom.jar)。请求参数：bomViewDomainId 视图域id
	BomJarDownloader downloader = new BomJarDownloader();
	if (downloader.isValidBomView(pageContext)) {
		downloader.download(pageContext);
	} else {
		out.print(downloader.getErrorMsg());
	}
%>
