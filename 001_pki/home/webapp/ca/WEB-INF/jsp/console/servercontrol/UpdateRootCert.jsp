<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>UpdateRootCert</title></head>
<body>
<h3>UpdateRootCert</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>CAType</th><td><v:show name="CAType"/></td></tr>
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>caSigningAlg</th><td><v:show name="caSigningAlg"/></td></tr>
<tr><th>caSubjectKey</th><td><v:show name="caSubjectKey"/></td></tr>
<tr><th>certType</th><td><v:show name="certType"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>extSubjectChangeStatus</th><td><v:show name="extSubjectChangeStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>isGen</th><td><v:show name="isGen"/></td></tr>
<tr><th>keystorePassword</th><td><v:show name="keystorePassword"/></td></tr>
<tr><th>keystorePath</th><td><v:show name="keystorePath"/></td></tr>
<tr><th>message</th><td><v:show name="message"/></td></tr>
<tr><th>newrootDN</th><td><v:show name="newrootDN"/></td></tr>
<tr><th>next</th><td><v:show name="next"/></td></tr>
<tr><th>oldRootDevice</th><td><v:show name="oldRootDevice"/></td></tr>
<tr><th>oldRootKeyID</th><td><v:show name="oldRootKeyID"/></td></tr>
<tr><th>oldrootDN</th><td><v:show name="oldrootDN"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>p10req</th><td><v:show name="p10req"/></td></tr>
<tr><th>refreshPage</th><td><v:show name="refreshPage"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>rootCert</th><td><v:show name="rootCert"/></td></tr>
<tr><th>rootDevice</th><td><v:show name="rootDevice"/></td></tr>
<tr><th>rootKeyID</th><td><v:show name="rootKeyID"/></td></tr>
<tr><th>signingECCKeySize</th><td><v:show name="signingECCKeySize"/></td></tr>
<tr><th>signingKeySize</th><td><v:show name="signingKeySize"/></td></tr>
<tr><th>signingKeyType</th><td><v:show name="signingKeyType"/></td></tr>
<tr><th>soft</th><td><v:show name="soft"/></td></tr>
<tr><th>subjectChangeStatus2</th><td><v:show name="subjectChangeStatus2"/></td></tr>
<tr><th>subjectMap</th><td><v:show name="subjectMap"/></td></tr>
<tr><th>unvalidity</th><td><v:show name="unvalidity"/></td></tr>
<tr><th>validity</th><td><v:show name="validity"/></td></tr>
<tr><th>validityOld</th><td><v:show name="validityOld"/></td></tr>
</table>
<form action="/console/updateRootCert.action" method="post">
<table>
<tr><th>CAType</th><td><input type="text" name="CAType" value="<s:property value="CAType"/>"/></td></tr>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>caSigningAlg</th><td><input type="text" name="caSigningAlg" value="<s:property value="caSigningAlg"/>"/></td></tr>
<tr><th>caSubjectKey</th><td><input type="text" name="caSubjectKey" value="<s:property value="caSubjectKey"/>"/></td></tr>
<tr><th>certType</th><td><input type="text" name="certType" value="<s:property value="certType"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>isGen</th><td><input type="text" name="isGen" value="<s:property value="isGen"/>"/></td></tr>
<tr><th>keystorePassword</th><td><input type="text" name="keystorePassword" value="<s:property value="keystorePassword"/>"/></td></tr>
<tr><th>keystorePath</th><td><input type="text" name="keystorePath" value="<s:property value="keystorePath"/>"/></td></tr>
<tr><th>message</th><td><input type="text" name="message" value="<s:property value="message"/>"/></td></tr>
<tr><th>newrootDN</th><td><input type="text" name="newrootDN" value="<s:property value="newrootDN"/>"/></td></tr>
<tr><th>next</th><td><input type="text" name="next" value="<s:property value="next"/>"/></td></tr>
<tr><th>refreshPage</th><td><input type="text" name="refreshPage" value="<s:property value="refreshPage"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>rootDevice</th><td><input type="text" name="rootDevice" value="<s:property value="rootDevice"/>"/></td></tr>
<tr><th>rootKeyID</th><td><input type="text" name="rootKeyID" value="<s:property value="rootKeyID"/>"/></td></tr>
<tr><th>signingECCKeySize</th><td><input type="text" name="signingECCKeySize" value="<s:property value="signingECCKeySize"/>"/></td></tr>
<tr><th>signingKeySize</th><td><input type="text" name="signingKeySize" value="<s:property value="signingKeySize"/>"/></td></tr>
<tr><th>signingKeyType</th><td><input type="text" name="signingKeyType" value="<s:property value="signingKeyType"/>"/></td></tr>
<tr><th>soft</th><td><input type="text" name="soft" value="<s:property value="soft"/>"/></td></tr>
<tr><th>subjectChangeStatus2</th><td><input type="text" name="subjectChangeStatus2" value="<s:property value="subjectChangeStatus2"/>"/></td></tr>
<tr><th>validity</th><td><input type="text" name="validity" value="<s:property value="validity"/>"/></td></tr>
<tr><th>rootCert.deviceId</th><td><input type="text" name="rootCert.deviceId" value="<s:property value="rootCert.deviceId"/>"/></td></tr>
<tr><th>rootCert.notBefore</th><td><input type="text" name="rootCert.notBefore" value="<s:property value="rootCert.notBefore"/>"/></td></tr>
<tr><th>rootCert.subject</th><td><input type="text" name="rootCert.subject" value="<s:property value="rootCert.subject"/>"/></td></tr>
<tr><th>rootCert.validity</th><td><input type="text" name="rootCert.validity" value="<s:property value="rootCert.validity"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
