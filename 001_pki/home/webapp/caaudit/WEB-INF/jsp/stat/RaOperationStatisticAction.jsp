<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>RaOperationStatisticAction</title></head>
<body>
<h3>RaOperationStatisticAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>allList</th><td><v:show name="allList"/></td></tr>
<tr><th>archiveFlag</th><td><v:show name="archiveFlag"/></td></tr>
<tr><th>archiveTotalCount</th><td><v:show name="archiveTotalCount"/></td></tr>
<tr><th>authupdateFlag</th><td><v:show name="authupdateFlag"/></td></tr>
<tr><th>authupdateTotalCount</th><td><v:show name="authupdateTotalCount"/></td></tr>
<tr><th>batchHoldTotalCount</th><td><v:show name="batchHoldTotalCount"/></td></tr>
<tr><th>batchReqTotalCount</th><td><v:show name="batchReqTotalCount"/></td></tr>
<tr><th>batchRevokeTotalCount</th><td><v:show name="batchRevokeTotalCount"/></td></tr>
<tr><th>batchUnholdTotalCount</th><td><v:show name="batchUnholdTotalCount"/></td></tr>
<tr><th>batchUpdateTotalCount</th><td><v:show name="batchUpdateTotalCount"/></td></tr>
<tr><th>batchholdFlag</th><td><v:show name="batchholdFlag"/></td></tr>
<tr><th>batchreqFlag</th><td><v:show name="batchreqFlag"/></td></tr>
<tr><th>batchrevokeFlag</th><td><v:show name="batchrevokeFlag"/></td></tr>
<tr><th>batchunholdFlag</th><td><v:show name="batchunholdFlag"/></td></tr>
<tr><th>batchupdateFlag</th><td><v:show name="batchupdateFlag"/></td></tr>
<tr><th>currentTime</th><td><v:show name="currentTime"/></td></tr>
<tr><th>downloadFlag</th><td><v:show name="downloadFlag"/></td></tr>
<tr><th>downloadTotalCount</th><td><v:show name="downloadTotalCount"/></td></tr>
<tr><th>excelNull</th><td><v:show name="excelNull"/></td></tr>
<tr><th>extendValidTotalCount</th><td><v:show name="extendValidTotalCount"/></td></tr>
<tr><th>extendvalidFlag</th><td><v:show name="extendvalidFlag"/></td></tr>
<tr><th>holdFlag</th><td><v:show name="holdFlag"/></td></tr>
<tr><th>holdTotalCount</th><td><v:show name="holdTotalCount"/></td></tr>
<tr><th>ifHidden</th><td><v:show name="ifHidden"/></td></tr>
<tr><th>impExcel</th><td><v:show name="impExcel"/></td></tr>
<tr><th>keyrecoverFlag</th><td><v:show name="keyrecoverFlag"/></td></tr>
<tr><th>keyrecoverTotalCount</th><td><v:show name="keyrecoverTotalCount"/></td></tr>
<tr><th>lastYear</th><td><v:show name="lastYear"/></td></tr>
<tr><th>modulaName</th><td><v:show name="modulaName"/></td></tr>
<tr><th>optTypeList</th><td><v:show name="optTypeList"/></td></tr>
<tr><th>queryParam</th><td><v:show name="queryParam"/></td></tr>
<tr><th>reqDownTotalCount</th><td><v:show name="reqDownTotalCount"/></td></tr>
<tr><th>reqdownFlag</th><td><v:show name="reqdownFlag"/></td></tr>
<tr><th>requestFlag</th><td><v:show name="requestFlag"/></td></tr>
<tr><th>requestTotalCount</th><td><v:show name="requestTotalCount"/></td></tr>
<tr><th>resultDisp</th><td><v:show name="resultDisp"/></td></tr>
<tr><th>resultMap</th><td><v:show name="resultMap"/></td></tr>
<tr><th>revokeFlag</th><td><v:show name="revokeFlag"/></td></tr>
<tr><th>revokeTotalCount</th><td><v:show name="revokeTotalCount"/></td></tr>
<tr><th>totalCount</th><td><v:show name="totalCount"/></td></tr>
<tr><th>unholdFlag</th><td><v:show name="unholdFlag"/></td></tr>
<tr><th>unholdTotalCount</th><td><v:show name="unholdTotalCount"/></td></tr>
<tr><th>updateDownFlag</th><td><v:show name="updateDownFlag"/></td></tr>
<tr><th>updateDownTotalCount</th><td><v:show name="updateDownTotalCount"/></td></tr>
<tr><th>updateFlag</th><td><v:show name="updateFlag"/></td></tr>
<tr><th>updateTotalCount</th><td><v:show name="updateTotalCount"/></td></tr>
</table>
<form action="/raOperationStatisticAction.action" method="post">
<table>
<tr><th>archiveFlag</th><td><input type="text" name="archiveFlag" value="<s:property value="archiveFlag"/>"/></td></tr>
<tr><th>archiveTotalCount</th><td><input type="text" name="archiveTotalCount" value="<s:property value="archiveTotalCount"/>"/></td></tr>
<tr><th>authupdateFlag</th><td><input type="text" name="authupdateFlag" value="<s:property value="authupdateFlag"/>"/></td></tr>
<tr><th>authupdateTotalCount</th><td><input type="text" name="authupdateTotalCount" value="<s:property value="authupdateTotalCount"/>"/></td></tr>
<tr><th>batchHoldTotalCount</th><td><input type="text" name="batchHoldTotalCount" value="<s:property value="batchHoldTotalCount"/>"/></td></tr>
<tr><th>batchReqTotalCount</th><td><input type="text" name="batchReqTotalCount" value="<s:property value="batchReqTotalCount"/>"/></td></tr>
<tr><th>batchRevokeTotalCount</th><td><input type="text" name="batchRevokeTotalCount" value="<s:property value="batchRevokeTotalCount"/>"/></td></tr>
<tr><th>batchUnholdTotalCount</th><td><input type="text" name="batchUnholdTotalCount" value="<s:property value="batchUnholdTotalCount"/>"/></td></tr>
<tr><th>batchUpdateTotalCount</th><td><input type="text" name="batchUpdateTotalCount" value="<s:property value="batchUpdateTotalCount"/>"/></td></tr>
<tr><th>batchholdFlag</th><td><input type="text" name="batchholdFlag" value="<s:property value="batchholdFlag"/>"/></td></tr>
<tr><th>batchreqFlag</th><td><input type="text" name="batchreqFlag" value="<s:property value="batchreqFlag"/>"/></td></tr>
<tr><th>batchrevokeFlag</th><td><input type="text" name="batchrevokeFlag" value="<s:property value="batchrevokeFlag"/>"/></td></tr>
<tr><th>batchunholdFlag</th><td><input type="text" name="batchunholdFlag" value="<s:property value="batchunholdFlag"/>"/></td></tr>
<tr><th>batchupdateFlag</th><td><input type="text" name="batchupdateFlag" value="<s:property value="batchupdateFlag"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>downloadFlag</th><td><input type="text" name="downloadFlag" value="<s:property value="downloadFlag"/>"/></td></tr>
<tr><th>downloadTotalCount</th><td><input type="text" name="downloadTotalCount" value="<s:property value="downloadTotalCount"/>"/></td></tr>
<tr><th>excelNull</th><td><input type="text" name="excelNull" value="<s:property value="excelNull"/>"/></td></tr>
<tr><th>extendValidTotalCount</th><td><input type="text" name="extendValidTotalCount" value="<s:property value="extendValidTotalCount"/>"/></td></tr>
<tr><th>extendvalidFlag</th><td><input type="text" name="extendvalidFlag" value="<s:property value="extendvalidFlag"/>"/></td></tr>
<tr><th>holdFlag</th><td><input type="text" name="holdFlag" value="<s:property value="holdFlag"/>"/></td></tr>
<tr><th>holdTotalCount</th><td><input type="text" name="holdTotalCount" value="<s:property value="holdTotalCount"/>"/></td></tr>
<tr><th>impExcel</th><td><input type="text" name="impExcel" value="<s:property value="impExcel"/>"/></td></tr>
<tr><th>keyrecoverFlag</th><td><input type="text" name="keyrecoverFlag" value="<s:property value="keyrecoverFlag"/>"/></td></tr>
<tr><th>keyrecoverTotalCount</th><td><input type="text" name="keyrecoverTotalCount" value="<s:property value="keyrecoverTotalCount"/>"/></td></tr>
<tr><th>reqDownTotalCount</th><td><input type="text" name="reqDownTotalCount" value="<s:property value="reqDownTotalCount"/>"/></td></tr>
<tr><th>reqdownFlag</th><td><input type="text" name="reqdownFlag" value="<s:property value="reqdownFlag"/>"/></td></tr>
<tr><th>requestFlag</th><td><input type="text" name="requestFlag" value="<s:property value="requestFlag"/>"/></td></tr>
<tr><th>requestTotalCount</th><td><input type="text" name="requestTotalCount" value="<s:property value="requestTotalCount"/>"/></td></tr>
<tr><th>revokeFlag</th><td><input type="text" name="revokeFlag" value="<s:property value="revokeFlag"/>"/></td></tr>
<tr><th>revokeTotalCount</th><td><input type="text" name="revokeTotalCount" value="<s:property value="revokeTotalCount"/>"/></td></tr>
<tr><th>totalCount</th><td><input type="text" name="totalCount" value="<s:property value="totalCount"/>"/></td></tr>
<tr><th>unholdFlag</th><td><input type="text" name="unholdFlag" value="<s:property value="unholdFlag"/>"/></td></tr>
<tr><th>unholdTotalCount</th><td><input type="text" name="unholdTotalCount" value="<s:property value="unholdTotalCount"/>"/></td></tr>
<tr><th>updateDownFlag</th><td><input type="text" name="updateDownFlag" value="<s:property value="updateDownFlag"/>"/></td></tr>
<tr><th>updateDownTotalCount</th><td><input type="text" name="updateDownTotalCount" value="<s:property value="updateDownTotalCount"/>"/></td></tr>
<tr><th>updateFlag</th><td><input type="text" name="updateFlag" value="<s:property value="updateFlag"/>"/></td></tr>
<tr><th>updateTotalCount</th><td><input type="text" name="updateTotalCount" value="<s:property value="updateTotalCount"/>"/></td></tr>
<tr><th>queryParam.certCtml</th><td><input type="text" name="queryParam.certCtml" value="<s:property value="queryParam.certCtml"/>"/></td></tr>
<tr><th>queryParam.operResult</th><td><input type="text" name="queryParam.operResult" value="<s:property value="queryParam.operResult"/>"/></td></tr>
<tr><th>queryParam.optBeginTime</th><td><input type="text" name="queryParam.optBeginTime" value="<s:property value="queryParam.optBeginTime"/>"/></td></tr>
<tr><th>queryParam.optEndTime</th><td><input type="text" name="queryParam.optEndTime" value="<s:property value="queryParam.optEndTime"/>"/></td></tr>
<tr><th>queryParam.optType</th><td><input type="text" name="queryParam.optType" value="<s:property value="queryParam.optType"/>"/></td></tr>
<tr><th>queryParam.raName</th><td><input type="text" name="queryParam.raName" value="<s:property value="queryParam.raName"/>"/></td></tr>
<tr><th>queryParam.raNameview</th><td><input type="text" name="queryParam.raNameview" value="<s:property value="queryParam.raNameview"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
