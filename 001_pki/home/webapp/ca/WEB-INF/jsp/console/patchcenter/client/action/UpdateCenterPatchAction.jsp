<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>UpdateCenterPatchAction</title></head>
<body>
<h3>UpdateCenterPatchAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>msg</th><td><v:show name="msg"/></td></tr>
<tr><th>patchEntity</th><td><v:show name="patchEntity"/></td></tr>
</table>
<form action="/console/updateCenterPatchAction.action" method="post">
<table>
<tr><th>patchEntity.id</th><td><input type="text" name="patchEntity.id" value="<s:property value="patchEntity.id"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
