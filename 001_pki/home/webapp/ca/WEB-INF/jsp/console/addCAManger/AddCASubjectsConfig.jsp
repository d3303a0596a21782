<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>AddCASubjectsConfig</title></head>
<body>
<h3>AddCASubjectsConfig</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>addCASubject</th><td><v:show name="addCASubject"/></td></tr>
<tr><th>addcaCount</th><td><v:show name="addcaCount"/></td></tr>
<tr><th>caSignKeyTypeMap</th><td><v:show name="caSignKeyTypeMap"/></td></tr>
<tr><th>caSignKeyTypeMapPRI</th><td><v:show name="caSignKeyTypeMapPRI"/></td></tr>
<tr><th>caidIsInitMap</th><td><v:show name="caidIsInitMap"/></td></tr>
<tr><th>caidIsInitMapPRI</th><td><v:show name="caidIsInitMapPRI"/></td></tr>
<tr><th>caidTypeMap</th><td><v:show name="caidTypeMap"/></td></tr>
<tr><th>caidTypeMapPRI</th><td><v:show name="caidTypeMapPRI"/></td></tr>
<tr><th>count</th><td><v:show name="count"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>subjectCount</th><td><v:show name="subjectCount"/></td></tr>
<tr><th>subjectMap</th><td><v:show name="subjectMap"/></td></tr>
<tr><th>subjectMapExcludePRI</th><td><v:show name="subjectMapExcludePRI"/></td></tr>
<tr><th>subjectMapPRI</th><td><v:show name="subjectMapPRI"/></td></tr>
</table>
<form action="/console/add/addCASubjectsConfig.action" method="post">
<table>
<tr><th>addCASubject</th><td><input type="text" name="addCASubject" value="<s:property value="addCASubject"/>"/></td></tr>
<tr><th>addcaCount</th><td><input type="text" name="addcaCount" value="<s:property value="addcaCount"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>subjectCount</th><td><input type="text" name="subjectCount" value="<s:property value="subjectCount"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
