<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>AppointSuperAdmin</title></head>
<body>
<h3>AppointSuperAdmin</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>cerFileContentType</th><td><v:show name="cerFileContentType"/></td></tr>
<tr><th>cerFileFileName</th><td><v:show name="cerFileFileName"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>oldEndTime</th><td><v:show name="oldEndTime"/></td></tr>
<tr><th>oldStartTime</th><td><v:show name="oldStartTime"/></td></tr>
<tr><th>oldSuperAdminDN</th><td><v:show name="oldSuperAdminDN"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
</table>
<form action="/console/appointSuperAdmin.action" method="post" enctype="multipart/form-data">
<table>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>cerFile</th><td><input type="file" name="cerFile"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>oldEndTime</th><td><input type="text" name="oldEndTime" value="<s:property value="oldEndTime"/>"/></td></tr>
<tr><th>oldStartTime</th><td><input type="text" name="oldStartTime" value="<s:property value="oldStartTime"/>"/></td></tr>
<tr><th>oldSuperAdminDN</th><td><input type="text" name="oldSuperAdminDN" value="<s:property value="oldSuperAdminDN"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
