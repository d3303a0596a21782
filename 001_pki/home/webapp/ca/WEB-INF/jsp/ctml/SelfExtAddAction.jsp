<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>SelfExtAddAction</title></head>
<body>
<h3>SelfExtAddAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>description</th><td><v:show name="description"/></td></tr>
<tr><th>encodeType</th><td><v:show name="encodeType"/></td></tr>
<tr><th>encodeTypeList</th><td><v:show name="encodeTypeList"/></td></tr>
<tr><th>name</th><td><v:show name="name"/></td></tr>
<tr><th>oid</th><td><v:show name="oid"/></td></tr>
<tr><th>queryStatus</th><td><v:show name="queryStatus"/></td></tr>
</table>
<form action="/SelfExtAddAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>description</th><td><input type="text" name="description" value="<s:property value="description"/>"/></td></tr>
<tr><th>encodeType</th><td><input type="text" name="encodeType" value="<s:property value="encodeType"/>"/></td></tr>
<tr><th>name</th><td><input type="text" name="name" value="<s:property value="name"/>"/></td></tr>
<tr><th>oid</th><td><input type="text" name="oid" value="<s:property value="oid"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
