<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%-- the menu after login: the login is complete, later requests only need the session operator --%>
<% session.setAttribute("isFirst", "false"); %>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CA管理</title></head>
<body>
<h3>CA管理</h3>
<p>操作员: <s:property value="#session.operator_cn"/> (<s:property value="operatorSN"/>)
<s:if test="#session.day != null">, 证书剩余有效天数: <s:property value="#session.day"/></s:if></p>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<s:if test="pageCertAdmin != null">
<h4><s:property value="pageCertAdmin"/></h4>
<ul>
<s:iterator value="tempList"><s:if test="parentMenu == pageCertAdmin"><li><a href="<s:property value="url" escapeHtml="false"/>"><s:property value="childMenu"/></a></li></s:if></s:iterator>
</ul>
</s:if>
<s:if test="pageSystemAdmin != null">
<h4><s:property value="pageSystemAdmin"/></h4>
<ul>
<s:iterator value="tempList"><s:if test="parentMenu == pageSystemAdmin"><li><a href="<s:property value="url" escapeHtml="false"/>"><s:property value="childMenu"/></a></li></s:if></s:iterator>
</ul>
</s:if>
<s:if test="pageDataStat != null">
<h4><s:property value="pageDataStat"/></h4>
<ul>
<s:iterator value="tempList"><s:if test="parentMenu == pageDataStat"><li><a href="<s:property value="url" escapeHtml="false"/>"><s:property value="childMenu"/></a></li></s:if></s:iterator>
</ul>
</s:if>
<s:if test="pageAuditAdmin != null">
<h4><s:property value="pageAuditAdmin"/></h4>
<ul>
<s:iterator value="tempList"><s:if test="parentMenu == pageAuditAdmin"><li><a href="<s:property value="url" escapeHtml="false"/>"><s:property value="childMenu"/></a></li></s:if></s:iterator>
</ul>
</s:if>
<s:if test="pageStatAdmin != null">
<h4><s:property value="pageStatAdmin"/></h4>
<ul>
<s:iterator value="tempList"><s:if test="parentMenu == pageStatAdmin"><li><a href="<s:property value="url" escapeHtml="false"/>"><s:property value="childMenu"/></a></li></s:if></s:iterator>
</ul>
</s:if>

</body>
</html>
