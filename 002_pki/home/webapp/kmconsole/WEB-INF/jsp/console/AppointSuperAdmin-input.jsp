<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>AppointSuperAdmin input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>oldEndTime</th><td><s:property value="oldEndTime"/></td></tr>
<tr><th>oldStartTime</th><td><s:property value="oldStartTime"/></td></tr>
<tr><th>oldSuperAdminDN</th><td><s:property value="oldSuperAdminDN"/></td></tr>
<tr><th>result</th><td><s:property value="result"/></td></tr>
<tr><th>signData</th><td><s:property value="signData"/></td></tr>
<tr><th>verifyFlag</th><td><s:property value="verifyFlag"/></td></tr>
</table>
<h4>appointSuperAdmin</h4>
<s:form action="appointSuperAdmin" namespace="/console" method="post" theme="simple" enctype="multipart/form-data">
<table border="1">
<tr><th>cerFile</th><td><s:file name="cerFile"/></td></tr>
<tr><th>random</th><td><s:property value="random"/></td></tr>
<tr><th>signature</th><td><s:textarea name="signature" cols="60" rows="4"/></td></tr>
<tr><td colspan="2"><s:if test="actionType != null"><s:hidden name="actionType"/></s:if><s:submit value="appointSuperAdmin" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
