<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>DownloadPatchAction</title></head>
<body>
<h3>DownloadPatchAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>msg</th><td><v:show name="msg"/></td></tr>
<tr><th>patchEntity</th><td><v:show name="patchEntity"/></td></tr>
</table>
<form action="/console/downloadPatchAction.action" method="post">
<table>
<tr><th>patchEntity.content</th><td><input type="text" name="patchEntity.content" value="<s:property value="patchEntity.content"/>"/></td></tr>
<tr><th>patchEntity.id</th><td><input type="text" name="patchEntity.id" value="<s:property value="patchEntity.id"/>"/></td></tr>
<tr><th>patchEntity.name</th><td><input type="text" name="patchEntity.name" value="<s:property value="patchEntity.name"/>"/></td></tr>
<tr><th>patchEntity.path</th><td><input type="text" name="patchEntity.path" value="<s:property value="patchEntity.path"/>"/></td></tr>
<tr><th>patchEntity.size</th><td><input type="text" name="patchEntity.size" value="<s:property value="patchEntity.size"/>"/></td></tr>
<tr><th>patchEntity.state</th><td><input type="text" name="patchEntity.state" value="<s:property value="patchEntity.state"/>"/></td></tr>
<tr><th>patchEntity.version</th><td><input type="text" name="patchEntity.version" value="<s:property value="patchEntity.version"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
