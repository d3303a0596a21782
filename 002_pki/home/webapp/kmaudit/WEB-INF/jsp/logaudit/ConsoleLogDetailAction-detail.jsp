<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>ConsoleLogDetailAction detail</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>logValidType</th><td><s:property value="logValidType"/></td></tr>
<tr><th>remark</th><td><s:iterator value="remark"><s:property value="key"/> = <s:property value="value"/><br/></s:iterator></td></tr>
<tr><th>updateFlag</th><td><s:property value="updateFlag"/></td></tr>
<tr><th>verifyFlag</th><td><s:property value="verifyFlag"/></td></tr>
</table>
<h4>consoleLogDetailUpdate</h4>
<s:form action="consoleLogDetailUpdate" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>id</th><td><s:textfield name="id"/></td></tr>
<tr><th>log.auditRemark</th><td><s:textarea name="log.auditRemark" cols="60" rows="4"/></td></tr>
<tr><th>log.auditResult</th><td><s:select name="log.auditResult" list="#{1L:'已审核',0L:'未审核'}"/></td></tr>
<tr><td colspan="2"><s:if test="log.id != null"><s:hidden name="log.id"/></s:if><s:submit value="consoleLogDetailUpdate" theme="simple"/></td></tr>
</table>
</s:form>
<h4>consoleLogDetailVerify</h4>
<s:form action="consoleLogDetailVerify" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>auditResultbak</th><td><s:select name="auditResultbak" list="{'已审核','未审核'}"/></td></tr>
<tr><th>auditRemarkbak</th><td><s:textfield name="auditRemarkbak"/></td></tr>
<tr><td colspan="2"><s:if test="log.id != null"><s:hidden name="log.id"/></s:if><s:if test="isLogValid != null"><s:hidden name="isLogValid"/></s:if><s:if test="log.clientIp != null"><s:hidden name="log.clientIp"/></s:if><s:if test="log.operator != null"><s:hidden name="log.operator"/></s:if><s:if test="log.optremark != null"><s:hidden name="log.optremark"/></s:if><s:if test="log.optresult != null"><s:hidden name="log.optresult"/></s:if><s:if test="log.opttime != null"><s:hidden name="log.opttime"/></s:if><s:if test="log.opttype != null"><s:hidden name="log.opttype"/></s:if><s:if test="log.sign_server != null"><s:hidden name="log.sign_server"/></s:if><s:submit value="consoleLogDetailVerify" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
