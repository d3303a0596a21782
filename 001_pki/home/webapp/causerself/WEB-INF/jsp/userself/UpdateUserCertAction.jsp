<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>UpdateUserCertAction</title></head>
<body>
<h3>UpdateUserCertAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>CSPUserShowType</th><td><v:show name="CSPUserShowType"/></td></tr>
<tr><th>CSPUserSpecify</th><td><v:show name="CSPUserSpecify"/></td></tr>
<tr><th>actionName</th><td><v:show name="actionName"/></td></tr>
<tr><th>authcode</th><td><v:show name="authcode"/></td></tr>
<tr><th>certInfo</th><td><v:show name="certInfo"/></td></tr>
<tr><th>certSN</th><td><v:show name="certSN"/></td></tr>
<tr><th>certradio</th><td><v:show name="certradio"/></td></tr>
<tr><th>cspName</th><td><v:show name="cspName"/></td></tr>
<tr><th>cspP10</th><td><v:show name="cspP10"/></td></tr>
<tr><th>custP10</th><td><v:show name="custP10"/></td></tr>
<tr><th>doubleCert</th><td><v:show name="doubleCert"/></td></tr>
<tr><th>doubleEncryptedPrivateKey</th><td><v:show name="doubleEncryptedPrivateKey"/></td></tr>
<tr><th>doubleEncryptedSessionKey</th><td><v:show name="doubleEncryptedSessionKey"/></td></tr>
<tr><th>doubleOldSN</th><td><v:show name="doubleOldSN"/></td></tr>
<tr><th>doubleP10</th><td><v:show name="doubleP10"/></td></tr>
<tr><th>doubleP7b</th><td><v:show name="doubleP7b"/></td></tr>
<tr><th>doubleSessionKeyType</th><td><v:show name="doubleSessionKeyType"/></td></tr>
<tr><th>encryptedPrivateKey</th><td><v:show name="encryptedPrivateKey"/></td></tr>
<tr><th>encryptedSessionKey</th><td><v:show name="encryptedSessionKey"/></td></tr>
<tr><th>from</th><td><v:show name="from"/></td></tr>
<tr><th>genKeyPlace</th><td><v:show name="genKeyPlace"/></td></tr>
<tr><th>keyLength</th><td><v:show name="keyLength"/></td></tr>
<tr><th>keySpec</th><td><v:show name="keySpec"/></td></tr>
<tr><th>oldSN</th><td><v:show name="oldSN"/></td></tr>
<tr><th>p10Err</th><td><v:show name="p10Err"/></td></tr>
<tr><th>p7b</th><td><v:show name="p7b"/></td></tr>
<tr><th>pageFlag</th><td><v:show name="pageFlag"/></td></tr>
<tr><th>pass</th><td><v:show name="pass"/></td></tr>
<tr><th>pfxValue</th><td><v:show name="pfxValue"/></td></tr>
<tr><th>refCode</th><td><v:show name="refCode"/></td></tr>
<tr><th>requireKeyType</th><td><v:show name="requireKeyType"/></td></tr>
<tr><th>rootDN</th><td><v:show name="rootDN"/></td></tr>
<tr><th>sessionKeyType</th><td><v:show name="sessionKeyType"/></td></tr>
<tr><th>signature</th><td><v:show name="signature"/></td></tr>
<tr><th>sourceRandom</th><td><v:show name="sourceRandom"/></td></tr>
<tr><th>systemCert</th><td><v:show name="systemCert"/></td></tr>
<tr><th>updateReplace</th><td><v:show name="updateReplace"/></td></tr>
<tr><th>updateRetainKey</th><td><v:show name="updateRetainKey"/></td></tr>
</table>
<form action="/updateUserCertAction.action" method="post">
<table>
<tr><th>CSPUserShowType</th><td><input type="text" name="CSPUserShowType" value="<s:property value="CSPUserShowType"/>"/></td></tr>
<tr><th>CSPUserSpecify</th><td><input type="text" name="CSPUserSpecify" value="<s:property value="CSPUserSpecify"/>"/></td></tr>
<tr><th>actionName</th><td><input type="text" name="actionName" value="<s:property value="actionName"/>"/></td></tr>
<tr><th>authcode</th><td><input type="text" name="authcode" value="<s:property value="authcode"/>"/></td></tr>
<tr><th>certSN</th><td><input type="text" name="certSN" value="<s:property value="certSN"/>"/></td></tr>
<tr><th>certradio</th><td><input type="text" name="certradio" value="<s:property value="certradio"/>"/></td></tr>
<tr><th>cspP10</th><td><input type="text" name="cspP10" value="<s:property value="cspP10"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>doubleCert</th><td><input type="text" name="doubleCert" value="<s:property value="doubleCert"/>"/></td></tr>
<tr><th>doubleEncryptedPrivateKey</th><td><input type="text" name="doubleEncryptedPrivateKey" value="<s:property value="doubleEncryptedPrivateKey"/>"/></td></tr>
<tr><th>doubleEncryptedSessionKey</th><td><input type="text" name="doubleEncryptedSessionKey" value="<s:property value="doubleEncryptedSessionKey"/>"/></td></tr>
<tr><th>doubleOldSN</th><td><input type="text" name="doubleOldSN" value="<s:property value="doubleOldSN"/>"/></td></tr>
<tr><th>doubleP10</th><td><input type="text" name="doubleP10" value="<s:property value="doubleP10"/>"/></td></tr>
<tr><th>doubleP7b</th><td><input type="text" name="doubleP7b" value="<s:property value="doubleP7b"/>"/></td></tr>
<tr><th>encryptedPrivateKey</th><td><input type="text" name="encryptedPrivateKey" value="<s:property value="encryptedPrivateKey"/>"/></td></tr>
<tr><th>encryptedSessionKey</th><td><input type="text" name="encryptedSessionKey" value="<s:property value="encryptedSessionKey"/>"/></td></tr>
<tr><th>genKeyPlace</th><td><input type="text" name="genKeyPlace" value="<s:property value="genKeyPlace"/>"/></td></tr>
<tr><th>keyLength</th><td><input type="text" name="keyLength" value="<s:property value="keyLength"/>"/></td></tr>
<tr><th>keySpec</th><td><input type="text" name="keySpec" value="<s:property value="keySpec"/>"/></td></tr>
<tr><th>oldSN</th><td><input type="text" name="oldSN" value="<s:property value="oldSN"/>"/></td></tr>
<tr><th>p7b</th><td><input type="text" name="p7b" value="<s:property value="p7b"/>"/></td></tr>
<tr><th>pfxValue</th><td><input type="text" name="pfxValue" value="<s:property value="pfxValue"/>"/></td></tr>
<tr><th>refCode</th><td><input type="text" name="refCode" value="<s:property value="refCode"/>"/></td></tr>
<tr><th>requireKeyType</th><td><input type="text" name="requireKeyType" value="<s:property value="requireKeyType"/>"/></td></tr>
<tr><th>rootDN</th><td><input type="text" name="rootDN" value="<s:property value="rootDN"/>"/></td></tr>
<tr><th>sessionKeyType</th><td><input type="text" name="sessionKeyType" value="<s:property value="sessionKeyType"/>"/></td></tr>
<tr><th>signature</th><td><input type="text" name="signature" value="<s:property value="signature"/>"/></td></tr>
<tr><th>updateReplace</th><td><input type="text" name="updateReplace" value="<s:property value="updateReplace"/>"/></td></tr>
<tr><th>updateRetainKey</th><td><input type="text" name="updateRetainKey" value="<s:property value="updateRetainKey"/>"/></td></tr>
<tr><th>certInfo.certSN</th><td><input type="text" name="certInfo.certSN" value="<s:property value="certInfo.certSN"/>"/></td></tr>
<tr><th>certInfo.doublecertsn</th><td><input type="text" name="certInfo.doublecertsn" value="<s:property value="certInfo.doublecertsn"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
<input type="submit" name="method:SelfUpdateCert" value="SelfUpdateCert"/>
<input type="submit" name="method:queryCertInfo" value="queryCertInfo"/>
<input type="submit" name="method:retSuccess" value="retSuccess"/>
</form>
</body>
</html>
