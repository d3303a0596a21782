<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>UpdatePatchAction</title></head>
<body>
<h3>UpdatePatchAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>msg</th><td><v:show name="msg"/></td></tr>
<tr><th>upfileName</th><td><v:show name="upfileName"/></td></tr>
</table>
<form action="/console/updatePatchAction.action" method="post" enctype="multipart/form-data">
<table>
<tr><th>updatePatch</th><td><input type="file" name="updatePatch"/></td></tr>
<tr><th>upfileName</th><td><input type="text" name="upfileName" value="<s:property value="upfileName"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
