<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>TestBackupFtpAction</title></head>
<body>
<h3>TestBackupFtpAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>ftpConfig</th><td><v:show name="ftpConfig"/></td></tr>
<tr><th>msg</th><td><v:show name="msg"/></td></tr>
</table>
<form action="/console/testBackupFtpAction.action" method="post">
<table>
<tr><th>ftpConfig.address</th><td><input type="text" name="ftpConfig.address" value="<s:property value="ftpConfig.address"/>"/></td></tr>
<tr><th>ftpConfig.folder</th><td><input type="text" name="ftpConfig.folder" value="<s:property value="ftpConfig.folder"/>"/></td></tr>
<tr><th>ftpConfig.password</th><td><input type="text" name="ftpConfig.password" value="<s:property value="ftpConfig.password"/>"/></td></tr>
<tr><th>ftpConfig.port</th><td><input type="text" name="ftpConfig.port" value="<s:property value="ftpConfig.port"/>"/></td></tr>
<tr><th>ftpConfig.username</th><td><input type="text" name="ftpConfig.username" value="<s:property value="ftpConfig.username"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
