<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>AddTaskscheduleAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<h4>addTaskschedule</h4>
<s:form action="addTaskschedule" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>keytype</th><td><s:select name="keytype" list="#{'RSA':'RSA','SM2':'SM2','ECC':'ECC'}"/></td></tr>
<tr><th>keysize_RSA</th><td><s:select name="keysize_RSA" list="{'1024','2048','4096'}"/></td></tr>
<tr><th>keysize_ECC</th><td><s:select name="keysize_ECC" list="{'192','224','256'}"/></td></tr>
<tr><th>keysize_SM2</th><td><s:select name="keysize_SM2" list="{'256'}"/></td></tr>
<tr><th>endHH</th><td><s:textfield name="endHH"/></td></tr>
<tr><th>endMM</th><td><s:textfield name="endMM"/></td></tr>
<tr><th>maxcount</th><td><s:textfield name="maxcount"/></td></tr>
<tr><th>startHH</th><td><s:textfield name="startHH"/></td></tr>
<tr><th>startMM</th><td><s:textfield name="startMM"/></td></tr>
<tr><td colspan="2"><s:submit value="addTaskschedule" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
