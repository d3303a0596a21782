<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>SelfExtUpdateAction</title></head>
<body>
<h3>SelfExtUpdateAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>encodeTypeList</th><td><v:show name="encodeTypeList"/></td></tr>
<tr><th>queryStatus</th><td><v:show name="queryStatus"/></td></tr>
<tr><th>selfExt</th><td><v:show name="selfExt"/></td></tr>
</table>
<form action="/SelfExtUpdateAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>queryStatus</th><td><input type="text" name="queryStatus" value="<s:property value="queryStatus"/>"/></td></tr>
<tr><th>selfExt.selfextDescription</th><td><input type="text" name="selfExt.selfextDescription" value="<s:property value="selfExt.selfextDescription"/>"/></td></tr>
<tr><th>selfExt.selfextEncodetype</th><td><input type="text" name="selfExt.selfextEncodetype" value="<s:property value="selfExt.selfextEncodetype"/>"/></td></tr>
<tr><th>selfExt.selfextName</th><td><input type="text" name="selfExt.selfextName" value="<s:property value="selfExt.selfextName"/>"/></td></tr>
<tr><th>selfExt.selfextStatus</th><td><input type="text" name="selfExt.selfextStatus" value="<s:property value="selfExt.selfextStatus"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
