<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CtmlImportAction</title></head>
<body>
<h3>CtmlImportAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>coverOriginalCtml</th><td><v:show name="coverOriginalCtml"/></td></tr>
<tr><th>failCtmlImportList</th><td><v:show name="failCtmlImportList"/></td></tr>
<tr><th>successCtmlImportList</th><td><v:show name="successCtmlImportList"/></td></tr>
</table>
<form action="/CtmlImportAction.action" method="post" enctype="multipart/form-data">
<table>
<tr><th>coverOriginalCtml</th><td><input type="text" name="coverOriginalCtml" value="<s:property value="coverOriginalCtml"/>"/></td></tr>
<tr><th>ctmlNameListZip</th><td><input type="file" name="ctmlNameListZip"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
