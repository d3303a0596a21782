<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>SelfExtDelAction</title></head>
<body>
<h3>SelfExtDelAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>batchErrList</th><td><v:show name="batchErrList"/></td></tr>
<tr><th>encodeTypeList</th><td><v:show name="encodeTypeList"/></td></tr>
<tr><th>name</th><td><v:show name="name"/></td></tr>
<tr><th>selfExt</th><td><v:show name="selfExt"/></td></tr>
<tr><th>status</th><td><v:show name="status"/></td></tr>
<tr><th>successNum</th><td><v:show name="successNum"/></td></tr>
</table>
<form action="/SelfExtDelAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>name</th><td><input type="text" name="name" value="<s:property value="name"/>"/></td></tr>
<tr><th>status</th><td><input type="text" name="status" value="<s:property value="status"/>"/></td></tr>
<tr><th>successNum</th><td><input type="text" name="successNum" value="<s:property value="successNum"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
