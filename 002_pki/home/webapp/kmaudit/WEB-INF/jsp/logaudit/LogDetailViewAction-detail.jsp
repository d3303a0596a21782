<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>LogDetailViewAction detail</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>actionType</th><td><s:property value="actionType"/></td></tr>
<tr><th>fileName</th><td><s:property value="fileName"/></td></tr>
<tr><th>operResult</th><td><s:property value="operResult"/></td></tr>
<tr><th>operatorID</th><td><s:property value="operatorID"/></td></tr>
<tr><th>remark</th><td><s:iterator value="remark"><s:property value="key"/> = <s:property value="value"/><br/></s:iterator></td></tr>
<tr><th>updateFlag</th><td><s:property value="updateFlag"/></td></tr>
<tr><th>verifyFlag</th><td><s:property value="verifyFlag"/></td></tr>
</table>
<h4>logDetailUpdateAudit</h4>
<s:form action="logDetailUpdateAudit" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>operation.auditRemark</th><td><s:textarea name="operation.auditRemark" cols="60" rows="4"/></td></tr>
<tr><th>operation.auditResult</th><td><s:select name="operation.auditResult" list="#{1L:'已审核',0L:'未审核'}"/></td></tr>
<tr><td colspan="2"><s:if test="operation.id != null"><s:hidden name="operation.id"/></s:if><s:if test="operation.optRemark != null"><s:hidden name="operation.optRemark"/></s:if><s:submit value="logDetailUpdateAudit" theme="simple"/></td></tr>
</table>
</s:form>
<h4>logDetailVerify</h4>
<s:form action="logDetailVerify" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>auditResultbak</th><td><s:select name="auditResultbak" list="{'已审核','未审核'}"/></td></tr>
<tr><th>auditRemarkbak</th><td><s:textfield name="auditRemarkbak"/></td></tr>
<tr><th>objectType</th><td><s:textfield name="objectType"/></td></tr>
<tr><th>objectId</th><td><s:textfield name="objectId"/></td></tr>
<tr><td colspan="2"><s:if test="operation.id != null"><s:hidden name="operation.id"/></s:if><s:if test="actionType != null"><s:hidden name="actionType"/></s:if><s:if test="operation.clientIp != null"><s:hidden name="operation.clientIp"/></s:if><s:if test="operation.keyAlg != null"><s:hidden name="operation.keyAlg"/></s:if><s:if test="operation.keySize != null"><s:hidden name="operation.keySize"/></s:if><s:if test="operation.objectId != null"><s:hidden name="operation.objectId"/></s:if><s:if test="operation.objectType != null"><s:hidden name="operation.objectType"/></s:if><s:if test="operation.operatorSn != null"><s:hidden name="operation.operatorSn"/></s:if><s:if test="operation.operatorSubject != null"><s:hidden name="operation.operatorSubject"/></s:if><s:if test="operation.operatorSubjectUpperCase != null"><s:hidden name="operation.operatorSubjectUpperCase"/></s:if><s:if test="operation.optRemark != null"><s:hidden name="operation.optRemark"/></s:if><s:if test="operation.optResult != null"><s:hidden name="operation.optResult"/></s:if><s:if test="operation.optTime != null"><s:hidden name="operation.optTime"/></s:if><s:if test="operation.optType != null"><s:hidden name="operation.optType"/></s:if><s:if test="operation.sign_server != null"><s:hidden name="operation.sign_server"/></s:if><s:if test="isLogValid != null"><s:hidden name="isLogValid"/></s:if><s:submit value="logDetailVerify" theme="simple"/></td></tr>
</table>
</s:form>
<h4>logDetailDownCert</h4>
<s:form action="logDetailDownCert" namespace="/" method="post" theme="simple">
<table border="1">
<tr><td colspan="2"><s:if test="operation.operatorSn != null"><s:hidden name="operation.operatorSn"/></s:if><s:if test="operation.optRemark != null"><s:hidden name="operation.optRemark"/></s:if><s:if test="logValidType != null"><s:hidden name="logValidType"/></s:if><s:submit value="logDetailDownCert" theme="simple"/></td></tr>
</table>
</s:form>
<table border="1">
<s:iterator value="remark"><tr><th><s:property value="key"/></th><td><s:property value="value"/></td></tr></s:iterator>
</table>

</body>
</html>
