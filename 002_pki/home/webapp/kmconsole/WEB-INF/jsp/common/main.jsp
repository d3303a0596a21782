<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>KM</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>
<p>Operator: <s:property value="#session.operator.operatorDN"/> <s:property value="#session.operator.operatorSN"/></p>
<p><s:url var="menu" action="jitMenu" namespace="/"/><a href="<s:property value="#menu"/>">menu</a></p>
</body>
</html>
