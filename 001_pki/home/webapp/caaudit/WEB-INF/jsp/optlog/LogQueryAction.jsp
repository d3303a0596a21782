<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>LogQueryAction</title></head>
<body>
<h3>LogQueryAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>curPage</th><td><v:show name="curPage"/></td></tr>
<tr><th>currentTime</th><td><v:show name="currentTime"/></td></tr>
<tr><th>excelNull</th><td><v:show name="excelNull"/></td></tr>
<tr><th>impExcel</th><td><v:show name="impExcel"/></td></tr>
<tr><th>lastYear</th><td><v:show name="lastYear"/></td></tr>
<tr><th>modulaName</th><td><v:show name="modulaName"/></td></tr>
<tr><th>pager</th><td><v:show name="pager"/></td></tr>
<tr><th>pagerRow</th><td><v:show name="pagerRow"/></td></tr>
<tr><th>queryOrArc</th><td><v:show name="queryOrArc"/></td></tr>
<tr><th>queryParam</th><td><v:show name="queryParam"/></td></tr>
<tr><th>queryType</th><td><v:show name="queryType"/></td></tr>
<tr><th>resultList</th><td><v:show name="resultList"/></td></tr>
<tr><th>submitType</th><td><v:show name="submitType"/></td></tr>
</table>
<form action="/logQueryAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>excelNull</th><td><input type="text" name="excelNull" value="<s:property value="excelNull"/>"/></td></tr>
<tr><th>impExcel</th><td><input type="text" name="impExcel" value="<s:property value="impExcel"/>"/></td></tr>
<tr><th>pagerRow</th><td><input type="text" name="pagerRow" value="<s:property value="pagerRow"/>"/></td></tr>
<tr><th>queryOrArc</th><td><input type="text" name="queryOrArc" value="<s:property value="queryOrArc"/>"/></td></tr>
<tr><th>submitType</th><td><input type="text" name="submitType" value="<s:property value="submitType"/>"/></td></tr>
<tr><th>pager.offset</th><td><input type="text" name="pager.offset" value="<s:property value="pager.offset"/>"/></td></tr>
<tr><th>pager.pageRow</th><td><input type="text" name="pager.pageRow" value="<s:property value="pager.pageRow"/>"/></td></tr>
<tr><th>pager.totalRow</th><td><input type="text" name="pager.totalRow" value="<s:property value="pager.totalRow"/>"/></td></tr>
<tr><th>queryParam.actionType</th><td><input type="text" name="queryParam.actionType" value="<s:property value="queryParam.actionType"/>"/></td></tr>
<tr><th>queryParam.auditResult</th><td><input type="text" name="queryParam.auditResult" value="<s:property value="queryParam.auditResult"/>"/></td></tr>
<tr><th>queryParam.certCtml</th><td><input type="text" name="queryParam.certCtml" value="<s:property value="queryParam.certCtml"/>"/></td></tr>
<tr><th>queryParam.certDn</th><td><input type="text" name="queryParam.certDn" value="<s:property value="queryParam.certDn"/>"/></td></tr>
<tr><th>queryParam.certSn</th><td><input type="text" name="queryParam.certSn" value="<s:property value="queryParam.certSn"/>"/></td></tr>
<tr><th>queryParam.clientIp</th><td><input type="text" name="queryParam.clientIp" value="<s:property value="queryParam.clientIp"/>"/></td></tr>
<tr><th>queryParam.ctmlName</th><td><input type="text" name="queryParam.ctmlName" value="<s:property value="queryParam.ctmlName"/>"/></td></tr>
<tr><th>queryParam.objType</th><td><input type="text" name="queryParam.objType" value="<s:property value="queryParam.objType"/>"/></td></tr>
<tr><th>queryParam.operResult</th><td><input type="text" name="queryParam.operResult" value="<s:property value="queryParam.operResult"/>"/></td></tr>
<tr><th>queryParam.operSubjectview</th><td><input type="text" name="queryParam.operSubjectview" value="<s:property value="queryParam.operSubjectview"/>"/></td></tr>
<tr><th>queryParam.optBeginTime</th><td><input type="text" name="queryParam.optBeginTime" value="<s:property value="queryParam.optBeginTime"/>"/></td></tr>
<tr><th>queryParam.optEndTime</th><td><input type="text" name="queryParam.optEndTime" value="<s:property value="queryParam.optEndTime"/>"/></td></tr>
<tr><th>queryParam.optOperSubjectview</th><td><input type="text" name="queryParam.optOperSubjectview" value="<s:property value="queryParam.optOperSubjectview"/>"/></td></tr>
<tr><th>queryParam.optType</th><td><input type="text" name="queryParam.optType" value="<s:property value="queryParam.optType"/>"/></td></tr>
<tr><th>queryParam.selfext</th><td><input type="text" name="queryParam.selfext" value="<s:property value="queryParam.selfext"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
