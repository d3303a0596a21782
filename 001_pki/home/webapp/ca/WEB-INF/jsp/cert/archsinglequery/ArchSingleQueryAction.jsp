<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>ArchSingleQueryAction</title></head>
<body>
<h3>ArchSingleQueryAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>ICRegNumPolicy</th><td><v:show name="ICRegNumPolicy"/></td></tr>
<tr><th>ICRegNumPolicyBool</th><td><v:show name="ICRegNumPolicyBool"/></td></tr>
<tr><th>ICRegNumberExtImpl</th><td><v:show name="ICRegNumberExtImpl"/></td></tr>
<tr><th>certInfo</th><td><v:show name="certInfo"/></td></tr>
<tr><th>dnName</th><td><v:show name="dnName"/></td></tr>
<tr><th>dnNameBool</th><td><v:show name="dnNameBool"/></td></tr>
<tr><th>dnsName</th><td><v:show name="dnsName"/></td></tr>
<tr><th>dnsNameBool</th><td><v:show name="dnsNameBool"/></td></tr>
<tr><th>email</th><td><v:show name="email"/></td></tr>
<tr><th>emailBool</th><td><v:show name="emailBool"/></td></tr>
<tr><th>extenSet</th><td><v:show name="extenSet"/></td></tr>
<tr><th>icRegNum</th><td><v:show name="icRegNum"/></td></tr>
<tr><th>idCardNum</th><td><v:show name="idCardNum"/></td></tr>
<tr><th>idCardNumBool</th><td><v:show name="idCardNumBool"/></td></tr>
<tr><th>identifyCodeExImpl</th><td><v:show name="identifyCodeExImpl"/></td></tr>
<tr><th>identifyCodePolicy</th><td><v:show name="identifyCodePolicy"/></td></tr>
<tr><th>identifyCodePolicyBool</th><td><v:show name="identifyCodePolicyBool"/></td></tr>
<tr><th>inhibit</th><td><v:show name="inhibit"/></td></tr>
<tr><th>insuranceNum</th><td><v:show name="insuranceNum"/></td></tr>
<tr><th>insuranceNumExtImpl</th><td><v:show name="insuranceNumExtImpl"/></td></tr>
<tr><th>insuranceNumPolicy</th><td><v:show name="insuranceNumPolicy"/></td></tr>
<tr><th>insuranceNumPolicyBool</th><td><v:show name="insuranceNumPolicyBool"/></td></tr>
<tr><th>ipAddress</th><td><v:show name="ipAddress"/></td></tr>
<tr><th>ipAddressBool</th><td><v:show name="ipAddressBool"/></td></tr>
<tr><th>isdouble</th><td><v:show name="isdouble"/></td></tr>
<tr><th>issue</th><td><v:show name="issue"/></td></tr>
<tr><th>issuerDomainPolicy</th><td><v:show name="issuerDomainPolicy"/></td></tr>
<tr><th>miliOfficerCardNum</th><td><v:show name="miliOfficerCardNum"/></td></tr>
<tr><th>miliOfficerCardNumBool</th><td><v:show name="miliOfficerCardNumBool"/></td></tr>
<tr><th>newCertSn</th><td><v:show name="newCertSn"/></td></tr>
<tr><th>organCode</th><td><v:show name="organCode"/></td></tr>
<tr><th>organCodeExtImpl</th><td><v:show name="organCodeExtImpl"/></td></tr>
<tr><th>organCodePolicy</th><td><v:show name="organCodePolicy"/></td></tr>
<tr><th>organCodePolicyBool</th><td><v:show name="organCodePolicyBool"/></td></tr>
<tr><th>otherName</th><td><v:show name="otherName"/></td></tr>
<tr><th>otherNameBool</th><td><v:show name="otherNameBool"/></td></tr>
<tr><th>otherNameOid</th><td><v:show name="otherNameOid"/></td></tr>
<tr><th>pageFlag</th><td><v:show name="pageFlag"/></td></tr>
<tr><th>passportNum</th><td><v:show name="passportNum"/></td></tr>
<tr><th>passportNumBool</th><td><v:show name="passportNumBool"/></td></tr>
<tr><th>policyConstraintsExtImpl</th><td><v:show name="policyConstraintsExtImpl"/></td></tr>
<tr><th>policyConstraintsPolicy</th><td><v:show name="policyConstraintsPolicy"/></td></tr>
<tr><th>policyConstraintsPolicyBool</th><td><v:show name="policyConstraintsPolicyBool"/></td></tr>
<tr><th>policyMappingsExtImpl</th><td><v:show name="policyMappingsExtImpl"/></td></tr>
<tr><th>policyMappingsPolicy</th><td><v:show name="policyMappingsPolicy"/></td></tr>
<tr><th>policyMappingsPolicyBool</th><td><v:show name="policyMappingsPolicyBool"/></td></tr>
<tr><th>queryParam</th><td><v:show name="queryParam"/></td></tr>
<tr><th>require</th><td><v:show name="require"/></td></tr>
<tr><th>selfExtList</th><td><v:show name="selfExtList"/></td></tr>
<tr><th>selfExtension</th><td><v:show name="selfExtension"/></td></tr>
<tr><th>standardExtension</th><td><v:show name="standardExtension"/></td></tr>
<tr><th>subjectAltNameExtImpl</th><td><v:show name="subjectAltNameExtImpl"/></td></tr>
<tr><th>subjectAltNameExtPolicy</th><td><v:show name="subjectAltNameExtPolicy"/></td></tr>
<tr><th>subjectAltNameExtPolicyBool</th><td><v:show name="subjectAltNameExtPolicyBool"/></td></tr>
<tr><th>subjectDomainPolicy</th><td><v:show name="subjectDomainPolicy"/></td></tr>
<tr><th>taxationNum</th><td><v:show name="taxationNum"/></td></tr>
<tr><th>taxationNumExtImpl</th><td><v:show name="taxationNumExtImpl"/></td></tr>
<tr><th>taxationNumPolicy</th><td><v:show name="taxationNumPolicy"/></td></tr>
<tr><th>taxationNumPolicyBool</th><td><v:show name="taxationNumPolicyBool"/></td></tr>
<tr><th>tempSubject</th><td><v:show name="tempSubject"/></td></tr>
<tr><th>toFile</th><td><v:show name="toFile"/></td></tr>
<tr><th>toLDAP</th><td><v:show name="toLDAP"/></td></tr>
<tr><th>updateRetainKey</th><td><v:show name="updateRetainKey"/></td></tr>
<tr><th>uriName</th><td><v:show name="uriName"/></td></tr>
<tr><th>uriNameBool</th><td><v:show name="uriNameBool"/></td></tr>
</table>
<form action="/archSingleQueryAction.action" method="post">
<table>
<tr><th>ICRegNumPolicyBool</th><td><input type="text" name="ICRegNumPolicyBool" value="<s:property value="ICRegNumPolicyBool"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>identifyCodePolicyBool</th><td><input type="text" name="identifyCodePolicyBool" value="<s:property value="identifyCodePolicyBool"/>"/></td></tr>
<tr><th>insuranceNumPolicyBool</th><td><input type="text" name="insuranceNumPolicyBool" value="<s:property value="insuranceNumPolicyBool"/>"/></td></tr>
<tr><th>isdouble</th><td><input type="text" name="isdouble" value="<s:property value="isdouble"/>"/></td></tr>
<tr><th>issue</th><td><input type="text" name="issue" value="<s:property value="issue"/>"/></td></tr>
<tr><th>organCodePolicyBool</th><td><input type="text" name="organCodePolicyBool" value="<s:property value="organCodePolicyBool"/>"/></td></tr>
<tr><th>policyConstraintsPolicyBool</th><td><input type="text" name="policyConstraintsPolicyBool" value="<s:property value="policyConstraintsPolicyBool"/>"/></td></tr>
<tr><th>policyMappingsPolicyBool</th><td><input type="text" name="policyMappingsPolicyBool" value="<s:property value="policyMappingsPolicyBool"/>"/></td></tr>
<tr><th>subjectAltNameExtPolicyBool</th><td><input type="text" name="subjectAltNameExtPolicyBool" value="<s:property value="subjectAltNameExtPolicyBool"/>"/></td></tr>
<tr><th>taxationNumPolicyBool</th><td><input type="text" name="taxationNumPolicyBool" value="<s:property value="taxationNumPolicyBool"/>"/></td></tr>
<tr><th>tempSubject</th><td><input type="text" name="tempSubject" value="<s:property value="tempSubject"/>"/></td></tr>
<tr><th>toFile</th><td><input type="text" name="toFile" value="<s:property value="toFile"/>"/></td></tr>
<tr><th>toLDAP</th><td><input type="text" name="toLDAP" value="<s:property value="toLDAP"/>"/></td></tr>
<tr><th>ICRegNumPolicy.mustSpecify</th><td><input type="text" name="ICRegNumPolicy.mustSpecify" value="<s:property value="ICRegNumPolicy.mustSpecify"/>"/></td></tr>
<tr><th>ICRegNumPolicy.name</th><td><input type="text" name="ICRegNumPolicy.name" value="<s:property value="ICRegNumPolicy.name"/>"/></td></tr>
<tr><th>ICRegNumberExtImpl.icRegNum</th><td><input type="text" name="ICRegNumberExtImpl.icRegNum" value="<s:property value="ICRegNumberExtImpl.icRegNum"/>"/></td></tr>
<tr><th>certInfo.certSN</th><td><input type="text" name="certInfo.certSN" value="<s:property value="certInfo.certSN"/>"/></td></tr>
<tr><th>certInfo.certStatus</th><td><input type="text" name="certInfo.certStatus" value="<s:property value="certInfo.certStatus"/>"/></td></tr>
<tr><th>certInfo.ctmlName</th><td><input type="text" name="certInfo.ctmlName" value="<s:property value="certInfo.ctmlName"/>"/></td></tr>
<tr><th>certInfo.subject</th><td><input type="text" name="certInfo.subject" value="<s:property value="certInfo.subject"/>"/></td></tr>
<tr><th>queryParam.actionType</th><td><input type="text" name="queryParam.actionType" value="<s:property value="queryParam.actionType"/>"/></td></tr>
<tr><th>queryParam.sn</th><td><input type="text" name="queryParam.sn" value="<s:property value="queryParam.sn"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
