<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CtmlDNConfigAction</title></head>
<body>
<h3>CtmlDNConfigAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>CSPAdminShowType</th><td><v:show name="CSPAdminShowType"/></td></tr>
<tr><th>CSPAdminSpecify</th><td><v:show name="CSPAdminSpecify"/></td></tr>
<tr><th>ICRegNumPolicy</th><td><v:show name="ICRegNumPolicy"/></td></tr>
<tr><th>ICRegNumPolicyBool</th><td><v:show name="ICRegNumPolicyBool"/></td></tr>
<tr><th>ICRegNumPolicyMustSpecify</th><td><v:show name="ICRegNumPolicyMustSpecify"/></td></tr>
<tr><th>ICRegNumberExtImpl</th><td><v:show name="ICRegNumberExtImpl"/></td></tr>
<tr><th>appName</th><td><v:show name="appName"/></td></tr>
<tr><th>authcode</th><td><v:show name="authcode"/></td></tr>
<tr><th>baseDNList</th><td><v:show name="baseDNList"/></td></tr>
<tr><th>certDN</th><td><v:show name="certDN"/></td></tr>
<tr><th>certSN</th><td><v:show name="certSN"/></td></tr>
<tr><th>certradio</th><td><v:show name="certradio"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><v:show name="checkSpecifyContainerName"/></td></tr>
<tr><th>containerNum</th><td><v:show name="containerNum"/></td></tr>
<tr><th>cspName</th><td><v:show name="cspName"/></td></tr>
<tr><th>cspP10</th><td><v:show name="cspP10"/></td></tr>
<tr><th>ctmlDNMap</th><td><v:show name="ctmlDNMap"/></td></tr>
<tr><th>ctmlList</th><td><v:show name="ctmlList"/></td></tr>
<tr><th>dnName</th><td><v:show name="dnName"/></td></tr>
<tr><th>dnNameBool</th><td><v:show name="dnNameBool"/></td></tr>
<tr><th>dnNameMustSpecify</th><td><v:show name="dnNameMustSpecify"/></td></tr>
<tr><th>dnsName</th><td><v:show name="dnsName"/></td></tr>
<tr><th>dnsNameBool</th><td><v:show name="dnsNameBool"/></td></tr>
<tr><th>dnsNameMustSpecify</th><td><v:show name="dnsNameMustSpecify"/></td></tr>
<tr><th>doubleCert</th><td><v:show name="doubleCert"/></td></tr>
<tr><th>doubleEncryptedPrivateKey</th><td><v:show name="doubleEncryptedPrivateKey"/></td></tr>
<tr><th>doubleEncryptedSessionKey</th><td><v:show name="doubleEncryptedSessionKey"/></td></tr>
<tr><th>doubleP10</th><td><v:show name="doubleP10"/></td></tr>
<tr><th>doubleP7b</th><td><v:show name="doubleP7b"/></td></tr>
<tr><th>doubleRefCode</th><td><v:show name="doubleRefCode"/></td></tr>
<tr><th>doubleSessionKeyType</th><td><v:show name="doubleSessionKeyType"/></td></tr>
<tr><th>email</th><td><v:show name="email"/></td></tr>
<tr><th>emailBool</th><td><v:show name="emailBool"/></td></tr>
<tr><th>emailMustSpecify</th><td><v:show name="emailMustSpecify"/></td></tr>
<tr><th>encryptedPrivateKey</th><td><v:show name="encryptedPrivateKey"/></td></tr>
<tr><th>encryptedSessionKey</th><td><v:show name="encryptedSessionKey"/></td></tr>
<tr><th>enddate_web</th><td><v:show name="enddate_web"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>extenSet</th><td><v:show name="extenSet"/></td></tr>
<tr><th>genKeyPlace</th><td><v:show name="genKeyPlace"/></td></tr>
<tr><th>iCRegNumPolicy</th><td><v:show name="iCRegNumPolicy"/></td></tr>
<tr><th>iCRegNumPolicyBool</th><td><v:show name="iCRegNumPolicyBool"/></td></tr>
<tr><th>iCRegNumPolicyMustSpecify</th><td><v:show name="iCRegNumPolicyMustSpecify"/></td></tr>
<tr><th>iCRegNumberExtImpl</th><td><v:show name="iCRegNumberExtImpl"/></td></tr>
<tr><th>icRegNum</th><td><v:show name="icRegNum"/></td></tr>
<tr><th>idCardNum</th><td><v:show name="idCardNum"/></td></tr>
<tr><th>idCardNumBool</th><td><v:show name="idCardNumBool"/></td></tr>
<tr><th>idCardNumMustSpecify</th><td><v:show name="idCardNumMustSpecify"/></td></tr>
<tr><th>identifyCodeExImpl</th><td><v:show name="identifyCodeExImpl"/></td></tr>
<tr><th>identifyCodePolicy</th><td><v:show name="identifyCodePolicy"/></td></tr>
<tr><th>identifyCodePolicyBool</th><td><v:show name="identifyCodePolicyBool"/></td></tr>
<tr><th>inhibit</th><td><v:show name="inhibit"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>installEncSN</th><td><v:show name="installEncSN"/></td></tr>
<tr><th>installSN</th><td><v:show name="installSN"/></td></tr>
<tr><th>insuranceNum</th><td><v:show name="insuranceNum"/></td></tr>
<tr><th>insuranceNumExtImpl</th><td><v:show name="insuranceNumExtImpl"/></td></tr>
<tr><th>insuranceNumPolicy</th><td><v:show name="insuranceNumPolicy"/></td></tr>
<tr><th>insuranceNumPolicyBool</th><td><v:show name="insuranceNumPolicyBool"/></td></tr>
<tr><th>insuranceNumPolicyMustSpecify</th><td><v:show name="insuranceNumPolicyMustSpecify"/></td></tr>
<tr><th>ipAddress</th><td><v:show name="ipAddress"/></td></tr>
<tr><th>ipAddressBool</th><td><v:show name="ipAddressBool"/></td></tr>
<tr><th>ipAddressMustSpecify</th><td><v:show name="ipAddressMustSpecify"/></td></tr>
<tr><th>issuerDomainPolicy</th><td><v:show name="issuerDomainPolicy"/></td></tr>
<tr><th>keyLength</th><td><v:show name="keyLength"/></td></tr>
<tr><th>keySpec</th><td><v:show name="keySpec"/></td></tr>
<tr><th>keyTypeName</th><td><v:show name="keyTypeName"/></td></tr>
<tr><th>miliOfficerCardMustSpecify</th><td><v:show name="miliOfficerCardMustSpecify"/></td></tr>
<tr><th>miliOfficerCardNum</th><td><v:show name="miliOfficerCardNum"/></td></tr>
<tr><th>miliOfficerCardNumBool</th><td><v:show name="miliOfficerCardNumBool"/></td></tr>
<tr><th>newCertSn</th><td><v:show name="newCertSn"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>organCode</th><td><v:show name="organCode"/></td></tr>
<tr><th>organCodeExtImpl</th><td><v:show name="organCodeExtImpl"/></td></tr>
<tr><th>organCodePolicy</th><td><v:show name="organCodePolicy"/></td></tr>
<tr><th>organCodePolicyBool</th><td><v:show name="organCodePolicyBool"/></td></tr>
<tr><th>organCodePolicyMustSpecify</th><td><v:show name="organCodePolicyMustSpecify"/></td></tr>
<tr><th>otherName</th><td><v:show name="otherName"/></td></tr>
<tr><th>otherNameBool</th><td><v:show name="otherNameBool"/></td></tr>
<tr><th>otherNameMustSpecify</th><td><v:show name="otherNameMustSpecify"/></td></tr>
<tr><th>otherNameOid</th><td><v:show name="otherNameOid"/></td></tr>
<tr><th>p10Err</th><td><v:show name="p10Err"/></td></tr>
<tr><th>pass</th><td><v:show name="pass"/></td></tr>
<tr><th>passportNum</th><td><v:show name="passportNum"/></td></tr>
<tr><th>passportNumBool</th><td><v:show name="passportNumBool"/></td></tr>
<tr><th>passportNumMustSpecify</th><td><v:show name="passportNumMustSpecify"/></td></tr>
<tr><th>pfxValue</th><td><v:show name="pfxValue"/></td></tr>
<tr><th>policyConstraintsExtImpl</th><td><v:show name="policyConstraintsExtImpl"/></td></tr>
<tr><th>policyConstraintsMustSpecify</th><td><v:show name="policyConstraintsMustSpecify"/></td></tr>
<tr><th>policyConstraintsPolicy</th><td><v:show name="policyConstraintsPolicy"/></td></tr>
<tr><th>policyConstraintsPolicyBool</th><td><v:show name="policyConstraintsPolicyBool"/></td></tr>
<tr><th>policyMappingsExtImpl</th><td><v:show name="policyMappingsExtImpl"/></td></tr>
<tr><th>policyMappingsMustSpecify</th><td><v:show name="policyMappingsMustSpecify"/></td></tr>
<tr><th>policyMappingsPolicy</th><td><v:show name="policyMappingsPolicy"/></td></tr>
<tr><th>policyMappingsPolicyBool</th><td><v:show name="policyMappingsPolicyBool"/></td></tr>
<tr><th>require</th><td><v:show name="require"/></td></tr>
<tr><th>requireKeyType</th><td><v:show name="requireKeyType"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>rules</th><td><v:show name="rules"/></td></tr>
<tr><th>selfExtList</th><td><v:show name="selfExtList"/></td></tr>
<tr><th>selfExtMustSpecify</th><td><v:show name="selfExtMustSpecify"/></td></tr>
<tr><th>selfExtPolicy</th><td><v:show name="selfExtPolicy"/></td></tr>
<tr><th>selfExtenPolicy</th><td><v:show name="selfExtenPolicy"/></td></tr>
<tr><th>selfExtension</th><td><v:show name="selfExtension"/></td></tr>
<tr><th>sessionKeyType</th><td><v:show name="sessionKeyType"/></td></tr>
<tr><th>standardExtension</th><td><v:show name="standardExtension"/></td></tr>
<tr><th>subjectAltNameExtImpl</th><td><v:show name="subjectAltNameExtImpl"/></td></tr>
<tr><th>subjectAltNameExtPolicy</th><td><v:show name="subjectAltNameExtPolicy"/></td></tr>
<tr><th>subjectAltNameExtPolicyBool</th><td><v:show name="subjectAltNameExtPolicyBool"/></td></tr>
<tr><th>subjectDomainPolicy</th><td><v:show name="subjectDomainPolicy"/></td></tr>
<tr><th>taxationNum</th><td><v:show name="taxationNum"/></td></tr>
<tr><th>taxationNumExtImpl</th><td><v:show name="taxationNumExtImpl"/></td></tr>
<tr><th>taxationNumPolicy</th><td><v:show name="taxationNumPolicy"/></td></tr>
<tr><th>taxationNumPolicyBool</th><td><v:show name="taxationNumPolicyBool"/></td></tr>
<tr><th>taxationNumPolicyMustSpecify</th><td><v:show name="taxationNumPolicyMustSpecify"/></td></tr>
<tr><th>tempSubject</th><td><v:show name="tempSubject"/></td></tr>
<tr><th>temp_notBefore</th><td><v:show name="temp_notBefore"/></td></tr>
<tr><th>ucaFlag</th><td><v:show name="ucaFlag"/></td></tr>
<tr><th>uriName</th><td><v:show name="uriName"/></td></tr>
<tr><th>uriNameBool</th><td><v:show name="uriNameBool"/></td></tr>
<tr><th>uriNameMustSpecify</th><td><v:show name="uriNameMustSpecify"/></td></tr>
<tr><th>validaty_web</th><td><v:show name="validaty_web"/></td></tr>
<tr><th>validity</th><td><v:show name="validity"/></td></tr>
</table>
<form action="/console/ctmlDNConfigAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>iCRegNumPolicyBool</th><td><input type="text" name="iCRegNumPolicyBool" value="<s:property value="iCRegNumPolicyBool"/>"/></td></tr>
<tr><th>iCRegNumPolicyMustSpecify</th><td><input type="text" name="iCRegNumPolicyMustSpecify" value="<s:property value="iCRegNumPolicyMustSpecify"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>rules</th><td><input type="text" name="rules" value="<s:property value="rules"/>"/></td></tr>
<tr><th>validity</th><td><input type="text" name="validity" value="<s:property value="validity"/>"/></td></tr>
<tr><th>ICRegNumPolicy.mustSpecify</th><td><input type="text" name="ICRegNumPolicy.mustSpecify" value="<s:property value="ICRegNumPolicy.mustSpecify"/>"/></td></tr>
<tr><th>ICRegNumPolicy.name</th><td><input type="text" name="ICRegNumPolicy.name" value="<s:property value="ICRegNumPolicy.name"/>"/></td></tr>
<tr><th>ICRegNumberExtImpl.icRegNum</th><td><input type="text" name="ICRegNumberExtImpl.icRegNum" value="<s:property value="ICRegNumberExtImpl.icRegNum"/>"/></td></tr>
<tr><th>iCRegNumPolicy.mustSpecify</th><td><input type="text" name="iCRegNumPolicy.mustSpecify" value="<s:property value="iCRegNumPolicy.mustSpecify"/>"/></td></tr>
<tr><th>iCRegNumPolicy.name</th><td><input type="text" name="iCRegNumPolicy.name" value="<s:property value="iCRegNumPolicy.name"/>"/></td></tr>
<tr><th>iCRegNumberExtImpl.icRegNum</th><td><input type="text" name="iCRegNumberExtImpl.icRegNum" value="<s:property value="iCRegNumberExtImpl.icRegNum"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
