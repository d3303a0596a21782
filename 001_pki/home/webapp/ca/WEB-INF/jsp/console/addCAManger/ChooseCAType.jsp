<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>ChooseCAType</title></head>
<body>
<h3>ChooseCAType</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>caSubjectKey</th><td><v:show name="caSubjectKey"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>path</th><td><v:show name="path"/></td></tr>
<tr><th>type</th><td><v:show name="type"/></td></tr>
</table>
<form action="/console/add/chooseCAType.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>path</th><td><input type="text" name="path" value="<s:property value="path"/>"/></td></tr>
<tr><th>type</th><td><input type="text" name="type" value="<s:property value="type"/>"/></td></tr>
</table>
<%-- putCAtype saves type (rootCA or childCA) as caType of CAConfig.xml; it returns no page --%>
<input type="submit" name="method:putCAtype" value="putCAtype"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
