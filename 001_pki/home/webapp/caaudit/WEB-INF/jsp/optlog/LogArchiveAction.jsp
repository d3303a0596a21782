<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>LogArchiveAction</title></head>
<body>
<h3>LogArchiveAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>archiveMode</th><td><v:show name="archiveMode"/></td></tr>
<tr><th>archiveModeSelection</th><td><v:show name="archiveModeSelection"/></td></tr>
<tr><th>currentTime</th><td><v:show name="currentTime"/></td></tr>
<tr><th>lastYear</th><td><v:show name="lastYear"/></td></tr>
<tr><th>logCount</th><td><v:show name="logCount"/></td></tr>
<tr><th>month</th><td><v:show name="month"/></td></tr>
<tr><th>optBeginTime</th><td><v:show name="optBeginTime"/></td></tr>
<tr><th>optEndTime</th><td><v:show name="optEndTime"/></td></tr>
<tr><th>year</th><td><v:show name="year"/></td></tr>
</table>
<form action="/logArchiveAction.action" method="post">
<table>
<tr><th>archiveMode</th><td><input type="text" name="archiveMode" value="<s:property value="archiveMode"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>optBeginTime</th><td><input type="text" name="optBeginTime" value="<s:property value="optBeginTime"/>"/></td></tr>
<tr><th>optEndTime</th><td><input type="text" name="optEndTime" value="<s:property value="optEndTime"/>"/></td></tr>
<tr><th>year</th><td><input type="text" name="year" value="<s:property value="year"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
