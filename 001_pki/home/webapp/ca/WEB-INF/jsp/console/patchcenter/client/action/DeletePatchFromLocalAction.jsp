<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>DeletePatchFromLocalAction</title></head>
<body>
<h3>DeletePatchFromLocalAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>msg</th><td><v:show name="msg"/></td></tr>
<tr><th>patchIDs</th><td><v:show name="patchIDs"/></td></tr>
</table>
<form action="/console/deletePatchFromLocalAction.action" method="post">
<table>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
