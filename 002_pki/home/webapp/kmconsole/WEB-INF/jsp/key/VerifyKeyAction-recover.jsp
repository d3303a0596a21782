<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>VerifyKeyAction recover</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>actiontype</th><td><s:property value="actiontype"/></td></tr>
<tr><th>appName</th><td><s:property value="appName"/></td></tr>
<tr><th>archivedkey.applicant</th><td><s:property value="archivedkey.applicant"/></td></tr>
<tr><th>archivedkey.caId</th><td><s:property value="archivedkey.caId"/></td></tr>
<tr><th>archivedkey.certSn</th><td><s:property value="archivedkey.certSn"/></td></tr>
<tr><th>archivedkey.genTime</th><td><s:property value="archivedkey.genTime"/></td></tr>
<tr><th>archivedkey.keyAlg</th><td><s:property value="archivedkey.keyAlg"/></td></tr>
<tr><th>archivedkey.keyId</th><td><s:property value="archivedkey.keyId"/></td></tr>
<tr><th>archivedkey.keySize</th><td><s:property value="archivedkey.keySize"/></td></tr>
<tr><th>archivedkey.remark</th><td><s:property value="archivedkey.remark"/></td></tr>
<tr><th>archivedkey.status</th><td><s:property value="archivedkey.status"/></td></tr>
<tr><th>archivedkey.subject</th><td><s:property value="archivedkey.subject"/></td></tr>
<tr><th>archivedkey.useTime</th><td><s:property value="archivedkey.useTime"/></td></tr>
<tr><th>archivedkey.archTime</th><td><s:property value="archivedkey.archTime"/></td></tr>
<tr><th>certSn</th><td><s:property value="certSn"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><s:property value="checkSpecifyContainerName"/></td></tr>
<tr><th>escrowCspName</th><td><s:property value="escrowCspName"/></td></tr>
<tr><th>isSM2</th><td><s:property value="isSM2"/></td></tr>
<tr><th>keySpec</th><td><s:property value="keySpec"/></td></tr>
<tr><th>m</th><td><s:property value="m"/></td></tr>
<tr><th>no</th><td><s:property value="no"/></td></tr>
<tr><th>random</th><td><s:property value="random"/></td></tr>
<tr><th>signData</th><td><s:property value="signData"/></td></tr>
<tr><th>signature</th><td><s:property value="signature"/></td></tr>
<tr><th>subject</th><td><s:property value="subject"/></td></tr>
<tr><th>totle</th><td><s:property value="totle"/></td></tr>
</table>
<h4>recoverKey</h4>
<s:form action="recoverKey" namespace="/" method="post" theme="simple" enctype="multipart/form-data">
<table border="1">
<tr><th>recoverType</th><td><s:select name="recoverType" list="{'CSP','PKCS#12','PKCS#8'}"/></td></tr>
<tr><th>pkcs12File</th><td><s:file name="pkcs12File"/></td></tr>
<tr><th>pkcs12password</th><td><s:password name="pkcs12password" showPassword="true"/></td></tr>
<tr><th>pkcs11File</th><td><s:file name="pkcs11File"/></td></tr>
<tr><th>pkcs8password</th><td><s:password name="pkcs8password" showPassword="true"/></td></tr>
<tr><th>pubKey</th><td><s:textarea name="pubKey" cols="60" rows="4"/></td></tr>
<tr><td colspan="2"><s:if test="keyId != null"><s:hidden name="keyId"/></s:if><s:if test="currentkey.keyAlg != null"><s:hidden name="currentkey.keyAlg"/></s:if><s:submit value="recoverKey" theme="simple"/></td></tr>
</table>
</s:form>
<h4>recoverKeyMakeCert</h4>
<s:form action="recoverKeyMakeCert" namespace="/" method="post" theme="simple" enctype="multipart/form-data">
<table border="1">
<tr><th>filePath</th><td><s:textfield name="filePath"/></td></tr>
<tr><th>recoverType</th><td><s:select name="recoverType" list="{'CSP','PKCS#12','PKCS#8'}"/></td></tr>
<tr><th>pkcs12File</th><td><s:file name="pkcs12File"/></td></tr>
<tr><th>pkcs12password</th><td><s:password name="pkcs12password" showPassword="true"/></td></tr>
<tr><th>pkcs11File</th><td><s:file name="pkcs11File"/></td></tr>
<tr><th>pkcs8password</th><td><s:password name="pkcs8password" showPassword="true"/></td></tr>
<tr><th>pubKey</th><td><s:textarea name="pubKey" cols="60" rows="4"/></td></tr>
<tr><td colspan="2"><s:if test="keyId != null"><s:hidden name="keyId"/></s:if><s:if test="currentkey.keyAlg != null"><s:hidden name="currentkey.keyAlg"/></s:if><s:submit value="recoverKeyMakeCert" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
