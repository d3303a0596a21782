<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>SaveAndRegisterServerAction</title></head>
<body>
<h3>SaveAndRegisterServerAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>ip</th><td><v:show name="ip"/></td></tr>
<tr><th>isauto</th><td><v:show name="isauto"/></td></tr>
<tr><th>msg</th><td><v:show name="msg"/></td></tr>
<tr><th>period</th><td><v:show name="period"/></td></tr>
<tr><th>periodType</th><td><v:show name="periodType"/></td></tr>
<tr><th>port</th><td><v:show name="port"/></td></tr>
<tr><th>startTime</th><td><v:show name="startTime"/></td></tr>
</table>
<form action="/console/saveAndRegisterServerAction.action" method="post">
<table>
<tr><th>ip</th><td><input type="text" name="ip" value="<s:property value="ip"/>"/></td></tr>
<tr><th>isauto</th><td><input type="text" name="isauto" value="<s:property value="isauto"/>"/></td></tr>
<tr><th>period</th><td><input type="text" name="period" value="<s:property value="period"/>"/></td></tr>
<tr><th>periodType</th><td><input type="text" name="periodType" value="<s:property value="periodType"/>"/></td></tr>
<tr><th>port</th><td><input type="text" name="port" value="<s:property value="port"/>"/></td></tr>
<tr><th>startTime</th><td><input type="text" name="startTime" value="<s:property value="startTime"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
