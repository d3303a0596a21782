<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>DebugMode input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<h4>debugMode</h4>
<s:form action="debugMode" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>debugStatus</th><td><s:textfield name="debugStatus"/></td></tr>
<tr><td colspan="2"><s:submit value="debugMode" theme="simple"/></td></tr>
</table>
</s:form>
<h4>debugModeDownLogFile</h4>
<s:form action="debugModeDownLogFile" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>fileName</th><td><s:textfield name="fileName"/></td></tr>
<tr><td colspan="2"><s:submit value="debugModeDownLogFile" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
