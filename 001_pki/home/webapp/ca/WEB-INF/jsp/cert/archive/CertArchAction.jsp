<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CertArchAction</title></head>
<body>
<h3>CertArchAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>certInfo</th><td><v:show name="certInfo"/></td></tr>
<tr><th>certStatus</th><td><v:show name="certStatus"/></td></tr>
<tr><th>ctmlList</th><td><v:show name="ctmlList"/></td></tr>
<tr><th>ctmlName</th><td><v:show name="ctmlName"/></td></tr>
<tr><th>day</th><td><v:show name="day"/></td></tr>
<tr><th>list</th><td><v:show name="list"/></td></tr>
<tr><th>pageFlag</th><td><v:show name="pageFlag"/></td></tr>
<tr><th>startDate</th><td><v:show name="startDate"/></td></tr>
<tr><th>totallist</th><td><v:show name="totallist"/></td></tr>
</table>
<form action="/certArchAction.action" method="post">
<table>
<tr><th>certStatus</th><td><input type="text" name="certStatus" value="<s:property value="certStatus"/>"/></td></tr>
<tr><th>ctmlName</th><td><s:select name="ctmlName" list="ctmlList" listKey="key" listValue="value" value="ctmlName" theme="simple"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>day</th><td><input type="text" name="day" value="<s:property value="day"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
