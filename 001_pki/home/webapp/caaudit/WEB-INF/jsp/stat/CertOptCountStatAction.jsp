<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CertOptCountStatAction</title></head>
<body>
<h3>CertOptCountStatAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>certCountBeanList</th><td><v:show name="certCountBeanList"/></td></tr>
<tr><th>currentTime</th><td><v:show name="currentTime"/></td></tr>
<tr><th>errFlag</th><td><v:show name="errFlag"/></td></tr>
<tr><th>ifHidden</th><td><v:show name="ifHidden"/></td></tr>
<tr><th>lastYear</th><td><v:show name="lastYear"/></td></tr>
<tr><th>modulaName</th><td><v:show name="modulaName"/></td></tr>
<tr><th>queryParam</th><td><v:show name="queryParam"/></td></tr>
</table>
<form action="/certOptCountStatAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>queryParam.ctmlName</th><td><input type="text" name="queryParam.ctmlName" value="<s:property value="queryParam.ctmlName"/>"/></td></tr>
<tr><th>queryParam.endYear</th><td><input type="text" name="queryParam.endYear" value="<s:property value="queryParam.endYear"/>"/></td></tr>
<tr><th>queryParam.inputYear</th><td><input type="text" name="queryParam.inputYear" value="<s:property value="queryParam.inputYear"/>"/></td></tr>
<tr><th>queryParam.interval</th><td><input type="text" name="queryParam.interval" value="<s:property value="queryParam.interval"/>"/></td></tr>
<tr><th>queryParam.operResult</th><td><input type="text" name="queryParam.operResult" value="<s:property value="queryParam.operResult"/>"/></td></tr>
<tr><th>queryParam.optBeginTime</th><td><input type="text" name="queryParam.optBeginTime" value="<s:property value="queryParam.optBeginTime"/>"/></td></tr>
<tr><th>queryParam.optEndTime</th><td><input type="text" name="queryParam.optEndTime" value="<s:property value="queryParam.optEndTime"/>"/></td></tr>
<tr><th>queryParam.optType</th><td><input type="text" name="queryParam.optType" value="<s:property value="queryParam.optType"/>"/></td></tr>
<tr><th>queryParam.startYear</th><td><input type="text" name="queryParam.startYear" value="<s:property value="queryParam.startYear"/>"/></td></tr>
<tr><th>queryParam.viewTypeSelect</th><td><input type="text" name="queryParam.viewTypeSelect" value="<s:property value="queryParam.viewTypeSelect"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
<input type="submit" name="method:viewErr" value="viewErr"/>
</form>
</body>
</html>
