<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%-- the menu after login: the login is complete, later requests only need the session operator --%>
<% session.setAttribute("isFirst", "false"); %>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CA控制台</title></head>
<body>
<h3>CA控制台</h3>
<p>管理员: <s:property value="#session.adminName"/>, <s:property value="#session.operator_cn"/> 
<s:if test="#session.day != null">, 证书剩余有效天数: <s:property value="#session.day"/></s:if></p>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<s:if test="sysInitT != null">
<h4><s:property value="sysInitT"/></h4>
<ul>
<s:iterator value="tempList"><s:if test="parentMenu == sysInitT"><li><a href="<s:property value="url" escapeHtml="false"/>"><s:property value="childMenu"/></a></li></s:if></s:iterator>
</ul>
</s:if>
<s:if test="sysConfigT != null">
<h4><s:property value="sysConfigT"/></h4>
<ul>
<s:iterator value="tempList"><s:if test="parentMenu == sysConfigT"><li><a href="<s:property value="url" escapeHtml="false"/>"><s:property value="childMenu"/></a></li></s:if></s:iterator>
</ul>
</s:if>
<s:if test="sysManageT != null">
<h4><s:property value="sysManageT"/></h4>
<ul>
<s:iterator value="tempList"><s:if test="parentMenu == sysManageT"><li><a href="<s:property value="url" escapeHtml="false"/>"><s:property value="childMenu"/></a></li></s:if></s:iterator>
</ul>
</s:if>
<s:if test="sysDealT != null">
<h4><s:property value="sysDealT"/></h4>
<ul>
<s:iterator value="tempList"><s:if test="parentMenu == sysDealT"><li><a href="<s:property value="url" escapeHtml="false"/>"><s:property value="childMenu"/></a></li></s:if></s:iterator>
</ul>
</s:if>
<s:if test="addCertMangerT != null">
<h4><s:property value="addCertMangerT"/></h4>
<ul>
<s:iterator value="tempList"><s:if test="parentMenu == addCertMangerT"><li><a href="<s:property value="url" escapeHtml="false"/>"><s:property value="childMenu"/></a></li></s:if></s:iterator>
</ul>
</s:if>
<s:if test="extCertMangerT != null">
<h4><s:property value="extCertMangerT"/></h4>
<ul>
<s:iterator value="tempList"><s:if test="parentMenu == extCertMangerT"><li><a href="<s:property value="url" escapeHtml="false"/>"><s:property value="childMenu"/></a></li></s:if></s:iterator>
</ul>
</s:if>

</body>
</html>
