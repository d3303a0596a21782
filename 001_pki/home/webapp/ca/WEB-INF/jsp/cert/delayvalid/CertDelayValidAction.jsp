<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CertDelayValidAction</title></head>
<body>
<h3>CertDelayValidAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>CSPAdminShowType</th><td><v:show name="CSPAdminShowType"/></td></tr>
<tr><th>CSPAdminSpecify</th><td><v:show name="CSPAdminSpecify"/></td></tr>
<tr><th>appName</th><td><v:show name="appName"/></td></tr>
<tr><th>certInfo</th><td><v:show name="certInfo"/></td></tr>
<tr><th>certsn</th><td><v:show name="certsn"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><v:show name="checkSpecifyContainerName"/></td></tr>
<tr><th>containerNum</th><td><v:show name="containerNum"/></td></tr>
<tr><th>cspName</th><td><v:show name="cspName"/></td></tr>
<tr><th>cspP10</th><td><v:show name="cspP10"/></td></tr>
<tr><th>ctmlName</th><td><v:show name="ctmlName"/></td></tr>
<tr><th>doubleCert</th><td><v:show name="doubleCert"/></td></tr>
<tr><th>doubleEncryptedPrivateKey</th><td><v:show name="doubleEncryptedPrivateKey"/></td></tr>
<tr><th>doubleEncryptedSessionKey</th><td><v:show name="doubleEncryptedSessionKey"/></td></tr>
<tr><th>doubleP10</th><td><v:show name="doubleP10"/></td></tr>
<tr><th>doubleP7b</th><td><v:show name="doubleP7b"/></td></tr>
<tr><th>doubleSessionKeyType</th><td><v:show name="doubleSessionKeyType"/></td></tr>
<tr><th>encryptedPrivateKey</th><td><v:show name="encryptedPrivateKey"/></td></tr>
<tr><th>encryptedSessionKey</th><td><v:show name="encryptedSessionKey"/></td></tr>
<tr><th>errorMsg</th><td><v:show name="errorMsg"/></td></tr>
<tr><th>extendDays</th><td><v:show name="extendDays"/></td></tr>
<tr><th>genKeyPlace</th><td><v:show name="genKeyPlace"/></td></tr>
<tr><th>keyAPINameList</th><td><v:show name="keyAPINameList"/></td></tr>
<tr><th>keyLength</th><td><v:show name="keyLength"/></td></tr>
<tr><th>keySpec</th><td><v:show name="keySpec"/></td></tr>
<tr><th>keyTypeNameList</th><td><v:show name="keyTypeNameList"/></td></tr>
<tr><th>notAfter</th><td><v:show name="notAfter"/></td></tr>
<tr><th>notBefore</th><td><v:show name="notBefore"/></td></tr>
<tr><th>p7b</th><td><v:show name="p7b"/></td></tr>
<tr><th>pageFlag</th><td><v:show name="pageFlag"/></td></tr>
<tr><th>requireKeyType</th><td><v:show name="requireKeyType"/></td></tr>
<tr><th>resultFlag</th><td><v:show name="resultFlag"/></td></tr>
<tr><th>sessionKeyType</th><td><v:show name="sessionKeyType"/></td></tr>
<tr><th>sm2EnrollAppName</th><td><v:show name="sm2EnrollAppName"/></td></tr>
<tr><th>useKMC</th><td><v:show name="useKMC"/></td></tr>
</table>
<form action="/certDelayValidAction.action" method="post">
<%-- certsn, notAfter and notBefore: those posted, or, on the page singleQueryAction serves, the chosen certificate's --%>
<table>
<tr><th>CSPAdminShowType</th><td><input type="text" name="CSPAdminShowType" value="<s:property value="CSPAdminShowType"/>"/></td></tr>
<tr><th>CSPAdminSpecify</th><td><input type="text" name="CSPAdminSpecify" value="<s:property value="CSPAdminSpecify"/>"/></td></tr>
<tr><th>certsn</th><td><input type="text" name="certsn" value="<s:property value="certsn != null ? certsn : certInfo.certSN"/>"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><input type="text" name="checkSpecifyContainerName" value="<s:property value="checkSpecifyContainerName"/>"/></td></tr>
<tr><th>containerNum</th><td><input type="text" name="containerNum" value="<s:property value="containerNum"/>"/></td></tr>
<tr><th>cspName</th><td><input type="text" name="cspName" value="<s:property value="cspName"/>"/></td></tr>
<tr><th>cspP10</th><td><input type="text" name="cspP10" value="<s:property value="cspP10"/>"/></td></tr>
<tr><th>ctmlName</th><td><input type="text" name="ctmlName" value="<s:property value="ctmlName"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>doubleCert</th><td><input type="text" name="doubleCert" value="<s:property value="doubleCert"/>"/></td></tr>
<tr><th>doubleEncryptedPrivateKey</th><td><input type="text" name="doubleEncryptedPrivateKey" value="<s:property value="doubleEncryptedPrivateKey"/>"/></td></tr>
<tr><th>doubleEncryptedSessionKey</th><td><input type="text" name="doubleEncryptedSessionKey" value="<s:property value="doubleEncryptedSessionKey"/>"/></td></tr>
<tr><th>doubleP10</th><td><input type="text" name="doubleP10" value="<s:property value="doubleP10"/>"/></td></tr>
<tr><th>doubleP7b</th><td><input type="text" name="doubleP7b" value="<s:property value="doubleP7b"/>"/></td></tr>
<tr><th>encryptedPrivateKey</th><td><input type="text" name="encryptedPrivateKey" value="<s:property value="encryptedPrivateKey"/>"/></td></tr>
<tr><th>encryptedSessionKey</th><td><input type="text" name="encryptedSessionKey" value="<s:property value="encryptedSessionKey"/>"/></td></tr>
<tr><th>errorMsg</th><td><input type="text" name="errorMsg" value="<s:property value="errorMsg"/>"/></td></tr>
<tr><th>extendDays</th><td><input type="text" name="extendDays" value="<s:property value="extendDays"/>"/></td></tr>
<tr><th>genKeyPlace</th><td><input type="text" name="genKeyPlace" value="<s:property value="genKeyPlace"/>"/></td></tr>
<tr><th>keyAPINameList</th><td><input type="text" name="keyAPINameList" value="<s:property value="keyAPINameList"/>"/></td></tr>
<tr><th>keyLength</th><td><input type="text" name="keyLength" value="<s:property value="keyLength"/>"/></td></tr>
<tr><th>keySpec</th><td><input type="text" name="keySpec" value="<s:property value="keySpec"/>"/></td></tr>
<tr><th>keyTypeNameList</th><td><input type="text" name="keyTypeNameList" value="<s:property value="keyTypeNameList"/>"/></td></tr>
<tr><th>notAfter</th><td><input type="text" name="notAfter" value="<s:property value="notAfter != null ? notAfter : certInfo.notAfter"/>"/></td></tr>
<tr><th>notBefore</th><td><input type="text" name="notBefore" value="<s:property value="notBefore != null ? notBefore : certInfo.notBefore"/>"/></td></tr>
<tr><th>p7b</th><td><input type="text" name="p7b" value="<s:property value="p7b"/>"/></td></tr>
<tr><th>requireKeyType</th><td><input type="text" name="requireKeyType" value="<s:property value="requireKeyType"/>"/></td></tr>
<tr><th>resultFlag</th><td><input type="text" name="resultFlag" value="<s:property value="resultFlag"/>"/></td></tr>
<tr><th>sessionKeyType</th><td><input type="text" name="sessionKeyType" value="<s:property value="sessionKeyType"/>"/></td></tr>
<tr><th>sm2EnrollAppName</th><td><input type="text" name="sm2EnrollAppName" value="<s:property value="sm2EnrollAppName"/>"/></td></tr>
<tr><th>useKMC</th><td><input type="text" name="useKMC" value="<s:property value="useKMC"/>"/></td></tr>
<tr><th>certInfo.ctmlName</th><td><input type="text" name="certInfo.ctmlName" value="<s:property value="certInfo.ctmlName"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
<input type="submit" name="method:extendCert" value="extendCert"/>
<input type="submit" name="method:extendVaildAndInstalls" value="extendVaildAndInstalls"/>
</form>
</body>
</html>
