<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%@ page import="com.renrirex.eqrr.helper.RulesetDownLoadHelper"
%><%
	// 下载运行系统的规则集jar(规则应用标签@规则集标签.jar)。请求参数：rulesetId 规则集id
	new RulesetDownLoadHelper().downloadRuleset(pageContext);
	if (!response.isCommitted()) {
		out.print("规则集不存在或没有资源：" + request.getParameter("rulesetId"));
	}
%>
