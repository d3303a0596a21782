<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>SM2keyConfigAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>result</th><td><s:property value="result"/></td></tr>
<tr><th>txt_App</th><td><s:property value="txt_App"/></td></tr>
</table>
<h4>sm2keyConfig</h4>
<s:form action="sm2keyConfig" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><td colspan="2"><s:submit value="sm2keyConfig" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
