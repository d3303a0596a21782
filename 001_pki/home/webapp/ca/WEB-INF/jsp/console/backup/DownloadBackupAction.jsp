<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>DownloadBackupAction</title></head>
<body>
<h3>DownloadBackupAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>backName</th><td><v:show name="backName"/></td></tr>
<tr><th>backupid</th><td><v:show name="backupid"/></td></tr>
</table>
<form action="/console/downloadBackupAction.action" method="post">
<table>
<tr><th>backName</th><td><input type="text" name="backName" value="<s:property value="backName"/>"/></td></tr>
<tr><th>backupid</th><td><input type="text" name="backupid" value="<s:property value="backupid"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
