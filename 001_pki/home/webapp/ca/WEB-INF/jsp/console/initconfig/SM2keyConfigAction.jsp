<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>SM2keyConfigAction</title></head>
<body>
<h3>SM2keyConfigAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>ctmlList</th><td><v:show name="ctmlList"/></td></tr>
<tr><th>ctmlName</th><td><v:show name="ctmlName"/></td></tr>
<tr><th>keyAPINameList</th><td><v:show name="keyAPINameList"/></td></tr>
<tr><th>keyTypeNameList</th><td><v:show name="keyTypeNameList"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>sm2CtmlList</th><td><v:show name="sm2CtmlList"/></td></tr>
<tr><th>txt_App</th><td><v:show name="txt_App"/></td></tr>
</table>
<form action="/SM2keyConfigAction.action" method="post">
<table>
<tr><th>ctmlName</th><td><s:select name="ctmlName" list="ctmlList" listKey="key" listValue="value" value="ctmlName" theme="simple"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>keyAPINameList</th><td><input type="text" name="keyAPINameList" value="<s:property value="keyAPINameList"/>"/></td></tr>
<tr><th>keyTypeNameList</th><td><input type="text" name="keyTypeNameList" value="<s:property value="keyTypeNameList"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>txt_App</th><td><input type="text" name="txt_App" value="<s:property value="txt_App"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
