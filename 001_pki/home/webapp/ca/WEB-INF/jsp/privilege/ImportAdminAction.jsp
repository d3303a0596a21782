<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>ImportAdminAction</title></head>
<body>
<h3>ImportAdminAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>cerFileContentType</th><td><v:show name="cerFileContentType"/></td></tr>
<tr><th>cerFileFileName</th><td><v:show name="cerFileFileName"/></td></tr>
<tr><th>oldAuditAdminDN</th><td><v:show name="oldAuditAdminDN"/></td></tr>
<tr><th>oldEndTime</th><td><v:show name="oldEndTime"/></td></tr>
<tr><th>oldStartTime</th><td><v:show name="oldStartTime"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
</table>
<form action="/importAdmin.action" method="post" enctype="multipart/form-data">
<table>
<tr><th>cerFile</th><td><input type="file" name="cerFile"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
