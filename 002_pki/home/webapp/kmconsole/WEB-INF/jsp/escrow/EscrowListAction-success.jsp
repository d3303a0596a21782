<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>EscrowListAction success</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>keyEscrowOperBeans</th><td><table border="1"><tr><th>certSN</th><th>certDN</th><th>remark</th><th>signServer</th><th></th></tr>
<s:iterator value="keyEscrowOperBeans">
<tr><td><s:property value="certSN"/></td><td><s:property value="certDN"/></td><td><s:property value="remark"/></td><td><s:property value="signServer"/></td><td><s:url var="u" action="delKeyEscrowOper" namespace="/" escapeAmp="false"><s:param name="certSN" value="certSN + '|'"/></s:url><a href="<s:property value="#u"/>">delete</a></td></tr>
</s:iterator></table></td></tr>
<tr><th>startDate</th><td><s:property value="startDate"/></td></tr>
</table>
<h4>delKeyEscrowOper</h4>
<s:form action="delKeyEscrowOper" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>certSN</th><td><s:textfield name="certSN"/></td></tr>
<tr><td colspan="2"><s:submit value="delKeyEscrowOper" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
