<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>QueryPatchAction</title></head>
<body>
<h3>QueryPatchAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>local</th><td><v:show name="local"/></td></tr>
<tr><th>msg</th><td><v:show name="msg"/></td></tr>
<tr><th>plist</th><td><v:show name="plist"/></td></tr>
</table>
<s:iterator value="plist">
<form action="/console/downloadPatchAction.action" method="post">
<input type="hidden" name="patchEntity.id" value="<s:property value="id"/>"/>
<input type="hidden" name="patchEntity.name" value="<s:property value="name"/>"/>
<input type="hidden" name="patchEntity.path" value="<s:property value="name"/>"/>
<input type="hidden" name="patchEntity.size" value="<s:property value="size"/>"/>
<s:property value="name"/> <input type="submit" value="download"/>
</form>
<form action="/console/updateCenterPatchAction.action" method="post">
<input type="hidden" name="patchEntity.id" value="<s:property value="id"/>"/>
<input type="submit" value="update"/>
</form>
</s:iterator>
<form action="/console/queryPatchAction.action" method="post">
<table>
<tr><th>local</th><td><input type="text" name="local" value="<s:property value="local"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
