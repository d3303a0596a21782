<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>QueryAllCtmlAction</title></head>
<body>
<h3>QueryAllCtmlAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>ctmlList</th><td><v:show name="ctmlList"/></td></tr>
<tr><th>number</th><td><v:show name="number"/></td></tr>
<tr><th>roleid</th><td><v:show name="roleid"/></td></tr>
<tr><th>type</th><td><v:show name="type"/></td></tr>
</table>
<form action="/queryAllCtmlAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>roleid</th><td><input type="text" name="roleid" value="<s:property value="roleid"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
