<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>ArchCertQueryAction</title></head>
<body>
<h3>ArchCertQueryAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>backParam</th><td><v:show name="backParam"/></td></tr>
<tr><th>count</th><td><v:show name="count"/></td></tr>
<tr><th>ctmlList</th><td><v:show name="ctmlList"/></td></tr>
<tr><th>curPage</th><td><v:show name="curPage"/></td></tr>
<tr><th>currentTime</th><td><v:show name="currentTime"/></td></tr>
<tr><th>excelNull</th><td><v:show name="excelNull"/></td></tr>
<tr><th>ifHidden</th><td><v:show name="ifHidden"/></td></tr>
<tr><th>impExcel</th><td><v:show name="impExcel"/></td></tr>
<tr><th>isLoadData</th><td><v:show name="isLoadData"/></td></tr>
<tr><th>lastYear</th><td><v:show name="lastYear"/></td></tr>
<tr><th>limit</th><td><v:show name="limit"/></td></tr>
<tr><th>pager</th><td><v:show name="pager"/></td></tr>
<tr><th>pagerRow</th><td><v:show name="pagerRow"/></td></tr>
<tr><th>queryOrArc</th><td><v:show name="queryOrArc"/></td></tr>
<tr><th>queryParam</th><td><v:show name="queryParam"/></td></tr>
<tr><th>queryStatus</th><td><v:show name="queryStatus"/></td></tr>
<tr><th>queryType</th><td><v:show name="queryType"/></td></tr>
<tr><th>resultList</th><td><v:show name="resultList"/></td></tr>
<tr><th>start</th><td><v:show name="start"/></td></tr>
<tr><th>submitType</th><td><v:show name="submitType"/></td></tr>
<tr><th>type</th><td><v:show name="type"/></td></tr>
</table>
<form action="/archCertQueryAction.action" method="post">
<table>
<tr><th>count</th><td><input type="text" name="count" value="<s:property value="count"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>excelNull</th><td><input type="text" name="excelNull" value="<s:property value="excelNull"/>"/></td></tr>
<tr><th>ifHidden</th><td><input type="text" name="ifHidden" value="<s:property value="ifHidden"/>"/></td></tr>
<tr><th>impExcel</th><td><input type="text" name="impExcel" value="<s:property value="impExcel"/>"/></td></tr>
<tr><th>isLoadData</th><td><input type="text" name="isLoadData" value="<s:property value="isLoadData"/>"/></td></tr>
<tr><th>limit</th><td><input type="text" name="limit" value="<s:property value="limit"/>"/></td></tr>
<tr><th>pagerRow</th><td><input type="text" name="pagerRow" value="<s:property value="pagerRow"/>"/></td></tr>
<tr><th>queryOrArc</th><td><input type="text" name="queryOrArc" value="<s:property value="queryOrArc"/>"/></td></tr>
<tr><th>start</th><td><input type="text" name="start" value="<s:property value="start"/>"/></td></tr>
<tr><th>submitType</th><td><input type="text" name="submitType" value="<s:property value="submitType"/>"/></td></tr>
<tr><th>type</th><td><input type="text" name="type" value="<s:property value="type"/>"/></td></tr>
<tr><th>backParam.arcTimeBegin</th><td><input type="text" name="backParam.arcTimeBegin" value="<s:property value="backParam.arcTimeBegin"/>"/></td></tr>
<tr><th>backParam.arcTimeEnd</th><td><input type="text" name="backParam.arcTimeEnd" value="<s:property value="backParam.arcTimeEnd"/>"/></td></tr>
<tr><th>backParam.certSN</th><td><input type="text" name="backParam.certSN" value="<s:property value="backParam.certSN"/>"/></td></tr>
<tr><th>backParam.certStatus</th><td><input type="text" name="backParam.certStatus" value="<s:property value="backParam.certStatus"/>"/></td></tr>
<tr><th>backParam.createTimeBegin</th><td><input type="text" name="backParam.createTimeBegin" value="<s:property value="backParam.createTimeBegin"/>"/></td></tr>
<tr><th>backParam.createTimeEnd</th><td><input type="text" name="backParam.createTimeEnd" value="<s:property value="backParam.createTimeEnd"/>"/></td></tr>
<tr><th>backParam.ctmlName</th><td><s:select name="backParam.ctmlName" list="ctmlList" listKey="key" listValue="value" value="backParam.ctmlName" theme="simple"/></td></tr>
<tr><th>backParam.subject</th><td><input type="text" name="backParam.subject" value="<s:property value="backParam.subject"/>"/></td></tr>
<tr><th>backParam.useArcOpttime</th><td><input type="text" name="backParam.useArcOpttime" value="<s:property value="backParam.useArcOpttime"/>"/></td></tr>
<tr><th>backParam.useCreateOpttime</th><td><input type="text" name="backParam.useCreateOpttime" value="<s:property value="backParam.useCreateOpttime"/>"/></td></tr>
<tr><th>pager.offset</th><td><input type="text" name="pager.offset" value="<s:property value="pager.offset"/>"/></td></tr>
<tr><th>pager.pageRow</th><td><input type="text" name="pager.pageRow" value="<s:property value="pager.pageRow"/>"/></td></tr>
<tr><th>pager.totalRow</th><td><input type="text" name="pager.totalRow" value="<s:property value="pager.totalRow"/>"/></td></tr>
<tr><th>queryParam.arcTimeBegin</th><td><input type="text" name="queryParam.arcTimeBegin" value="<s:property value="queryParam.arcTimeBegin"/>"/></td></tr>
<tr><th>queryParam.arcTimeEnd</th><td><input type="text" name="queryParam.arcTimeEnd" value="<s:property value="queryParam.arcTimeEnd"/>"/></td></tr>
<tr><th>queryParam.commonName</th><td><input type="text" name="queryParam.commonName" value="<s:property value="queryParam.commonName"/>"/></td></tr>
<tr><th>queryParam.createTimeBegin</th><td><input type="text" name="queryParam.createTimeBegin" value="<s:property value="queryParam.createTimeBegin"/>"/></td></tr>
<tr><th>queryParam.createTimeEnd</th><td><input type="text" name="queryParam.createTimeEnd" value="<s:property value="queryParam.createTimeEnd"/>"/></td></tr>
<tr><th>queryParam.ctmlName</th><td><s:select name="queryParam.ctmlName" list="ctmlList" listKey="key" listValue="value" value="queryParam.ctmlName" theme="simple"/></td></tr>
<tr><th>queryParam.exactQuery</th><td><input type="text" name="queryParam.exactQuery" value="<s:property value="queryParam.exactQuery"/>"/></td></tr>
<tr><th>queryParam.isQueryByBtn</th><td><input type="text" name="queryParam.isQueryByBtn" value="<s:property value="queryParam.isQueryByBtn"/>"/></td></tr>
<tr><th>queryParam.sn</th><td><input type="text" name="queryParam.sn" value="<s:property value="queryParam.sn"/>"/></td></tr>
<tr><th>queryParam.status</th><td><input type="text" name="queryParam.status" value="<s:property value="queryParam.status"/>"/></td></tr>
<tr><th>queryParam.subject</th><td><input type="text" name="queryParam.subject" value="<s:property value="queryParam.subject"/>"/></td></tr>
<tr><th>queryParam.useArcOpttime</th><td><input type="text" name="queryParam.useArcOpttime" value="<s:property value="queryParam.useArcOpttime"/>"/></td></tr>
<tr><th>queryParam.useCreateOpttime</th><td><input type="text" name="queryParam.useCreateOpttime" value="<s:property value="queryParam.useCreateOpttime"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
