<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>JitMenu menu</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<p>Operator: <s:property value="operatorSN"/></p>
<s:iterator value="{KEYADMIN, SYSTEMADMIN}" var="g">
<h4><s:property value="#g"/></h4>
<ul>
<s:iterator value="tempList"><s:if test="parentMenu != null && parentMenu == #g">
<li><a href="<s:url value="%{url}"/>"><s:property value="childMenu"/></a></li>
</s:if></s:iterator>
</ul>
</s:iterator>
<p><s:url var="exit" action="exitBusiness" namespace="/"/><a href="<s:property value="#exit"/>">Exit</a></p>

</body>
</html>
