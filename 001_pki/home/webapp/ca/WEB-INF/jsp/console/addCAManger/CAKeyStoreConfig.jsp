<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CAKeyStoreConfig</title></head>
<body>
<h3>CAKeyStoreConfig</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>CDP_IsCritical</th><td><v:show name="CDP_IsCritical"/></td></tr>
<tr><th>CDP_IsExist</th><td><v:show name="CDP_IsExist"/></td></tr>
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>addinit</th><td><v:show name="addinit"/></td></tr>
<tr><th>authorityInfoAccess</th><td><v:show name="authorityInfoAccess"/></td></tr>
<tr><th>authorityKeyIdentifier_IsCritical</th><td><v:show name="authorityKeyIdentifier_IsCritical"/></td></tr>
<tr><th>authorityKeyIdentifier_IsExist</th><td><v:show name="authorityKeyIdentifier_IsExist"/></td></tr>
<tr><th>baseDN</th><td><v:show name="baseDN"/></td></tr>
<tr><th>basicConstraints_IsCritical</th><td><v:show name="basicConstraints_IsCritical"/></td></tr>
<tr><th>basicConstraints_IsExist</th><td><v:show name="basicConstraints_IsExist"/></td></tr>
<tr><th>basicConstraints_PathLength</th><td><v:show name="basicConstraints_PathLength"/></td></tr>
<tr><th>caCertChainPathContentType</th><td><v:show name="caCertChainPathContentType"/></td></tr>
<tr><th>caCertChainPathFileName</th><td><v:show name="caCertChainPathFileName"/></td></tr>
<tr><th>caSigningAlg</th><td><v:show name="caSigningAlg"/></td></tr>
<tr><th>caSigningDevice</th><td><v:show name="caSigningDevice"/></td></tr>
<tr><th>caSigningKeyID</th><td><v:show name="caSigningKeyID"/></td></tr>
<tr><th>caSubject</th><td><v:show name="caSubject"/></td></tr>
<tr><th>caSubjectKey</th><td><v:show name="caSubjectKey"/></td></tr>
<tr><th>caSubjectdis</th><td><v:show name="caSubjectdis"/></td></tr>
<tr><th>caType</th><td><v:show name="caType"/></td></tr>
<tr><th>certificatePolicies</th><td><v:show name="certificatePolicies"/></td></tr>
<tr><th>certificatePolicy_IsCritical</th><td><v:show name="certificatePolicy_IsCritical"/></td></tr>
<tr><th>certificatePolicy_IsExist</th><td><v:show name="certificatePolicy_IsExist"/></td></tr>
<tr><th>configStatus</th><td><v:show name="configStatus"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>keyUsage_CRL_SIGN</th><td><v:show name="keyUsage_CRL_SIGN"/></td></tr>
<tr><th>keyUsage_DATA_ENCIPHERMENT</th><td><v:show name="keyUsage_DATA_ENCIPHERMENT"/></td></tr>
<tr><th>keyUsage_DIGITAL_SIGNATURE</th><td><v:show name="keyUsage_DIGITAL_SIGNATURE"/></td></tr>
<tr><th>keyUsage_IsCritical</th><td><v:show name="keyUsage_IsCritical"/></td></tr>
<tr><th>keyUsage_IsExist</th><td><v:show name="keyUsage_IsExist"/></td></tr>
<tr><th>keyUsage_KEY_AGREEMENT</th><td><v:show name="keyUsage_KEY_AGREEMENT"/></td></tr>
<tr><th>keyUsage_KEY_CERT_SIGN</th><td><v:show name="keyUsage_KEY_CERT_SIGN"/></td></tr>
<tr><th>keyUsage_KEY_ENCIPHERMENT</th><td><v:show name="keyUsage_KEY_ENCIPHERMENT"/></td></tr>
<tr><th>keyUsage_NON_REPUDIATION</th><td><v:show name="keyUsage_NON_REPUDIATION"/></td></tr>
<tr><th>lengIsExist</th><td><v:show name="lengIsExist"/></td></tr>
<tr><th>lengthIsCritical</th><td><v:show name="lengthIsCritical"/></td></tr>
<tr><th>list</th><td><v:show name="list"/></td></tr>
<tr><th>message</th><td><v:show name="message"/></td></tr>
<tr><th>onlyWriteXML</th><td><v:show name="onlyWriteXML"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>rootSubject</th><td><v:show name="rootSubject"/></td></tr>
<tr><th>signingCertValidity</th><td><v:show name="signingCertValidity"/></td></tr>
<tr><th>signingECCKeySize</th><td><v:show name="signingECCKeySize"/></td></tr>
<tr><th>signingKeySize</th><td><v:show name="signingKeySize"/></td></tr>
<tr><th>signingKeyStore</th><td><v:show name="signingKeyStore"/></td></tr>
<tr><th>signingKeyStorePassword</th><td><v:show name="signingKeyStorePassword"/></td></tr>
<tr><th>signingKeyType</th><td><v:show name="signingKeyType"/></td></tr>
<tr><th>status</th><td><v:show name="status"/></td></tr>
<tr><th>subjectKeyIdentifier_IsCritical</th><td><v:show name="subjectKeyIdentifier_IsCritical"/></td></tr>
<tr><th>subjectKeyIdentifier_IsExist</th><td><v:show name="subjectKeyIdentifier_IsExist"/></td></tr>
<tr><th>subjectMap</th><td><v:show name="subjectMap"/></td></tr>
</table>
<form action="/console/add/CAKeyStoreConfig.action" method="post" enctype="multipart/form-data">
<table>
<tr><th>CDP_IsCritical</th><td><input type="text" name="CDP_IsCritical" value="<s:property value="CDP_IsCritical"/>"/></td></tr>
<tr><th>CDP_IsExist</th><td><input type="text" name="CDP_IsExist" value="<s:property value="CDP_IsExist"/>"/></td></tr>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>addinit</th><td><input type="text" name="addinit" value="<s:property value="addinit"/>"/></td></tr>
<tr><th>authorityInfoAccess</th><td><input type="text" name="authorityInfoAccess" value="<s:property value="authorityInfoAccess"/>"/></td></tr>
<tr><th>authorityKeyIdentifier_IsCritical</th><td><input type="text" name="authorityKeyIdentifier_IsCritical" value="<s:property value="authorityKeyIdentifier_IsCritical"/>"/></td></tr>
<tr><th>authorityKeyIdentifier_IsExist</th><td><input type="text" name="authorityKeyIdentifier_IsExist" value="<s:property value="authorityKeyIdentifier_IsExist"/>"/></td></tr>
<tr><th>baseDN</th><td><input type="text" name="baseDN" value="<s:property value="baseDN"/>"/></td></tr>
<tr><th>basicConstraints_IsCritical</th><td><input type="text" name="basicConstraints_IsCritical" value="<s:property value="basicConstraints_IsCritical"/>"/></td></tr>
<tr><th>basicConstraints_IsExist</th><td><input type="text" name="basicConstraints_IsExist" value="<s:property value="basicConstraints_IsExist"/>"/></td></tr>
<tr><th>basicConstraints_PathLength</th><td><input type="text" name="basicConstraints_PathLength" value="<s:property value="basicConstraints_PathLength"/>"/></td></tr>
<tr><th>caCertChainPath</th><td><input type="file" name="caCertChainPath"/></td></tr>
<tr><th>caSigningAlg</th><td><input type="text" name="caSigningAlg" value="<s:property value="caSigningAlg"/>"/></td></tr>
<tr><th>caSigningDevice</th><td><input type="text" name="caSigningDevice" value="<s:property value="caSigningDevice"/>"/></td></tr>
<tr><th>caSigningKeyID</th><td><input type="text" name="caSigningKeyID" value="<s:property value="caSigningKeyID"/>"/></td></tr>
<tr><th>caSubject</th><td><input type="text" name="caSubject" value="<s:property value="caSubject"/>"/></td></tr>
<tr><th>caSubjectKey</th><td><input type="text" name="caSubjectKey" value="<s:property value="caSubjectKey"/>"/></td></tr>
<tr><th>caType</th><td><input type="text" name="caType" value="<s:property value="caType"/>"/></td></tr>
<tr><th>certificatePolicies</th><td><input type="text" name="certificatePolicies" value="<s:property value="certificatePolicies"/>"/></td></tr>
<tr><th>certificatePolicy_IsCritical</th><td><input type="text" name="certificatePolicy_IsCritical" value="<s:property value="certificatePolicy_IsCritical"/>"/></td></tr>
<tr><th>certificatePolicy_IsExist</th><td><input type="text" name="certificatePolicy_IsExist" value="<s:property value="certificatePolicy_IsExist"/>"/></td></tr>
<tr><th>configStatus</th><td><input type="text" name="configStatus" value="<s:property value="configStatus"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>keyUsage_CRL_SIGN</th><td><input type="text" name="keyUsage_CRL_SIGN" value="<s:property value="keyUsage_CRL_SIGN"/>"/></td></tr>
<tr><th>keyUsage_DATA_ENCIPHERMENT</th><td><input type="text" name="keyUsage_DATA_ENCIPHERMENT" value="<s:property value="keyUsage_DATA_ENCIPHERMENT"/>"/></td></tr>
<tr><th>keyUsage_DIGITAL_SIGNATURE</th><td><input type="text" name="keyUsage_DIGITAL_SIGNATURE" value="<s:property value="keyUsage_DIGITAL_SIGNATURE"/>"/></td></tr>
<tr><th>keyUsage_IsCritical</th><td><input type="text" name="keyUsage_IsCritical" value="<s:property value="keyUsage_IsCritical"/>"/></td></tr>
<tr><th>keyUsage_IsExist</th><td><input type="text" name="keyUsage_IsExist" value="<s:property value="keyUsage_IsExist"/>"/></td></tr>
<tr><th>keyUsage_KEY_AGREEMENT</th><td><input type="text" name="keyUsage_KEY_AGREEMENT" value="<s:property value="keyUsage_KEY_AGREEMENT"/>"/></td></tr>
<tr><th>keyUsage_KEY_CERT_SIGN</th><td><input type="text" name="keyUsage_KEY_CERT_SIGN" value="<s:property value="keyUsage_KEY_CERT_SIGN"/>"/></td></tr>
<tr><th>keyUsage_KEY_ENCIPHERMENT</th><td><input type="text" name="keyUsage_KEY_ENCIPHERMENT" value="<s:property value="keyUsage_KEY_ENCIPHERMENT"/>"/></td></tr>
<tr><th>keyUsage_NON_REPUDIATION</th><td><input type="text" name="keyUsage_NON_REPUDIATION" value="<s:property value="keyUsage_NON_REPUDIATION"/>"/></td></tr>
<tr><th>lengthIsCritical</th><td><input type="text" name="lengthIsCritical" value="<s:property value="lengthIsCritical"/>"/></td></tr>
<%-- any posted onlyWriteXML only saves the settings; left unchecked, execute also makes the key store and certificate --%>
<tr><th>onlyWriteXML</th><td><input type="checkbox" name="onlyWriteXML" value="true"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>rootSubject</th><td><input type="text" name="rootSubject" value="<s:property value="rootSubject"/>"/></td></tr>
<tr><th>signingCertValidity</th><td><input type="text" name="signingCertValidity" value="<s:property value="signingCertValidity"/>"/></td></tr>
<tr><th>signingKeySize</th><td><input type="text" name="signingKeySize" value="<s:property value="signingKeySize"/>"/></td></tr>
<tr><th>signingKeyStore</th><td><input type="text" name="signingKeyStore" value="<s:property value="signingKeyStore"/>"/></td></tr>
<tr><th>signingKeyStorePassword</th><td><input type="text" name="signingKeyStorePassword" value="<s:property value="signingKeyStorePassword"/>"/></td></tr>
<tr><th>signingKeyType</th><td><input type="text" name="signingKeyType" value="<s:property value="signingKeyType"/>"/></td></tr>
<tr><th>subjectKeyIdentifier_IsCritical</th><td><input type="text" name="subjectKeyIdentifier_IsCritical" value="<s:property value="subjectKeyIdentifier_IsCritical"/>"/></td></tr>
<tr><th>subjectKeyIdentifier_IsExist</th><td><input type="text" name="subjectKeyIdentifier_IsExist" value="<s:property value="subjectKeyIdentifier_IsExist"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
