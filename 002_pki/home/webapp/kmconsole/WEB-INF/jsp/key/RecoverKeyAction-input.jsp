<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>RecoverKeyAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>appName</th><td><s:property value="appName"/></td></tr>
<tr><th>certSn</th><td><s:property value="certSn"/></td></tr>
<tr><th>certificate</th><td><s:property value="certificate"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><s:property value="checkSpecifyContainerName"/></td></tr>
<tr><th>cspName</th><td><s:property value="cspName"/></td></tr>
<tr><th>cspSuccess</th><td><s:property value="cspSuccess"/></td></tr>
<tr><th>encryptedSessionKey</th><td><s:property value="encryptedSessionKey"/></td></tr>
<tr><th>errorMsg</th><td><s:property value="errorMsg"/></td></tr>
<tr><th>escrowCspName</th><td><s:property value="escrowCspName"/></td></tr>
<tr><th>keySize</th><td><s:property value="keySize"/></td></tr>
<tr><th>keySpec</th><td><s:property value="keySpec"/></td></tr>
<tr><th>keyTypeName</th><td><s:property value="keyTypeName"/></td></tr>
<tr><th>privateKey</th><td><s:property value="privateKey"/></td></tr>
<tr><th>pubKeyAlg</th><td><s:property value="pubKeyAlg"/></td></tr>
<tr><th>resultFlag</th><td><s:property value="resultFlag"/></td></tr>
<tr><th>sessionKeyAlg</th><td><s:property value="sessionKeyAlg"/></td></tr>
<tr><th>sessionKeyPad</th><td><s:property value="sessionKeyPad"/></td></tr>
<tr><th>subject</th><td><s:property value="subject"/></td></tr>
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
