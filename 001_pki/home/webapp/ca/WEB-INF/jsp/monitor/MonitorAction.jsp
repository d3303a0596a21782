<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>MonitorAction</title></head>
<body>
<h3>MonitorAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>caName</th><td><v:show name="caName"/></td></tr>
<tr><th>detail</th><td><v:show name="detail"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>resultLine</th><td><v:show name="resultLine"/></td></tr>
<tr><th>version</th><td><v:show name="version"/></td></tr>
</table>
<form action="/monitorAction.action" method="post">
<table>
<tr><th>caName</th><td><input type="text" name="caName" value="<s:property value="caName"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>detail</th><td><input type="text" name="detail" value="<s:property value="detail"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>resultLine</th><td><input type="text" name="resultLine" value="<s:property value="resultLine"/>"/></td></tr>
<tr><th>version</th><td><input type="text" name="version" value="<s:property value="version"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
