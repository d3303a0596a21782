<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Not initialised</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>
<p><s:text name="lab.noinited"/></p>
<p><s:url var="menu" action="consoleMenu" namespace="/console"/><a href="<s:property value="#menu"/>">menu</a></p>
</body>
</html>
