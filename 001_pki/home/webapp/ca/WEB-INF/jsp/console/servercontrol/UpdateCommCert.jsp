<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>UpdateCommCert</title></head>
<body>
<h3>UpdateCommCert</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>DNSName</th><td><v:show name="DNSName"/></td></tr>
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>baseDN</th><td><v:show name="baseDN"/></td></tr>
<tr><th>caSubjectKey</th><td><v:show name="caSubjectKey"/></td></tr>
<tr><th>caidIsInitMap</th><td><v:show name="caidIsInitMap"/></td></tr>
<tr><th>commCert</th><td><v:show name="commCert"/></td></tr>
<tr><th>commDN</th><td><v:show name="commDN"/></td></tr>
<tr><th>commDevice</th><td><v:show name="commDevice"/></td></tr>
<tr><th>commKeyID</th><td><v:show name="commKeyID"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>keySize</th><td><v:show name="keySize"/></td></tr>
<tr><th>keyStorePath</th><td><v:show name="keyStorePath"/></td></tr>
<tr><th>keyType</th><td><v:show name="keyType"/></td></tr>
<tr><th>message</th><td><v:show name="message"/></td></tr>
<tr><th>oldCommDN</th><td><v:show name="oldCommDN"/></td></tr>
<tr><th>oldCommDevice</th><td><v:show name="oldCommDevice"/></td></tr>
<tr><th>oldCommKeyID</th><td><v:show name="oldCommKeyID"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>password</th><td><v:show name="password"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>signKeyType</th><td><v:show name="signKeyType"/></td></tr>
<tr><th>signingECCKeySize</th><td><v:show name="signingECCKeySize"/></td></tr>
<tr><th>soft</th><td><v:show name="soft"/></td></tr>
<tr><th>subjectCount</th><td><v:show name="subjectCount"/></td></tr>
<tr><th>unvalidity</th><td><v:show name="unvalidity"/></td></tr>
<tr><th>validity</th><td><v:show name="validity"/></td></tr>
<tr><th>validityOld</th><td><v:show name="validityOld"/></td></tr>
</table>
<form action="/console/updateCommCert.action" method="post">
<table>
<tr><th>DNSName</th><td><input type="text" name="DNSName" value="<s:property value="DNSName"/>"/></td></tr>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>baseDN</th><td><input type="text" name="baseDN" value="<s:property value="baseDN"/>"/></td></tr>
<tr><th>caSubjectKey</th><td><input type="text" name="caSubjectKey" value="<s:property value="caSubjectKey"/>"/></td></tr>
<tr><th>commDevice</th><td><input type="text" name="commDevice" value="<s:property value="commDevice"/>"/></td></tr>
<tr><th>commKeyID</th><td><input type="text" name="commKeyID" value="<s:property value="commKeyID"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>keySize</th><td><input type="text" name="keySize" value="<s:property value="keySize"/>"/></td></tr>
<tr><th>keyStorePath</th><td><input type="text" name="keyStorePath" value="<s:property value="keyStorePath"/>"/></td></tr>
<tr><th>keyType</th><td><input type="text" name="keyType" value="<s:property value="keyType"/>"/></td></tr>
<tr><th>oldCommDN</th><td><input type="text" name="oldCommDN" value="<s:property value="oldCommDN"/>"/></td></tr>
<tr><th>password</th><td><input type="text" name="password" value="<s:property value="password"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>signKeyType</th><td><input type="text" name="signKeyType" value="<s:property value="signKeyType"/>"/></td></tr>
<tr><th>signingECCKeySize</th><td><input type="text" name="signingECCKeySize" value="<s:property value="signingECCKeySize"/>"/></td></tr>
<tr><th>soft</th><td><input type="text" name="soft" value="<s:property value="soft"/>"/></td></tr>
<tr><th>subjectCount</th><td><input type="text" name="subjectCount" value="<s:property value="subjectCount"/>"/></td></tr>
<tr><th>validity</th><td><input type="text" name="validity" value="<s:property value="validity"/>"/></td></tr>
<tr><th>commCert.deviceId</th><td><input type="text" name="commCert.deviceId" value="<s:property value="commCert.deviceId"/>"/></td></tr>
<tr><th>commCert.notBefore</th><td><input type="text" name="commCert.notBefore" value="<s:property value="commCert.notBefore"/>"/></td></tr>
<tr><th>commCert.subject</th><td><input type="text" name="commCert.subject" value="<s:property value="commCert.subject"/>"/></td></tr>
<tr><th>commCert.validity</th><td><input type="text" name="commCert.validity" value="<s:property value="commCert.validity"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
