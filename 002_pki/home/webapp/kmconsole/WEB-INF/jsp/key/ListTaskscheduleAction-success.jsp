<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>ListTaskscheduleAction success</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>taskScheduleBeans</th><td><table border="1"><tr><th>id</th><th>keyAlg</th><th>keySize</th><th>startTime</th><th>endTime</th><th>maxCnt</th><th>signServer</th><th>geneType</th><th></th></tr>
<s:iterator value="taskScheduleBeans">
<tr><td><s:property value="id"/></td><td><s:property value="keyAlg"/></td><td><s:property value="keySize"/></td><td><s:property value="startTime"/></td><td><s:property value="endTime"/></td><td><s:property value="maxCnt"/></td><td><s:property value="signServer"/></td><td><s:property value="geneType"/></td><td><s:url var="u" action="delTaskschedule" namespace="/" escapeAmp="false"><s:param name="id" value="id + '|'"/></s:url><a href="<s:property value="#u"/>">delete</a></td></tr>
</s:iterator></table></td></tr>
</table>
<h4>delTaskschedule</h4>
<s:form action="delTaskschedule" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>id</th><td><s:textfield name="id"/></td></tr>
<tr><td colspan="2"><s:submit value="delTaskschedule" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
