<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>KMConfig input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>result</th><td><s:property value="result"/></td></tr>
<tr><th>status</th><td><s:property value="status"/></td></tr>
</table>
<h4>kmConfig</h4>
<s:form action="kmConfig" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>useAutoKeyArchive</th><td><s:textfield name="useAutoKeyArchive"/></td></tr>
<tr><th>useAutoLogArchive</th><td><s:textfield name="useAutoLogArchive"/></td></tr>
<tr><th>elisorCountN</th><td><s:textfield name="elisorCountN"/></td></tr>
<tr><th>elisorCountM</th><td><s:textfield name="elisorCountM"/></td></tr>
<tr><th>webPort</th><td><s:textfield name="webPort"/></td></tr>
<tr><th>servicePort</th><td><s:textfield name="servicePort"/></td></tr>
<tr><th>auditPort</th><td><s:textfield name="auditPort"/></td></tr>
<tr><th>logBeforeDays</th><td><s:textfield name="logBeforeDays"/></td></tr>
<tr><th>maxCountPerPage</th><td><s:textfield name="maxCountPerPage"/></td></tr>
<tr><th>autoKeyArchiveInterval</th><td><s:textfield name="autoKeyArchiveInterval"/></td></tr>
<tr><th>autoLogArchiveInterval</th><td><s:textfield name="autoLogArchiveInterval"/></td></tr>
<tr><th>remoteIp</th><td><s:textfield name="remoteIp"/></td></tr>
<tr><th>remotePort</th><td><s:textfield name="remotePort"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><s:textfield name="checkSpecifyContainerName"/></td></tr>
<tr><td colspan="2"><s:if test="actionType != null"><s:hidden name="actionType"/></s:if><s:if test="configStatus != null"><s:hidden name="configStatus"/></s:if><s:submit value="kmConfig" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
