<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>LogArchiveAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>logCount</th><td><s:property value="logCount"/></td></tr>
</table>
<h4>logArchive</h4>
<s:form action="logArchive" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>archiveMode</th><td><s:select name="archiveMode" list="archiveModeSelection"/></td></tr>
<tr><th>optBeginTime</th><td><s:textfield name="optBeginTime"/></td></tr>
<tr><th>optEndTime</th><td><s:textfield name="optEndTime"/></td></tr>
<tr><th>year</th><td><s:textfield name="year"/></td></tr>
<tr><th>month</th><td><s:textfield name="month"/></td></tr>
<tr><td colspan="2"><s:submit value="logArchive" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
