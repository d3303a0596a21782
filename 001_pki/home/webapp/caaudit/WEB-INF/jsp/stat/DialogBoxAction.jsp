<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>DialogBoxAction</title></head>
<body>
<h3>DialogBoxAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>certCtmlName</th><td><v:show name="certCtmlName"/></td></tr>
<tr><th>opertypeL</th><td><v:show name="opertypeL"/></td></tr>
<tr><th>selects</th><td><v:show name="selects"/></td></tr>
<tr><th>value</th><td><v:show name="value"/></td></tr>
<tr><th>values</th><td><v:show name="values"/></td></tr>
<tr><th>work</th><td><v:show name="work"/></td></tr>
</table>
<form action="/dialogBoxAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>value</th><td><input type="text" name="value" value="<s:property value="value"/>"/></td></tr>
<tr><th>work</th><td><input type="text" name="work" value="<s:property value="work"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
