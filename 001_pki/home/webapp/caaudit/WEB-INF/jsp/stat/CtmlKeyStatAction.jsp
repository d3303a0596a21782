<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CtmlKeyStatAction</title></head>
<body>
<h3>CtmlKeyStatAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>currentTime</th><td><v:show name="currentTime"/></td></tr>
<tr><th>excelNull</th><td><v:show name="excelNull"/></td></tr>
<tr><th>impExcel</th><td><v:show name="impExcel"/></td></tr>
<tr><th>lastYear</th><td><v:show name="lastYear"/></td></tr>
<tr><th>optBeginTime</th><td><v:show name="optBeginTime"/></td></tr>
<tr><th>optEndTime</th><td><v:show name="optEndTime"/></td></tr>
<tr><th>resultList</th><td><v:show name="resultList"/></td></tr>
<tr><th>resultMap</th><td><v:show name="resultMap"/></td></tr>
<tr><th>statAllHits</th><td><v:show name="statAllHits"/></td></tr>
<tr><th>statHoldCount</th><td><v:show name="statHoldCount"/></td></tr>
<tr><th>statRevokeCount</th><td><v:show name="statRevokeCount"/></td></tr>
<tr><th>statUseCount</th><td><v:show name="statUseCount"/></td></tr>
</table>
<form action="/ctmlKeyStatAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>impExcel</th><td><input type="text" name="impExcel" value="<s:property value="impExcel"/>"/></td></tr>
<tr><th>optBeginTime</th><td><input type="text" name="optBeginTime" value="<s:property value="optBeginTime"/>"/></td></tr>
<tr><th>optEndTime</th><td><input type="text" name="optEndTime" value="<s:property value="optEndTime"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
