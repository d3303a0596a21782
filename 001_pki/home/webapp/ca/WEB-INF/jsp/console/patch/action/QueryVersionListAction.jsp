<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>QueryVersionListAction</title></head>
<body>
<h3>QueryVersionListAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>msg</th><td><v:show name="msg"/></td></tr>
<tr><th>version</th><td><v:show name="version"/></td></tr>
<tr><th>versionList</th><td><v:show name="versionList"/></td></tr>
</table>
<form action="/console/queryVersionListAction.action" method="post">
<table>
<tr><th>version</th><td><input type="text" name="version" value="<s:property value="version"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
