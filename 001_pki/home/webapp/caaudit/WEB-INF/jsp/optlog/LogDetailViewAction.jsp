<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>LogDetailViewAction</title></head>
<body>
<h3>LogDetailViewAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>auditRemarkbak</th><td><v:show name="auditRemarkbak"/></td></tr>
<tr><th>auditResultbak</th><td><v:show name="auditResultbak"/></td></tr>
<tr><th>fileName</th><td><v:show name="fileName"/></td></tr>
<tr><th>isLogValid</th><td><v:show name="isLogValid"/></td></tr>
<tr><th>logValidType</th><td><v:show name="logValidType"/></td></tr>
<tr><th>objectId</th><td><v:show name="objectId"/></td></tr>
<tr><th>objectType</th><td><v:show name="objectType"/></td></tr>
<tr><th>operResult</th><td><v:show name="operResult"/></td></tr>
<tr><th>operation</th><td><v:show name="operation"/></td></tr>
<tr><th>operatorID</th><td><v:show name="operatorID"/></td></tr>
<tr><th>pager</th><td><v:show name="pager"/></td></tr>
<tr><th>remark</th><td><v:show name="remark"/></td></tr>
<tr><th>updateFlag</th><td><v:show name="updateFlag"/></td></tr>
<tr><th>verifyFlag</th><td><v:show name="verifyFlag"/></td></tr>
</table>
<form action="/logDetailViewAction.action" method="post">
<table>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>auditRemarkbak</th><td><input type="text" name="auditRemarkbak" value="<s:property value="auditRemarkbak"/>"/></td></tr>
<tr><th>auditResultbak</th><td><input type="text" name="auditResultbak" value="<s:property value="auditResultbak"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<s:property value="fileName"/>"/></td></tr>
<tr><th>isLogValid</th><td><input type="text" name="isLogValid" value="<s:property value="isLogValid"/>"/></td></tr>
<tr><th>logValidType</th><td><input type="text" name="logValidType" value="<s:property value="logValidType"/>"/></td></tr>
<tr><th>objectId</th><td><input type="text" name="objectId" value="<s:property value="objectId"/>"/></td></tr>
<tr><th>objectType</th><td><input type="text" name="objectType" value="<s:property value="objectType"/>"/></td></tr>
<tr><th>operatorID</th><td><input type="text" name="operatorID" value="<s:property value="operatorID"/>"/></td></tr>
<tr><th>updateFlag</th><td><input type="text" name="updateFlag" value="<s:property value="updateFlag"/>"/></td></tr>
<tr><th>verifyFlag</th><td><input type="text" name="verifyFlag" value="<s:property value="verifyFlag"/>"/></td></tr>
<tr><th>operation.auditRemark</th><td><input type="text" name="operation.auditRemark" value="<s:property value="operation.auditRemark"/>"/></td></tr>
<tr><th>operation.auditResult</th><td><input type="text" name="operation.auditResult" value="<s:property value="operation.auditResult"/>"/></td></tr>
<tr><th>operation.clientIp</th><td><input type="text" name="operation.clientIp" value="<s:property value="operation.clientIp"/>"/></td></tr>
<tr><th>operation.id</th><td><input type="text" name="operation.id" value="<s:property value="operation.id"/>"/></td></tr>
<tr><th>operation.objectCtmlName</th><td><input type="text" name="operation.objectCtmlName" value="<s:property value="operation.objectCtmlName"/>"/></td></tr>
<tr><th>operation.objectId</th><td><input type="text" name="operation.objectId" value="<s:property value="operation.objectId"/>"/></td></tr>
<tr><th>operation.objectType</th><td><input type="text" name="operation.objectType" value="<s:property value="operation.objectType"/>"/></td></tr>
<tr><th>operation.operatorSn</th><td><input type="text" name="operation.operatorSn" value="<s:property value="operation.operatorSn"/>"/></td></tr>
<tr><th>operation.operatorSubject</th><td><input type="text" name="operation.operatorSubject" value="<s:property value="operation.operatorSubject"/>"/></td></tr>
<tr><th>operation.operatorSubjectUpperCase</th><td><input type="text" name="operation.operatorSubjectUpperCase" value="<s:property value="operation.operatorSubjectUpperCase"/>"/></td></tr>
<tr><th>operation.optRemark</th><td><input type="text" name="operation.optRemark" value="<s:property value="operation.optRemark"/>"/></td></tr>
<tr><th>operation.optResult</th><td><input type="text" name="operation.optResult" value="<s:property value="operation.optResult"/>"/></td></tr>
<tr><th>operation.optTime</th><td><input type="text" name="operation.optTime" value="<s:property value="operation.optTime"/>"/></td></tr>
<tr><th>operation.optType</th><td><input type="text" name="operation.optType" value="<s:property value="operation.optType"/>"/></td></tr>
<tr><th>operation.sign_server</th><td><input type="text" name="operation.sign_server" value="<s:property value="operation.sign_server"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:downCertEntity" value="downCertEntity"/>
<input type="submit" name="method:updateAudit" value="updateAudit"/>
<input type="submit" name="method:verify" value="verify"/>
</form>
</body>
</html>
