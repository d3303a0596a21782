<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>AdminDeleteAction</title></head>
<body>
<h3>AdminDeleteAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>adminInfoList</th><td><v:show name="adminInfoList"/></td></tr>
<tr><th>adminSnArray</th><td><v:show name="adminSnArray"/></td></tr>
<tr><th>submitSrc</th><td><v:show name="submitSrc"/></td></tr>
</table>
<form action="/adminDeleteAction.action" method="post">
<table>
<tr><th>adminSnArray</th><td><input type="text" name="adminSnArray" value="<s:property value="adminSnArray"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>submitSrc</th><td><input type="text" name="submitSrc" value="<s:property value="submitSrc"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
