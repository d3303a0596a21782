<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>DevCertUpdateAction</title></head>
<body>
<h3>DevCertUpdateAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>ICRegNumPolicy</th><td><v:show name="ICRegNumPolicy"/></td></tr>
<tr><th>ICRegNumPolicyBool</th><td><v:show name="ICRegNumPolicyBool"/></td></tr>
<tr><th>ICRegNumPolicyMustSpecify</th><td><v:show name="ICRegNumPolicyMustSpecify"/></td></tr>
<tr><th>ICRegNumberExtImpl</th><td><v:show name="ICRegNumberExtImpl"/></td></tr>
<tr><th>aanda</th><td><v:show name="aanda"/></td></tr>
<tr><th>aandv</th><td><v:show name="aandv"/></td></tr>
<tr><th>appointNotAfter</th><td><v:show name="appointNotAfter"/></td></tr>
<tr><th>appointNotBefore</th><td><v:show name="appointNotBefore"/></td></tr>
<tr><th>authcode</th><td><v:show name="authcode"/></td></tr>
<tr><th>baseDNList</th><td><v:show name="baseDNList"/></td></tr>
<tr><th>baseDn</th><td><v:show name="baseDn"/></td></tr>
<tr><th>certDN</th><td><v:show name="certDN"/></td></tr>
<tr><th>certInfo</th><td><v:show name="certInfo"/></td></tr>
<tr><th>certSN</th><td><v:show name="certSN"/></td></tr>
<tr><th>certradio</th><td><v:show name="certradio"/></td></tr>
<tr><th>ctmlDefValidate</th><td><v:show name="ctmlDefValidate"/></td></tr>
<tr><th>ctmlMaxValidate</th><td><v:show name="ctmlMaxValidate"/></td></tr>
<tr><th>ctmlName</th><td><v:show name="ctmlName"/></td></tr>
<tr><th>ctmlValidate</th><td><v:show name="ctmlValidate"/></td></tr>
<tr><th>custP10</th><td><v:show name="custP10"/></td></tr>
<tr><th>dnName</th><td><v:show name="dnName"/></td></tr>
<tr><th>dnNameBool</th><td><v:show name="dnNameBool"/></td></tr>
<tr><th>dnNameMustSpecify</th><td><v:show name="dnNameMustSpecify"/></td></tr>
<tr><th>dnsName</th><td><v:show name="dnsName"/></td></tr>
<tr><th>dnsNameBool</th><td><v:show name="dnsNameBool"/></td></tr>
<tr><th>dnsNameMustSpecify</th><td><v:show name="dnsNameMustSpecify"/></td></tr>
<tr><th>doubleCert</th><td><v:show name="doubleCert"/></td></tr>
<tr><th>doubleRefCode</th><td><v:show name="doubleRefCode"/></td></tr>
<tr><th>downValidate</th><td><v:show name="downValidate"/></td></tr>
<tr><th>email</th><td><v:show name="email"/></td></tr>
<tr><th>emailBool</th><td><v:show name="emailBool"/></td></tr>
<tr><th>emailMustSpecify</th><td><v:show name="emailMustSpecify"/></td></tr>
<tr><th>endDate</th><td><v:show name="endDate"/></td></tr>
<tr><th>extendTime</th><td><v:show name="extendTime"/></td></tr>
<tr><th>genKeyPlace</th><td><v:show name="genKeyPlace"/></td></tr>
<tr><th>icRegNum</th><td><v:show name="icRegNum"/></td></tr>
<tr><th>idCardNum</th><td><v:show name="idCardNum"/></td></tr>
<tr><th>idCardNumBool</th><td><v:show name="idCardNumBool"/></td></tr>
<tr><th>idCardNumMustSpecify</th><td><v:show name="idCardNumMustSpecify"/></td></tr>
<tr><th>identifyCodeExImpl</th><td><v:show name="identifyCodeExImpl"/></td></tr>
<tr><th>identifyCodePolicy</th><td><v:show name="identifyCodePolicy"/></td></tr>
<tr><th>identifyCodePolicyBool</th><td><v:show name="identifyCodePolicyBool"/></td></tr>
<tr><th>inhibit</th><td><v:show name="inhibit"/></td></tr>
<tr><th>insuranceNum</th><td><v:show name="insuranceNum"/></td></tr>
<tr><th>insuranceNumExtImpl</th><td><v:show name="insuranceNumExtImpl"/></td></tr>
<tr><th>insuranceNumPolicy</th><td><v:show name="insuranceNumPolicy"/></td></tr>
<tr><th>insuranceNumPolicyBool</th><td><v:show name="insuranceNumPolicyBool"/></td></tr>
<tr><th>insuranceNumPolicyMustSpecify</th><td><v:show name="insuranceNumPolicyMustSpecify"/></td></tr>
<tr><th>ipAddress</th><td><v:show name="ipAddress"/></td></tr>
<tr><th>ipAddressBool</th><td><v:show name="ipAddressBool"/></td></tr>
<tr><th>ipAddressMustSpecify</th><td><v:show name="ipAddressMustSpecify"/></td></tr>
<tr><th>isUpdateDNList</th><td><v:show name="isUpdateDNList"/></td></tr>
<tr><th>isdouble</th><td><v:show name="isdouble"/></td></tr>
<tr><th>issuerDomainPolicy</th><td><v:show name="issuerDomainPolicy"/></td></tr>
<tr><th>isupdateDN</th><td><v:show name="isupdateDN"/></td></tr>
<tr><th>keyLength</th><td><v:show name="keyLength"/></td></tr>
<tr><th>keySpec</th><td><v:show name="keySpec"/></td></tr>
<tr><th>miliOfficerCardMustSpecify</th><td><v:show name="miliOfficerCardMustSpecify"/></td></tr>
<tr><th>miliOfficerCardNum</th><td><v:show name="miliOfficerCardNum"/></td></tr>
<tr><th>miliOfficerCardNumBool</th><td><v:show name="miliOfficerCardNumBool"/></td></tr>
<tr><th>newCertSn</th><td><v:show name="newCertSn"/></td></tr>
<tr><th>notAfter</th><td><v:show name="notAfter"/></td></tr>
<tr><th>notBefore</th><td><v:show name="notBefore"/></td></tr>
<tr><th>oldBaseDN</th><td><v:show name="oldBaseDN"/></td></tr>
<tr><th>oldCertDn</th><td><v:show name="oldCertDn"/></td></tr>
<tr><th>oldSN</th><td><v:show name="oldSN"/></td></tr>
<tr><th>organCode</th><td><v:show name="organCode"/></td></tr>
<tr><th>organCodeExtImpl</th><td><v:show name="organCodeExtImpl"/></td></tr>
<tr><th>organCodePolicy</th><td><v:show name="organCodePolicy"/></td></tr>
<tr><th>organCodePolicyBool</th><td><v:show name="organCodePolicyBool"/></td></tr>
<tr><th>organCodePolicyMustSpecify</th><td><v:show name="organCodePolicyMustSpecify"/></td></tr>
<tr><th>otherName</th><td><v:show name="otherName"/></td></tr>
<tr><th>otherNameBool</th><td><v:show name="otherNameBool"/></td></tr>
<tr><th>otherNameMustSpecify</th><td><v:show name="otherNameMustSpecify"/></td></tr>
<tr><th>otherNameOid</th><td><v:show name="otherNameOid"/></td></tr>
<tr><th>p7b</th><td><v:show name="p7b"/></td></tr>
<tr><th>pageFlag</th><td><v:show name="pageFlag"/></td></tr>
<tr><th>passportNum</th><td><v:show name="passportNum"/></td></tr>
<tr><th>passportNumBool</th><td><v:show name="passportNumBool"/></td></tr>
<tr><th>passportNumMustSpecify</th><td><v:show name="passportNumMustSpecify"/></td></tr>
<tr><th>policyConstraintsExtImpl</th><td><v:show name="policyConstraintsExtImpl"/></td></tr>
<tr><th>policyConstraintsMustSpecify</th><td><v:show name="policyConstraintsMustSpecify"/></td></tr>
<tr><th>policyConstraintsPolicy</th><td><v:show name="policyConstraintsPolicy"/></td></tr>
<tr><th>policyConstraintsPolicyBool</th><td><v:show name="policyConstraintsPolicyBool"/></td></tr>
<tr><th>policyMappingsExtImpl</th><td><v:show name="policyMappingsExtImpl"/></td></tr>
<tr><th>policyMappingsMustSpecify</th><td><v:show name="policyMappingsMustSpecify"/></td></tr>
<tr><th>policyMappingsPolicy</th><td><v:show name="policyMappingsPolicy"/></td></tr>
<tr><th>policyMappingsPolicyBool</th><td><v:show name="policyMappingsPolicyBool"/></td></tr>
<tr><th>refcode</th><td><v:show name="refcode"/></td></tr>
<tr><th>require</th><td><v:show name="require"/></td></tr>
<tr><th>selectTime</th><td><v:show name="selectTime"/></td></tr>
<tr><th>selfExtList</th><td><v:show name="selfExtList"/></td></tr>
<tr><th>selfExtMustSpecify</th><td><v:show name="selfExtMustSpecify"/></td></tr>
<tr><th>selfExtPolicy</th><td><v:show name="selfExtPolicy"/></td></tr>
<tr><th>selfExtenPolicy</th><td><v:show name="selfExtenPolicy"/></td></tr>
<tr><th>selfExtension</th><td><v:show name="selfExtension"/></td></tr>
<tr><th>setTime</th><td><v:show name="setTime"/></td></tr>
<tr><th>standardExtension</th><td><v:show name="standardExtension"/></td></tr>
<tr><th>startDate</th><td><v:show name="startDate"/></td></tr>
<tr><th>subjectAltNameExtImpl</th><td><v:show name="subjectAltNameExtImpl"/></td></tr>
<tr><th>subjectAltNameExtPolicy</th><td><v:show name="subjectAltNameExtPolicy"/></td></tr>
<tr><th>subjectAltNameExtPolicyBool</th><td><v:show name="subjectAltNameExtPolicyBool"/></td></tr>
<tr><th>subjectDomainPolicy</th><td><v:show name="subjectDomainPolicy"/></td></tr>
<tr><th>submitSrc</th><td><v:show name="submitSrc"/></td></tr>
<tr><th>taxationNum</th><td><v:show name="taxationNum"/></td></tr>
<tr><th>taxationNumExtImpl</th><td><v:show name="taxationNumExtImpl"/></td></tr>
<tr><th>taxationNumPolicy</th><td><v:show name="taxationNumPolicy"/></td></tr>
<tr><th>taxationNumPolicyBool</th><td><v:show name="taxationNumPolicyBool"/></td></tr>
<tr><th>taxationNumPolicyMustSpecify</th><td><v:show name="taxationNumPolicyMustSpecify"/></td></tr>
<tr><th>today</th><td><v:show name="today"/></td></tr>
<tr><th>updateDN</th><td><v:show name="updateDN"/></td></tr>
<tr><th>updateExtensions</th><td><v:show name="updateExtensions"/></td></tr>
<tr><th>updateNotAfter</th><td><v:show name="updateNotAfter"/></td></tr>
<tr><th>updateReplace</th><td><v:show name="updateReplace"/></td></tr>
<tr><th>updateRetainKey</th><td><v:show name="updateRetainKey"/></td></tr>
<tr><th>updateValidatePolicy</th><td><v:show name="updateValidatePolicy"/></td></tr>
<tr><th>uriName</th><td><v:show name="uriName"/></td></tr>
<tr><th>uriNameBool</th><td><v:show name="uriNameBool"/></td></tr>
<tr><th>uriNameMustSpecify</th><td><v:show name="uriNameMustSpecify"/></td></tr>
<tr><th>valid</th><td><v:show name="valid"/></td></tr>
<tr><th>validity</th><td><v:show name="validity"/></td></tr>
<tr><th>viewSubject</th><td><v:show name="viewSubject"/></td></tr>
</table>
<form action="/devCertUpdateAction.action" method="post">
<%-- certSN: the one posted, or, on the page singleQueryAction serves, the chosen certificate's --%>
<table>
<tr><th>ICRegNumPolicyBool</th><td><input type="text" name="ICRegNumPolicyBool" value="<s:property value="ICRegNumPolicyBool"/>"/></td></tr>
<tr><th>aanda</th><td><input type="text" name="aanda" value="<s:property value="aanda"/>"/></td></tr>
<tr><th>aandv</th><td><input type="text" name="aandv" value="<s:property value="aandv"/>"/></td></tr>
<tr><th>appointNotAfter</th><td><input type="text" name="appointNotAfter" value="<s:property value="appointNotAfter"/>"/></td></tr>
<tr><th>appointNotBefore</th><td><input type="text" name="appointNotBefore" value="<s:property value="appointNotBefore"/>"/></td></tr>
<tr><th>certDN</th><td><input type="text" name="certDN" value="<s:property value="certDN"/>"/></td></tr>
<tr><th>certSN</th><td><input type="text" name="certSN" value="<s:property value="certSN != null ? certSN : certInfo.certSN"/>"/></td></tr>
<tr><th>ctmlDefValidate</th><td><input type="text" name="ctmlDefValidate" value="<s:property value="ctmlDefValidate"/>"/></td></tr>
<tr><th>ctmlName</th><td><input type="text" name="ctmlName" value="<s:property value="ctmlName"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>custP10</th><td><input type="text" name="custP10" value="<s:property value="custP10"/>"/></td></tr>
<tr><th>dnName</th><td><input type="text" name="dnName" value="<s:property value="dnName"/>"/></td></tr>
<tr><th>dnsName</th><td><input type="text" name="dnsName" value="<s:property value="dnsName"/>"/></td></tr>
<tr><th>email</th><td><input type="text" name="email" value="<s:property value="email"/>"/></td></tr>
<tr><th>extendTime</th><td><input type="text" name="extendTime" value="<s:property value="extendTime"/>"/></td></tr>
<tr><th>icRegNum</th><td><input type="text" name="icRegNum" value="<s:property value="icRegNum"/>"/></td></tr>
<tr><th>idCardNum</th><td><input type="text" name="idCardNum" value="<s:property value="idCardNum"/>"/></td></tr>
<tr><th>identifyCodePolicyBool</th><td><input type="text" name="identifyCodePolicyBool" value="<s:property value="identifyCodePolicyBool"/>"/></td></tr>
<tr><th>inhibit</th><td><input type="text" name="inhibit" value="<s:property value="inhibit"/>"/></td></tr>
<tr><th>insuranceNum</th><td><input type="text" name="insuranceNum" value="<s:property value="insuranceNum"/>"/></td></tr>
<tr><th>insuranceNumPolicyBool</th><td><input type="text" name="insuranceNumPolicyBool" value="<s:property value="insuranceNumPolicyBool"/>"/></td></tr>
<tr><th>ipAddress</th><td><input type="text" name="ipAddress" value="<s:property value="ipAddress"/>"/></td></tr>
<tr><th>issuerDomainPolicy</th><td><input type="text" name="issuerDomainPolicy" value="<s:property value="issuerDomainPolicy"/>"/></td></tr>
<tr><th>isupdateDN</th><td><input type="text" name="isupdateDN" value="<s:property value="isupdateDN"/>"/></td></tr>
<tr><th>miliOfficerCardNum</th><td><input type="text" name="miliOfficerCardNum" value="<s:property value="miliOfficerCardNum"/>"/></td></tr>
<tr><th>notAfter</th><td><input type="text" name="notAfter" value="<s:property value="notAfter"/>"/></td></tr>
<tr><th>notBefore</th><td><input type="text" name="notBefore" value="<s:property value="notBefore"/>"/></td></tr>
<tr><th>organCode</th><td><input type="text" name="organCode" value="<s:property value="organCode"/>"/></td></tr>
<tr><th>organCodePolicyBool</th><td><input type="text" name="organCodePolicyBool" value="<s:property value="organCodePolicyBool"/>"/></td></tr>
<tr><th>otherName</th><td><input type="text" name="otherName" value="<s:property value="otherName"/>"/></td></tr>
<tr><th>otherNameOid</th><td><input type="text" name="otherNameOid" value="<s:property value="otherNameOid"/>"/></td></tr>
<tr><th>p7b</th><td><input type="text" name="p7b" value="<s:property value="p7b"/>"/></td></tr>
<tr><th>passportNum</th><td><input type="text" name="passportNum" value="<s:property value="passportNum"/>"/></td></tr>
<tr><th>policyConstraintsPolicyBool</th><td><input type="text" name="policyConstraintsPolicyBool" value="<s:property value="policyConstraintsPolicyBool"/>"/></td></tr>
<tr><th>policyMappingsPolicyBool</th><td><input type="text" name="policyMappingsPolicyBool" value="<s:property value="policyMappingsPolicyBool"/>"/></td></tr>
<tr><th>require</th><td><input type="text" name="require" value="<s:property value="require"/>"/></td></tr>
<tr><th>setTime</th><td><input type="text" name="setTime" value="<s:property value="setTime"/>"/></td></tr>
<tr><th>subjectAltNameExtPolicyBool</th><td><input type="text" name="subjectAltNameExtPolicyBool" value="<s:property value="subjectAltNameExtPolicyBool"/>"/></td></tr>
<tr><th>subjectDomainPolicy</th><td><input type="text" name="subjectDomainPolicy" value="<s:property value="subjectDomainPolicy"/>"/></td></tr>
<tr><th>submitSrc</th><td><input type="text" name="submitSrc" value="<s:property value="submitSrc"/>"/></td></tr>
<tr><th>taxationNum</th><td><input type="text" name="taxationNum" value="<s:property value="taxationNum"/>"/></td></tr>
<tr><th>taxationNumPolicyBool</th><td><input type="text" name="taxationNumPolicyBool" value="<s:property value="taxationNumPolicyBool"/>"/></td></tr>
<tr><th>updateDN</th><td><input type="text" name="updateDN" value="<s:property value="updateDN"/>"/></td></tr>
<tr><th>updateNotAfter</th><td><input type="text" name="updateNotAfter" value="<s:property value="updateNotAfter"/>"/></td></tr>
<tr><th>updateRetainKey</th><td><input type="text" name="updateRetainKey" value="<s:property value="updateRetainKey"/>"/></td></tr>
<tr><th>updateValidatePolicy</th><td><input type="text" name="updateValidatePolicy" value="<s:property value="updateValidatePolicy"/>"/></td></tr>
<tr><th>uriName</th><td><input type="text" name="uriName" value="<s:property value="uriName"/>"/></td></tr>
<tr><th>valid</th><td><input type="text" name="valid" value="<s:property value="valid"/>"/></td></tr>
<tr><th>validity</th><td><input type="text" name="validity" value="<s:property value="validity"/>"/></td></tr>
<tr><th>ICRegNumPolicy.mustSpecify</th><td><input type="text" name="ICRegNumPolicy.mustSpecify" value="<s:property value="ICRegNumPolicy.mustSpecify"/>"/></td></tr>
<tr><th>ICRegNumPolicy.name</th><td><input type="text" name="ICRegNumPolicy.name" value="<s:property value="ICRegNumPolicy.name"/>"/></td></tr>
<tr><th>ICRegNumberExtImpl.icRegNum</th><td><input type="text" name="ICRegNumberExtImpl.icRegNum" value="<s:property value="ICRegNumberExtImpl.icRegNum"/>"/></td></tr>
<tr><th>certInfo.ctmlName</th><td><input type="text" name="certInfo.ctmlName" value="<s:property value="certInfo.ctmlName"/>"/></td></tr>
<tr><th>certInfo.notAfter</th><td><input type="text" name="certInfo.notAfter" value="<s:property value="certInfo.notAfter"/>"/></td></tr>
<tr><th>certInfo.subject</th><td><input type="text" name="certInfo.subject" value="<s:property value="certInfo.subject"/>"/></td></tr>
<tr><th>identifyCodeExImpl.idCardNum</th><td><input type="text" name="identifyCodeExImpl.idCardNum" value="<s:property value="identifyCodeExImpl.idCardNum"/>"/></td></tr>
<tr><th>identifyCodeExImpl.miliOfficerCardNum</th><td><input type="text" name="identifyCodeExImpl.miliOfficerCardNum" value="<s:property value="identifyCodeExImpl.miliOfficerCardNum"/>"/></td></tr>
<tr><th>identifyCodeExImpl.passportNum</th><td><input type="text" name="identifyCodeExImpl.passportNum" value="<s:property value="identifyCodeExImpl.passportNum"/>"/></td></tr>
<tr><th>identifyCodePolicy.idType</th><td><input type="text" name="identifyCodePolicy.idType" value="<s:property value="identifyCodePolicy.idType"/>"/></td></tr>
<tr><th>identifyCodePolicy.mustSpecifyIdType</th><td><input type="text" name="identifyCodePolicy.mustSpecifyIdType" value="<s:property value="identifyCodePolicy.mustSpecifyIdType"/>"/></td></tr>
<tr><th>identifyCodePolicy.name</th><td><input type="text" name="identifyCodePolicy.name" value="<s:property value="identifyCodePolicy.name"/>"/></td></tr>
<tr><th>insuranceNumExtImpl.insuranceNum</th><td><input type="text" name="insuranceNumExtImpl.insuranceNum" value="<s:property value="insuranceNumExtImpl.insuranceNum"/>"/></td></tr>
<tr><th>insuranceNumPolicy.mustSpecify</th><td><input type="text" name="insuranceNumPolicy.mustSpecify" value="<s:property value="insuranceNumPolicy.mustSpecify"/>"/></td></tr>
<tr><th>organCodeExtImpl.organCode</th><td><input type="text" name="organCodeExtImpl.organCode" value="<s:property value="organCodeExtImpl.organCode"/>"/></td></tr>
<tr><th>organCodePolicy.mustSpecify</th><td><input type="text" name="organCodePolicy.mustSpecify" value="<s:property value="organCodePolicy.mustSpecify"/>"/></td></tr>
<tr><th>policyConstraintsExtImpl.inhibit</th><td><input type="text" name="policyConstraintsExtImpl.inhibit" value="<s:property value="policyConstraintsExtImpl.inhibit"/>"/></td></tr>
<tr><th>policyConstraintsExtImpl.require</th><td><input type="text" name="policyConstraintsExtImpl.require" value="<s:property value="policyConstraintsExtImpl.require"/>"/></td></tr>
<tr><th>policyConstraintsPolicy.mustSpecify</th><td><input type="text" name="policyConstraintsPolicy.mustSpecify" value="<s:property value="policyConstraintsPolicy.mustSpecify"/>"/></td></tr>
<tr><th>policyMappingsExtImpl.policyMappings</th><td><input type="text" name="policyMappingsExtImpl.policyMappings" value="<s:property value="policyMappingsExtImpl.policyMappings"/>"/></td></tr>
<tr><th>policyMappingsPolicy.mustSpecify</th><td><input type="text" name="policyMappingsPolicy.mustSpecify" value="<s:property value="policyMappingsPolicy.mustSpecify"/>"/></td></tr>
<tr><th>subjectAltNameExtImpl.dnName</th><td><input type="text" name="subjectAltNameExtImpl.dnName" value="<s:property value="subjectAltNameExtImpl.dnName"/>"/></td></tr>
<tr><th>subjectAltNameExtImpl.dnsName</th><td><input type="text" name="subjectAltNameExtImpl.dnsName" value="<s:property value="subjectAltNameExtImpl.dnsName"/>"/></td></tr>
<tr><th>subjectAltNameExtImpl.email</th><td><input type="text" name="subjectAltNameExtImpl.email" value="<s:property value="subjectAltNameExtImpl.email"/>"/></td></tr>
<tr><th>subjectAltNameExtImpl.ipAddress</th><td><input type="text" name="subjectAltNameExtImpl.ipAddress" value="<s:property value="subjectAltNameExtImpl.ipAddress"/>"/></td></tr>
<tr><th>subjectAltNameExtImpl.otherName</th><td><input type="text" name="subjectAltNameExtImpl.otherName" value="<s:property value="subjectAltNameExtImpl.otherName"/>"/></td></tr>
<tr><th>subjectAltNameExtImpl.otherNameOid</th><td><input type="text" name="subjectAltNameExtImpl.otherNameOid" value="<s:property value="subjectAltNameExtImpl.otherNameOid"/>"/></td></tr>
<tr><th>subjectAltNameExtImpl.uriName</th><td><input type="text" name="subjectAltNameExtImpl.uriName" value="<s:property value="subjectAltNameExtImpl.uriName"/>"/></td></tr>
<tr><th>subjectAltNameExtPolicy.idType</th><td><input type="text" name="subjectAltNameExtPolicy.idType" value="<s:property value="subjectAltNameExtPolicy.idType"/>"/></td></tr>
<tr><th>subjectAltNameExtPolicy.mustSpecifyIdType</th><td><input type="text" name="subjectAltNameExtPolicy.mustSpecifyIdType" value="<s:property value="subjectAltNameExtPolicy.mustSpecifyIdType"/>"/></td></tr>
<tr><th>subjectAltNameExtPolicy.name</th><td><input type="text" name="subjectAltNameExtPolicy.name" value="<s:property value="subjectAltNameExtPolicy.name"/>"/></td></tr>
<tr><th>taxationNumExtImpl.taxationNum</th><td><input type="text" name="taxationNumExtImpl.taxationNum" value="<s:property value="taxationNumExtImpl.taxationNum"/>"/></td></tr>
<tr><th>taxationNumPolicy.mustSpecify</th><td><input type="text" name="taxationNumPolicy.mustSpecify" value="<s:property value="taxationNumPolicy.mustSpecify"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
