<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>DebugMode</title></head>
<body>
<h3>DebugMode</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>debugStatus</th><td><v:show name="debugStatus"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>fileName</th><td><v:show name="fileName"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
</table>
<form action="/console/debugMode.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>debugStatus</th><td><input type="text" name="debugStatus" value="<s:property value="debugStatus"/>"/></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<s:property value="fileName"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
<input type="submit" name="method:downLogFile" value="downLogFile"/>
</form>
</body>
</html>
