<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>GenAcrossReq</title></head>
<body>
<h3>GenAcrossReq</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>reqType</th><td><v:show name="reqType"/></td></tr>
<tr><th>reqcontent</th><td><v:show name="reqcontent"/></td></tr>
<tr><th>success</th><td><v:show name="success"/></td></tr>
</table>
<form action="/console/ext/genAcrossReq.action" method="post">
<table>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>reqcontent</th><td><input type="text" name="reqcontent" value="<s:property value="reqcontent"/>"/></td></tr>
<tr><th>success</th><td><input type="text" name="success" value="<s:property value="success"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
