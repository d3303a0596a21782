<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>VerifyKeyAction verify</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>appName</th><td><s:property value="appName"/></td></tr>
<tr><th>certSn</th><td><s:property value="certSn"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><s:property value="checkSpecifyContainerName"/></td></tr>
<tr><th>isSM2</th><td><s:property value="isSM2"/></td></tr>
<tr><th>keySpec</th><td><s:property value="keySpec"/></td></tr>
<tr><th>m</th><td><s:property value="m"/></td></tr>
<tr><th>no</th><td><s:property value="no"/></td></tr>
<tr><th>random</th><td><s:property value="random"/></td></tr>
<tr><th>recoverType</th><td><s:property value="recoverType"/></td></tr>
<tr><th>subject</th><td><s:property value="subject"/></td></tr>
<tr><th>totle</th><td><s:property value="totle"/></td></tr>
</table>
<h4>verifyKey</h4>
<s:form action="verifyKey" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>signature</th><td><s:textarea name="signature" cols="60" rows="4"/></td></tr>
<tr><th>signData</th><td><s:textarea name="signData" cols="60" rows="4"/></td></tr>
<tr><th>escrowCspName</th><td><s:textfield name="escrowCspName"/></td></tr>
<tr><td colspan="2"><s:if test="actiontype != null"><s:hidden name="actiontype"/></s:if><s:if test="currentkey.certSn != null"><s:hidden name="currentkey.certSn"/></s:if><s:if test="currentkey.subject != null"><s:hidden name="currentkey.subject"/></s:if><s:if test="archivedkey.certSn != null"><s:hidden name="archivedkey.certSn"/></s:if><s:if test="archivedkey.keyAlg != null"><s:hidden name="archivedkey.keyAlg"/></s:if><s:if test="archivedkey.subject != null"><s:hidden name="archivedkey.subject"/></s:if><s:if test="keyId != null"><s:hidden name="keyId"/></s:if><s:if test="currentkey.keyAlg != null"><s:hidden name="currentkey.keyAlg"/></s:if><s:submit value="verifyKey" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
