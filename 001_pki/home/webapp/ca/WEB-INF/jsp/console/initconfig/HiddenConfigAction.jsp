<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>HiddenConfigAction</title></head>
<body>
<h3>HiddenConfigAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>key</th><td><v:show name="key"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>prop</th><td><v:show name="prop"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>value</th><td><v:show name="value"/></td></tr>
</table>
<form action="/console/hiddenConfigAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
