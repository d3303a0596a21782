<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CtmlDelAction</title></head>
<body>
<h3>CtmlDelAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>batchErrList</th><td><v:show name="batchErrList"/></td></tr>
<tr><th>ctml</th><td><v:show name="ctml"/></td></tr>
<tr><th>namearr</th><td><v:show name="namearr"/></td></tr>
<tr><th>status</th><td><v:show name="status"/></td></tr>
<tr><th>successNum</th><td><v:show name="successNum"/></td></tr>
</table>
<form action="/CtmlDelAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>namearr</th><td><input type="text" name="namearr" value="<s:property value="namearr"/>"/></td></tr>
<tr><th>status</th><td><input type="text" name="status" value="<s:property value="status"/>"/></td></tr>
<tr><th>successNum</th><td><input type="text" name="successNum" value="<s:property value="successNum"/>"/></td></tr>
<tr><th>ctml.ca_id</th><td><input type="text" name="ctml.ca_id" value="<s:property value="ctml.ca_id"/>"/></td></tr>
<tr><th>ctml.createTime</th><td><input type="text" name="ctml.createTime" value="<s:property value="ctml.createTime"/>"/></td></tr>
<tr><th>ctml.description</th><td><input type="text" name="ctml.description" value="<s:property value="ctml.description"/>"/></td></tr>
<tr><th>ctml.id</th><td><input type="text" name="ctml.id" value="<s:property value="ctml.id"/>"/></td></tr>
<tr><th>ctml.kmKeyQty</th><td><input type="text" name="ctml.kmKeyQty" value="<s:property value="ctml.kmKeyQty"/>"/></td></tr>
<tr><th>ctml.name</th><td><input type="text" name="ctml.name" value="<s:property value="ctml.name"/>"/></td></tr>
<tr><th>ctml.policyInfo</th><td><input type="text" name="ctml.policyInfo" value="<s:property value="ctml.policyInfo"/>"/></td></tr>
<tr><th>ctml.signServer</th><td><input type="text" name="ctml.signServer" value="<s:property value="ctml.signServer"/>"/></td></tr>
<tr><th>ctml.status</th><td><input type="text" name="ctml.status" value="<s:property value="ctml.status"/>"/></td></tr>
<tr><th>ctml.type</th><td><input type="text" name="ctml.type" value="<s:property value="ctml.type"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
