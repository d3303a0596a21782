<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>ReadBackupConfigAction</title></head>
<body>
<h3>ReadBackupConfigAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>backupconfig</th><td><v:show name="backupconfig"/></td></tr>
<tr><th>msg</th><td><v:show name="msg"/></td></tr>
</table>
<form action="/console/saveBackupConfigAction.action" method="post">
<table>
<tr><th>backupconfig.auto</th><td><input type="text" name="backupconfig.auto" value="<s:property value="backupconfig.auto"/>"/></td></tr>
<tr><th>backupconfig.period</th><td><input type="text" name="backupconfig.period" value="<s:property value="backupconfig.period"/>"/></td></tr>
<tr><th>backupconfig.periodType</th><td><input type="text" name="backupconfig.periodType" value="<s:property value="backupconfig.periodType"/>"/></td></tr>
<tr><th>backupconfig.startTime</th><td><input type="text" name="backupconfig.startTime" value="<s:property value="backupconfig.startTime"/>"/></td></tr>
<tr><th>backupconfig.position</th><td><input type="text" name="backupconfig.position" value="<s:property value="backupconfig.position"/>"/></td></tr>
<tr><th>backupconfig.ftpConfig.address</th><td><input type="text" name="backupconfig.ftpConfig.address" value="<s:property value="backupconfig.ftpConfig.address"/>"/></td></tr>
<tr><th>backupconfig.ftpConfig.port</th><td><input type="text" name="backupconfig.ftpConfig.port" value="<s:property value="backupconfig.ftpConfig.port"/>"/></td></tr>
<tr><th>backupconfig.ftpConfig.username</th><td><input type="text" name="backupconfig.ftpConfig.username" value="<s:property value="backupconfig.ftpConfig.username"/>"/></td></tr>
<tr><th>backupconfig.ftpConfig.password</th><td><input type="text" name="backupconfig.ftpConfig.password" value="<s:property value="backupconfig.ftpConfig.password"/>"/></td></tr>
<tr><th>backupconfig.ftpConfig.folder</th><td><input type="text" name="backupconfig.ftpConfig.folder" value="<s:property value="backupconfig.ftpConfig.folder"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
