<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>AddRAAdminAction</title></head>
<body>
<h3>AddRAAdminAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>endFlag</th><td><v:show name="endFlag"/></td></tr>
<tr><th>raBaseDn</th><td><v:show name="raBaseDn"/></td></tr>
<tr><th>raDescription</th><td><v:show name="raDescription"/></td></tr>
<tr><th>raName</th><td><v:show name="raName"/></td></tr>
</table>
<form action="/addRAAdminAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>endFlag</th><td><input type="text" name="endFlag" value="<s:property value="endFlag"/>"/></td></tr>
<tr><th>raBaseDn</th><td><input type="text" name="raBaseDn" value="<s:property value="raBaseDn"/>"/></td></tr>
<tr><th>raDescription</th><td><input type="text" name="raDescription" value="<s:property value="raDescription"/>"/></td></tr>
<tr><th>raName</th><td><input type="text" name="raName" value="<s:property value="raName"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
