<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>RecoverKeyAction makeresult</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>appName</th><td><s:property value="appName"/></td></tr>
<tr><th>certSn</th><td><s:property value="certSn"/></td></tr>
<tr><th>certificate</th><td><s:property value="certificate"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><s:property value="checkSpecifyContainerName"/></td></tr>
<tr><th>cspName</th><td><s:property value="cspName"/></td></tr>
<tr><th>cspSuccess</th><td><s:property value="cspSuccess"/></td></tr>
<tr><th>currentkey.applicant</th><td><s:property value="currentkey.applicant"/></td></tr>
<tr><th>currentkey.caId</th><td><s:property value="currentkey.caId"/></td></tr>
<tr><th>currentkey.certSn</th><td><s:property value="currentkey.certSn"/></td></tr>
<tr><th>currentkey.genTime</th><td><s:property value="currentkey.genTime"/></td></tr>
<tr><th>currentkey.keyAlg</th><td><s:property value="currentkey.keyAlg"/></td></tr>
<tr><th>currentkey.keyId</th><td><s:property value="currentkey.keyId"/></td></tr>
<tr><th>currentkey.keySize</th><td><s:property value="currentkey.keySize"/></td></tr>
<tr><th>currentkey.remark</th><td><s:property value="currentkey.remark"/></td></tr>
<tr><th>currentkey.status</th><td><s:property value="currentkey.status"/></td></tr>
<tr><th>currentkey.subject</th><td><s:property value="currentkey.subject"/></td></tr>
<tr><th>currentkey.useTime</th><td><s:property value="currentkey.useTime"/></td></tr>
<tr><th>encryptedSessionKey</th><td><s:property value="encryptedSessionKey"/></td></tr>
<tr><th>errorMsg</th><td><s:property value="errorMsg"/></td></tr>
<tr><th>escrowCspName</th><td><s:property value="escrowCspName"/></td></tr>
<tr><th>filePath</th><td><s:property value="filePath"/></td></tr>
<tr><th>keyId</th><td><s:property value="keyId"/></td></tr>
<tr><th>keySize</th><td><s:property value="keySize"/></td></tr>
<tr><th>keySpec</th><td><s:property value="keySpec"/></td></tr>
<tr><th>keyTypeName</th><td><s:property value="keyTypeName"/></td></tr>
<tr><th>pkcs12password</th><td><s:property value="pkcs12password"/></td></tr>
<tr><th>pkcs8password</th><td><s:property value="pkcs8password"/></td></tr>
<tr><th>privateKey</th><td><s:property value="privateKey"/></td></tr>
<tr><th>pubKey</th><td><s:property value="pubKey"/></td></tr>
<tr><th>pubKeyAlg</th><td><s:property value="pubKeyAlg"/></td></tr>
<tr><th>recoverType</th><td><s:property value="recoverType"/></td></tr>
<tr><th>resultFlag</th><td><s:property value="resultFlag"/></td></tr>
<tr><th>sessionKeyAlg</th><td><s:property value="sessionKeyAlg"/></td></tr>
<tr><th>sessionKeyPad</th><td><s:property value="sessionKeyPad"/></td></tr>
<tr><th>subject</th><td><s:property value="subject"/></td></tr>
</table>

</body>
</html>
