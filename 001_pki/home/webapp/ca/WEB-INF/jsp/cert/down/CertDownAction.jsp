<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CertDownAction</title></head>
<body>
<h3>CertDownAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>CSPAdminShowType</th><td><v:show name="CSPAdminShowType"/></td></tr>
<tr><th>CSPAdminSpecify</th><td><v:show name="CSPAdminSpecify"/></td></tr>
<tr><th>appName</th><td><v:show name="appName"/></td></tr>
<tr><th>authcode</th><td><v:show name="authcode"/></td></tr>
<tr><th>certDN</th><td><v:show name="certDN"/></td></tr>
<tr><th>certInfo</th><td><v:show name="certInfo"/></td></tr>
<tr><th>certSN</th><td><v:show name="certSN"/></td></tr>
<tr><th>certradio</th><td><v:show name="certradio"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><v:show name="checkSpecifyContainerName"/></td></tr>
<tr><th>containerNum</th><td><v:show name="containerNum"/></td></tr>
<tr><th>cspName</th><td><v:show name="cspName"/></td></tr>
<tr><th>cspP10</th><td><v:show name="cspP10"/></td></tr>
<tr><th>ctmlName</th><td><v:show name="ctmlName"/></td></tr>
<tr><th>custP10</th><td><v:show name="custP10"/></td></tr>
<tr><th>doubleCert</th><td><v:show name="doubleCert"/></td></tr>
<tr><th>doubleEncryptedPrivateKey</th><td><v:show name="doubleEncryptedPrivateKey"/></td></tr>
<tr><th>doubleEncryptedSessionKey</th><td><v:show name="doubleEncryptedSessionKey"/></td></tr>
<tr><th>doubleOldSN</th><td><v:show name="doubleOldSN"/></td></tr>
<tr><th>doubleP10</th><td><v:show name="doubleP10"/></td></tr>
<tr><th>doubleP7b</th><td><v:show name="doubleP7b"/></td></tr>
<tr><th>doubleRefCode</th><td><v:show name="doubleRefCode"/></td></tr>
<tr><th>doubleSessionKeyType</th><td><v:show name="doubleSessionKeyType"/></td></tr>
<tr><th>encryptedPrivateKey</th><td><v:show name="encryptedPrivateKey"/></td></tr>
<tr><th>encryptedSessionKey</th><td><v:show name="encryptedSessionKey"/></td></tr>
<tr><th>errorMsg</th><td><v:show name="errorMsg"/></td></tr>
<tr><th>genKeyPlace</th><td><v:show name="genKeyPlace"/></td></tr>
<tr><th>installEncSN</th><td><v:show name="installEncSN"/></td></tr>
<tr><th>installSN</th><td><v:show name="installSN"/></td></tr>
<tr><th>keyAPINameList</th><td><v:show name="keyAPINameList"/></td></tr>
<tr><th>keyLength</th><td><v:show name="keyLength"/></td></tr>
<tr><th>keySpec</th><td><v:show name="keySpec"/></td></tr>
<tr><th>keyTypeName</th><td><v:show name="keyTypeName"/></td></tr>
<tr><th>keyTypeNameList</th><td><v:show name="keyTypeNameList"/></td></tr>
<tr><th>newCertSn</th><td><v:show name="newCertSn"/></td></tr>
<tr><th>notBefore</th><td><v:show name="notBefore"/></td></tr>
<tr><th>oldSN</th><td><v:show name="oldSN"/></td></tr>
<tr><th>p10Err</th><td><v:show name="p10Err"/></td></tr>
<tr><th>p7b</th><td><v:show name="p7b"/></td></tr>
<tr><th>pageFlag</th><td><v:show name="pageFlag"/></td></tr>
<tr><th>pass</th><td><v:show name="pass"/></td></tr>
<tr><th>pfxValue</th><td><v:show name="pfxValue"/></td></tr>
<tr><th>requireKeyType</th><td><v:show name="requireKeyType"/></td></tr>
<tr><th>resultFlag</th><td><v:show name="resultFlag"/></td></tr>
<tr><th>retainKeyRadio</th><td><v:show name="retainKeyRadio"/></td></tr>
<tr><th>sessionKeyType</th><td><v:show name="sessionKeyType"/></td></tr>
<tr><th>sm2EnrollAppName</th><td><v:show name="sm2EnrollAppName"/></td></tr>
<tr><th>submitSrc</th><td><v:show name="submitSrc"/></td></tr>
<tr><th>tempSubject</th><td><v:show name="tempSubject"/></td></tr>
<tr><th>temp_notBefore</th><td><v:show name="temp_notBefore"/></td></tr>
<tr><th>updateReplace</th><td><v:show name="updateReplace"/></td></tr>
<tr><th>updateRetainKey</th><td><v:show name="updateRetainKey"/></td></tr>
<tr><th>validity</th><td><v:show name="validity"/></td></tr>
</table>
<form action="/certDownAction.action" method="post">
<table>
<tr><th>CSPAdminShowType</th><td><input type="text" name="CSPAdminShowType" value="<s:property value="CSPAdminShowType"/>"/></td></tr>
<tr><th>CSPAdminSpecify</th><td><input type="text" name="CSPAdminSpecify" value="<s:property value="CSPAdminSpecify"/>"/></td></tr>
<tr><th>appName</th><td><input type="text" name="appName" value="<s:property value="appName"/>"/></td></tr>
<tr><th>certDN</th><td><input type="text" name="certDN" value="<s:property value="certDN"/>"/></td></tr>
<tr><th>certSN</th><td><input type="text" name="certSN" value="<s:property value="certSN"/>"/></td></tr>
<tr><th>certradio</th><td><input type="text" name="certradio" value="<s:property value="certradio"/>"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><input type="text" name="checkSpecifyContainerName" value="<s:property value="checkSpecifyContainerName"/>"/></td></tr>
<tr><th>containerNum</th><td><input type="text" name="containerNum" value="<s:property value="containerNum"/>"/></td></tr>
<tr><th>cspName</th><td><input type="text" name="cspName" value="<s:property value="cspName"/>"/></td></tr>
<tr><th>cspP10</th><td><input type="text" name="cspP10" value="<s:property value="cspP10"/>"/></td></tr>
<tr><th>ctmlName</th><td><input type="text" name="ctmlName" value="<s:property value="ctmlName"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>custP10</th><td><input type="text" name="custP10" value="<s:property value="custP10"/>"/></td></tr>
<tr><th>doubleCert</th><td><input type="text" name="doubleCert" value="<s:property value="doubleCert"/>"/></td></tr>
<tr><th>doubleEncryptedPrivateKey</th><td><input type="text" name="doubleEncryptedPrivateKey" value="<s:property value="doubleEncryptedPrivateKey"/>"/></td></tr>
<tr><th>doubleEncryptedSessionKey</th><td><input type="text" name="doubleEncryptedSessionKey" value="<s:property value="doubleEncryptedSessionKey"/>"/></td></tr>
<tr><th>doubleOldSN</th><td><input type="text" name="doubleOldSN" value="<s:property value="doubleOldSN"/>"/></td></tr>
<tr><th>doubleP10</th><td><input type="text" name="doubleP10" value="<s:property value="doubleP10"/>"/></td></tr>
<tr><th>doubleP7b</th><td><input type="text" name="doubleP7b" value="<s:property value="doubleP7b"/>"/></td></tr>
<tr><th>doubleRefCode</th><td><input type="text" name="doubleRefCode" value="<s:property value="doubleRefCode"/>"/></td></tr>
<tr><th>encryptedPrivateKey</th><td><input type="text" name="encryptedPrivateKey" value="<s:property value="encryptedPrivateKey"/>"/></td></tr>
<tr><th>encryptedSessionKey</th><td><input type="text" name="encryptedSessionKey" value="<s:property value="encryptedSessionKey"/>"/></td></tr>
<tr><th>errorMsg</th><td><input type="text" name="errorMsg" value="<s:property value="errorMsg"/>"/></td></tr>
<tr><th>genKeyPlace</th><td><input type="text" name="genKeyPlace" value="<s:property value="genKeyPlace"/>"/></td></tr>
<tr><th>installEncSN</th><td><input type="text" name="installEncSN" value="<s:property value="installEncSN"/>"/></td></tr>
<tr><th>installSN</th><td><input type="text" name="installSN" value="<s:property value="installSN"/>"/></td></tr>
<tr><th>keyAPINameList</th><td><input type="text" name="keyAPINameList" value="<s:property value="keyAPINameList"/>"/></td></tr>
<tr><th>keyLength</th><td><input type="text" name="keyLength" value="<s:property value="keyLength"/>"/></td></tr>
<tr><th>keySpec</th><td><input type="text" name="keySpec" value="<s:property value="keySpec"/>"/></td></tr>
<tr><th>keyTypeName</th><td><input type="text" name="keyTypeName" value="<s:property value="keyTypeName"/>"/></td></tr>
<tr><th>keyTypeNameList</th><td><input type="text" name="keyTypeNameList" value="<s:property value="keyTypeNameList"/>"/></td></tr>
<tr><th>newCertSn</th><td><input type="text" name="newCertSn" value="<s:property value="newCertSn"/>"/></td></tr>
<tr><th>oldSN</th><td><input type="text" name="oldSN" value="<s:property value="oldSN"/>"/></td></tr>
<tr><th>p7b</th><td><input type="text" name="p7b" value="<s:property value="p7b"/>"/></td></tr>
<tr><th>pfxValue</th><td><input type="text" name="pfxValue" value="<s:property value="pfxValue"/>"/></td></tr>
<tr><th>requireKeyType</th><td><input type="text" name="requireKeyType" value="<s:property value="requireKeyType"/>"/></td></tr>
<tr><th>resultFlag</th><td><input type="text" name="resultFlag" value="<s:property value="resultFlag"/>"/></td></tr>
<tr><th>retainKeyRadio</th><td><input type="text" name="retainKeyRadio" value="<s:property value="retainKeyRadio"/>"/></td></tr>
<tr><th>sessionKeyType</th><td><input type="text" name="sessionKeyType" value="<s:property value="sessionKeyType"/>"/></td></tr>
<tr><th>sm2EnrollAppName</th><td><input type="text" name="sm2EnrollAppName" value="<s:property value="sm2EnrollAppName"/>"/></td></tr>
<tr><th>submitSrc</th><td><input type="text" name="submitSrc" value="<s:property value="submitSrc"/>"/></td></tr>
<tr><th>tempSubject</th><td><input type="text" name="tempSubject" value="<s:property value="tempSubject"/>"/></td></tr>
<tr><th>updateReplace</th><td><input type="text" name="updateReplace" value="<s:property value="updateReplace"/>"/></td></tr>
<tr><th>updateRetainKey</th><td><input type="text" name="updateRetainKey" value="<s:property value="updateRetainKey"/>"/></td></tr>
<tr><th>certInfo.authCode</th><td><input type="text" name="certInfo.authCode" value="<s:property value="certInfo.authCode"/>"/></td></tr>
<tr><th>certInfo.ctmlName</th><td><input type="text" name="certInfo.ctmlName" value="<s:property value="certInfo.ctmlName"/>"/></td></tr>
<tr><th>certInfo.doublecertsn</th><td><input type="text" name="certInfo.doublecertsn" value="<s:property value="certInfo.doublecertsn"/>"/></td></tr>
<tr><th>certInfo.isRetainKey</th><td><input type="text" name="certInfo.isRetainKey" value="<s:property value="certInfo.isRetainKey"/>"/></td></tr>
<tr><th>certInfo.oldSN</th><td><input type="text" name="certInfo.oldSN" value="<s:property value="certInfo.oldSN"/>"/></td></tr>
<tr><th>certInfo.olddoublecertsn</th><td><input type="text" name="certInfo.olddoublecertsn" value="<s:property value="certInfo.olddoublecertsn"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
<input type="submit" name="method:makeCert" value="makeCert"/>
</form>
<form action="/certDownActionP7BDownLoad.action" method="post">
<input type="hidden" name="CSPAdminShowType" value="<s:property value="CSPAdminShowType"/>"/>
<input type="hidden" name="CSPAdminSpecify" value="<s:property value="CSPAdminSpecify"/>"/>
<input type="hidden" name="appName" value="<s:property value="appName"/>"/>
<input type="hidden" name="certDN" value="<s:property value="certDN"/>"/>
<input type="hidden" name="certSN" value="<s:property value="certSN"/>"/>
<input type="hidden" name="certradio" value="<s:property value="certradio"/>"/>
<input type="hidden" name="checkSpecifyContainerName" value="<s:property value="checkSpecifyContainerName"/>"/>
<input type="hidden" name="containerNum" value="<s:property value="containerNum"/>"/>
<input type="hidden" name="cspName" value="<s:property value="cspName"/>"/>
<input type="hidden" name="cspP10" value="<s:property value="cspP10"/>"/>
<input type="hidden" name="ctmlName" value="<s:property value="ctmlName"/>"/>
<input type="hidden" name="curPath" value="<s:property value="curPath"/>"/>
<input type="hidden" name="custP10" value="<s:property value="custP10"/>"/>
<input type="hidden" name="doubleCert" value="<s:property value="doubleCert"/>"/>
<input type="hidden" name="doubleEncryptedPrivateKey" value="<s:property value="doubleEncryptedPrivateKey"/>"/>
<input type="hidden" name="doubleEncryptedSessionKey" value="<s:property value="doubleEncryptedSessionKey"/>"/>
<input type="hidden" name="doubleOldSN" value="<s:property value="doubleOldSN"/>"/>
<input type="hidden" name="doubleP10" value="<s:property value="doubleP10"/>"/>
<input type="hidden" name="doubleP7b" value="<s:property value="doubleP7b"/>"/>
<input type="hidden" name="doubleRefCode" value="<s:property value="doubleRefCode"/>"/>
<input type="hidden" name="encryptedPrivateKey" value="<s:property value="encryptedPrivateKey"/>"/>
<input type="hidden" name="encryptedSessionKey" value="<s:property value="encryptedSessionKey"/>"/>
<input type="hidden" name="errorMsg" value="<s:property value="errorMsg"/>"/>
<input type="hidden" name="genKeyPlace" value="<s:property value="genKeyPlace"/>"/>
<input type="hidden" name="installEncSN" value="<s:property value="installEncSN"/>"/>
<input type="hidden" name="installSN" value="<s:property value="installSN"/>"/>
<input type="hidden" name="keyAPINameList" value="<s:property value="keyAPINameList"/>"/>
<input type="hidden" name="keyLength" value="<s:property value="keyLength"/>"/>
<input type="hidden" name="keySpec" value="<s:property value="keySpec"/>"/>
<input type="hidden" name="keyTypeName" value="<s:property value="keyTypeName"/>"/>
<input type="hidden" name="keyTypeNameList" value="<s:property value="keyTypeNameList"/>"/>
<input type="hidden" name="newCertSn" value="<s:property value="newCertSn"/>"/>
<input type="hidden" name="oldSN" value="<s:property value="oldSN"/>"/>
<input type="hidden" name="p7b" value="<s:property value="p7b"/>"/>
<input type="hidden" name="pfxValue" value="<s:property value="pfxValue"/>"/>
<input type="hidden" name="requireKeyType" value="<s:property value="requireKeyType"/>"/>
<input type="hidden" name="resultFlag" value="<s:property value="resultFlag"/>"/>
<input type="hidden" name="retainKeyRadio" value="<s:property value="retainKeyRadio"/>"/>
<input type="hidden" name="sessionKeyType" value="<s:property value="sessionKeyType"/>"/>
<input type="hidden" name="sm2EnrollAppName" value="<s:property value="sm2EnrollAppName"/>"/>
<input type="hidden" name="submitSrc" value="<s:property value="submitSrc"/>"/>
<input type="hidden" name="tempSubject" value="<s:property value="tempSubject"/>"/>
<input type="hidden" name="updateReplace" value="<s:property value="updateReplace"/>"/>
<input type="hidden" name="updateRetainKey" value="<s:property value="updateRetainKey"/>"/>
<input type="hidden" name="certInfo.authCode" value="<s:property value="certInfo.authCode"/>"/>
<input type="hidden" name="certInfo.ctmlName" value="<s:property value="certInfo.ctmlName"/>"/>
<input type="hidden" name="certInfo.doublecertsn" value="<s:property value="certInfo.doublecertsn"/>"/>
<input type="hidden" name="certInfo.isRetainKey" value="<s:property value="certInfo.isRetainKey"/>"/>
<input type="hidden" name="certInfo.oldSN" value="<s:property value="certInfo.oldSN"/>"/>
<input type="hidden" name="certInfo.olddoublecertsn" value="<s:property value="certInfo.olddoublecertsn"/>"/>
<input type="submit" value="P7BDownLoad"/></form>
<form action="/certDownActionPfxDownLoad.action" method="post">
<input type="hidden" name="CSPAdminShowType" value="<s:property value="CSPAdminShowType"/>"/>
<input type="hidden" name="CSPAdminSpecify" value="<s:property value="CSPAdminSpecify"/>"/>
<input type="hidden" name="appName" value="<s:property value="appName"/>"/>
<input type="hidden" name="certDN" value="<s:property value="certDN"/>"/>
<input type="hidden" name="certSN" value="<s:property value="certSN"/>"/>
<input type="hidden" name="certradio" value="<s:property value="certradio"/>"/>
<input type="hidden" name="checkSpecifyContainerName" value="<s:property value="checkSpecifyContainerName"/>"/>
<input type="hidden" name="containerNum" value="<s:property value="containerNum"/>"/>
<input type="hidden" name="cspName" value="<s:property value="cspName"/>"/>
<input type="hidden" name="cspP10" value="<s:property value="cspP10"/>"/>
<input type="hidden" name="ctmlName" value="<s:property value="ctmlName"/>"/>
<input type="hidden" name="curPath" value="<s:property value="curPath"/>"/>
<input type="hidden" name="custP10" value="<s:property value="custP10"/>"/>
<input type="hidden" name="doubleCert" value="<s:property value="doubleCert"/>"/>
<input type="hidden" name="doubleEncryptedPrivateKey" value="<s:property value="doubleEncryptedPrivateKey"/>"/>
<input type="hidden" name="doubleEncryptedSessionKey" value="<s:property value="doubleEncryptedSessionKey"/>"/>
<input type="hidden" name="doubleOldSN" value="<s:property value="doubleOldSN"/>"/>
<input type="hidden" name="doubleP10" value="<s:property value="doubleP10"/>"/>
<input type="hidden" name="doubleP7b" value="<s:property value="doubleP7b"/>"/>
<input type="hidden" name="doubleRefCode" value="<s:property value="doubleRefCode"/>"/>
<input type="hidden" name="encryptedPrivateKey" value="<s:property value="encryptedPrivateKey"/>"/>
<input type="hidden" name="encryptedSessionKey" value="<s:property value="encryptedSessionKey"/>"/>
<input type="hidden" name="errorMsg" value="<s:property value="errorMsg"/>"/>
<input type="hidden" name="genKeyPlace" value="<s:property value="genKeyPlace"/>"/>
<input type="hidden" name="installEncSN" value="<s:property value="installEncSN"/>"/>
<input type="hidden" name="installSN" value="<s:property value="installSN"/>"/>
<input type="hidden" name="keyAPINameList" value="<s:property value="keyAPINameList"/>"/>
<input type="hidden" name="keyLength" value="<s:property value="keyLength"/>"/>
<input type="hidden" name="keySpec" value="<s:property value="keySpec"/>"/>
<input type="hidden" name="keyTypeName" value="<s:property value="keyTypeName"/>"/>
<input type="hidden" name="keyTypeNameList" value="<s:property value="keyTypeNameList"/>"/>
<input type="hidden" name="newCertSn" value="<s:property value="newCertSn"/>"/>
<input type="hidden" name="oldSN" value="<s:property value="oldSN"/>"/>
<input type="hidden" name="p7b" value="<s:property value="p7b"/>"/>
<input type="hidden" name="pfxValue" value="<s:property value="pfxValue"/>"/>
<input type="hidden" name="requireKeyType" value="<s:property value="requireKeyType"/>"/>
<input type="hidden" name="resultFlag" value="<s:property value="resultFlag"/>"/>
<input type="hidden" name="retainKeyRadio" value="<s:property value="retainKeyRadio"/>"/>
<input type="hidden" name="sessionKeyType" value="<s:property value="sessionKeyType"/>"/>
<input type="hidden" name="sm2EnrollAppName" value="<s:property value="sm2EnrollAppName"/>"/>
<input type="hidden" name="submitSrc" value="<s:property value="submitSrc"/>"/>
<input type="hidden" name="tempSubject" value="<s:property value="tempSubject"/>"/>
<input type="hidden" name="updateReplace" value="<s:property value="updateReplace"/>"/>
<input type="hidden" name="updateRetainKey" value="<s:property value="updateRetainKey"/>"/>
<input type="hidden" name="certInfo.authCode" value="<s:property value="certInfo.authCode"/>"/>
<input type="hidden" name="certInfo.ctmlName" value="<s:property value="certInfo.ctmlName"/>"/>
<input type="hidden" name="certInfo.doublecertsn" value="<s:property value="certInfo.doublecertsn"/>"/>
<input type="hidden" name="certInfo.isRetainKey" value="<s:property value="certInfo.isRetainKey"/>"/>
<input type="hidden" name="certInfo.oldSN" value="<s:property value="certInfo.oldSN"/>"/>
<input type="hidden" name="certInfo.olddoublecertsn" value="<s:property value="certInfo.olddoublecertsn"/>"/>
<input type="submit" value="PfxDownLoad"/></form>
</body>
</html>
