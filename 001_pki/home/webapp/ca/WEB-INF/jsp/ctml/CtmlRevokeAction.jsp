<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CtmlRevokeAction</title></head>
<body>
<h3>CtmlRevokeAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>CASignCertKeyAlgMap</th><td><v:show name="CASignCertKeyAlgMap"/></td></tr>
<tr><th>CASignSubjectMap</th><td><v:show name="CASignSubjectMap"/></td></tr>
<tr><th>authInfoAccessPolicy</th><td><v:show name="authInfoAccessPolicy"/></td></tr>
<tr><th>authorityKeyIdentifierPolicy</th><td><v:show name="authorityKeyIdentifierPolicy"/></td></tr>
<tr><th>baseConstraintsPolicy</th><td><v:show name="baseConstraintsPolicy"/></td></tr>
<tr><th>batchErrList</th><td><v:show name="batchErrList"/></td></tr>
<tr><th>caSignAlgPolicy</th><td><v:show name="caSignAlgPolicy"/></td></tr>
<tr><th>caSubjectList</th><td><v:show name="caSubjectList"/></td></tr>
<tr><th>ca_Id</th><td><v:show name="ca_Id"/></td></tr>
<tr><th>certPolicy</th><td><v:show name="certPolicy"/></td></tr>
<tr><th>certTemplatePolicy</th><td><v:show name="certTemplatePolicy"/></td></tr>
<tr><th>certUpdatePolicy</th><td><v:show name="certUpdatePolicy"/></td></tr>
<tr><th>count</th><td><v:show name="count"/></td></tr>
<tr><th>crlDistPointPolicy</th><td><v:show name="crlDistPointPolicy"/></td></tr>
<tr><th>crlDistValuePolicy</th><td><v:show name="crlDistValuePolicy"/></td></tr>
<tr><th>crlPolicy</th><td><v:show name="crlPolicy"/></td></tr>
<tr><th>ctml</th><td><v:show name="ctml"/></td></tr>
<tr><th>ctmlAttributePolicy</th><td><v:show name="ctmlAttributePolicy"/></td></tr>
<tr><th>curPage</th><td><v:show name="curPage"/></td></tr>
<tr><th>currentTime</th><td><v:show name="currentTime"/></td></tr>
<tr><th>customTemplate</th><td><v:show name="customTemplate"/></td></tr>
<tr><th>description</th><td><v:show name="description"/></td></tr>
<tr><th>encKeyPolicy</th><td><v:show name="encKeyPolicy"/></td></tr>
<tr><th>encKeyUsageList</th><td><v:show name="encKeyUsageList"/></td></tr>
<tr><th>encKeyUsagePolicy</th><td><v:show name="encKeyUsagePolicy"/></td></tr>
<tr><th>excelNull</th><td><v:show name="excelNull"/></td></tr>
<tr><th>extKeyUsageList</th><td><v:show name="extKeyUsageList"/></td></tr>
<tr><th>extKeyUsagePolicy</th><td><v:show name="extKeyUsagePolicy"/></td></tr>
<tr><th>extenPolicyList</th><td><v:show name="extenPolicyList"/></td></tr>
<tr><th>icRegNumPolicy</th><td><v:show name="icRegNumPolicy"/></td></tr>
<tr><th>identifyCodePolicy</th><td><v:show name="identifyCodePolicy"/></td></tr>
<tr><th>identifySpecifyList</th><td><v:show name="identifySpecifyList"/></td></tr>
<tr><th>identifyTypeList</th><td><v:show name="identifyTypeList"/></td></tr>
<tr><th>impExcel</th><td><v:show name="impExcel"/></td></tr>
<tr><th>insuranceNumPolicy</th><td><v:show name="insuranceNumPolicy"/></td></tr>
<tr><th>isLdapdn</th><td><v:show name="isLdapdn"/></td></tr>
<tr><th>isUriHttp</th><td><v:show name="isUriHttp"/></td></tr>
<tr><th>isUriLdap</th><td><v:show name="isUriLdap"/></td></tr>
<tr><th>isanshen</th><td><v:show name="isanshen"/></td></tr>
<tr><th>issuePolicy</th><td><v:show name="issuePolicy"/></td></tr>
<tr><th>keyPolicy</th><td><v:show name="keyPolicy"/></td></tr>
<tr><th>keySpecPolicy</th><td><v:show name="keySpecPolicy"/></td></tr>
<tr><th>keyTypeList</th><td><v:show name="keyTypeList"/></td></tr>
<tr><th>keyUsageList</th><td><v:show name="keyUsageList"/></td></tr>
<tr><th>keyUsagePolicy</th><td><v:show name="keyUsagePolicy"/></td></tr>
<tr><th>lastYear</th><td><v:show name="lastYear"/></td></tr>
<tr><th>namearr</th><td><v:show name="namearr"/></td></tr>
<tr><th>nationalStandardOIDPolicy</th><td><v:show name="nationalStandardOIDPolicy"/></td></tr>
<tr><th>netscapeCertTypeList</th><td><v:show name="netscapeCertTypeList"/></td></tr>
<tr><th>netscapeCertTypePolicy</th><td><v:show name="netscapeCertTypePolicy"/></td></tr>
<tr><th>opType</th><td><v:show name="opType"/></td></tr>
<tr><th>organCodePolicy</th><td><v:show name="organCodePolicy"/></td></tr>
<tr><th>pager</th><td><v:show name="pager"/></td></tr>
<tr><th>pagerRow</th><td><v:show name="pagerRow"/></td></tr>
<tr><th>policyConstraintsPolicy</th><td><v:show name="policyConstraintsPolicy"/></td></tr>
<tr><th>policyMappingsPolicy</th><td><v:show name="policyMappingsPolicy"/></td></tr>
<tr><th>queryOrArc</th><td><v:show name="queryOrArc"/></td></tr>
<tr><th>queryStatus</th><td><v:show name="queryStatus"/></td></tr>
<tr><th>queryType</th><td><v:show name="queryType"/></td></tr>
<tr><th>resultList</th><td><v:show name="resultList"/></td></tr>
<tr><th>selectCaId</th><td><v:show name="selectCaId"/></td></tr>
<tr><th>selfDef</th><td><v:show name="selfDef"/></td></tr>
<tr><th>selfDefKeyUsageList</th><td><v:show name="selfDefKeyUsageList"/></td></tr>
<tr><th>selfDefNames</th><td><v:show name="selfDefNames"/></td></tr>
<tr><th>selfDefPolicy</th><td><v:show name="selfDefPolicy"/></td></tr>
<tr><th>selfExtList</th><td><v:show name="selfExtList"/></td></tr>
<tr><th>selfMustSpecify</th><td><v:show name="selfMustSpecify"/></td></tr>
<tr><th>signingCertSubject</th><td><v:show name="signingCertSubject"/></td></tr>
<tr><th>signingKeyType</th><td><v:show name="signingKeyType"/></td></tr>
<tr><th>singleKeyPolicy</th><td><v:show name="singleKeyPolicy"/></td></tr>
<tr><th>singleKeyUsageList</th><td><v:show name="singleKeyUsageList"/></td></tr>
<tr><th>singleKeyUsagePolicy</th><td><v:show name="singleKeyUsagePolicy"/></td></tr>
<tr><th>sm2Policy</th><td><v:show name="sm2Policy"/></td></tr>
<tr><th>status</th><td><v:show name="status"/></td></tr>
<tr><th>subjectAltName</th><td><v:show name="subjectAltName"/></td></tr>
<tr><th>subjectAltNameExtPolicy</th><td><v:show name="subjectAltNameExtPolicy"/></td></tr>
<tr><th>subjectAltNameMustSpecify</th><td><v:show name="subjectAltNameMustSpecify"/></td></tr>
<tr><th>subjectKeyIdentifierPolicy</th><td><v:show name="subjectKeyIdentifierPolicy"/></td></tr>
<tr><th>submitType</th><td><v:show name="submitType"/></td></tr>
<tr><th>successNum</th><td><v:show name="successNum"/></td></tr>
<tr><th>taxationNumPolicy</th><td><v:show name="taxationNumPolicy"/></td></tr>
<tr><th>transPeriodFlag</th><td><v:show name="transPeriodFlag"/></td></tr>
<tr><th>useCdpCrl</th><td><v:show name="useCdpCrl"/></td></tr>
<tr><th>useUpdatePeriod</th><td><v:show name="useUpdatePeriod"/></td></tr>
<tr><th>validatePolicy</th><td><v:show name="validatePolicy"/></td></tr>
</table>
<form action="/CtmlRevokeAction.action" method="post">
<table>
<tr><th>ca_Id</th><td><input type="text" name="ca_Id" value="<s:property value="ca_Id"/>"/></td></tr>
<tr><th>count</th><td><input type="text" name="count" value="<s:property value="count"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>customTemplate</th><td><input type="text" name="customTemplate" value="<s:property value="customTemplate"/>"/></td></tr>
<tr><th>description</th><td><input type="text" name="description" value="<s:property value="description"/>"/></td></tr>
<tr><th>excelNull</th><td><input type="text" name="excelNull" value="<s:property value="excelNull"/>"/></td></tr>
<tr><th>impExcel</th><td><input type="text" name="impExcel" value="<s:property value="impExcel"/>"/></td></tr>
<tr><th>isanshen</th><td><input type="text" name="isanshen" value="<s:property value="isanshen"/>"/></td></tr>
<tr><th>namearr</th><td><input type="text" name="namearr" value="<s:property value="namearr"/>"/></td></tr>
<tr><th>pagerRow</th><td><input type="text" name="pagerRow" value="<s:property value="pagerRow"/>"/></td></tr>
<tr><th>queryOrArc</th><td><input type="text" name="queryOrArc" value="<s:property value="queryOrArc"/>"/></td></tr>
<tr><th>queryStatus</th><td><input type="text" name="queryStatus" value="<s:property value="queryStatus"/>"/></td></tr>
<tr><th>signingKeyType</th><td><input type="text" name="signingKeyType" value="<s:property value="signingKeyType"/>"/></td></tr>
<tr><th>status</th><td><input type="text" name="status" value="<s:property value="status"/>"/></td></tr>
<tr><th>submitType</th><td><input type="text" name="submitType" value="<s:property value="submitType"/>"/></td></tr>
<tr><th>successNum</th><td><input type="text" name="successNum" value="<s:property value="successNum"/>"/></td></tr>
<tr><th>transPeriodFlag</th><td><input type="text" name="transPeriodFlag" value="<s:property value="transPeriodFlag"/>"/></td></tr>
<tr><th>useCdpCrl</th><td><input type="text" name="useCdpCrl" value="<s:property value="useCdpCrl"/>"/></td></tr>
<tr><th>useUpdatePeriod</th><td><input type="text" name="useUpdatePeriod" value="<s:property value="useUpdatePeriod"/>"/></td></tr>
<tr><th>authInfoAccessPolicy.name</th><td><input type="text" name="authInfoAccessPolicy.name" value="<s:property value="authInfoAccessPolicy.name"/>"/></td></tr>
<tr><th>authorityKeyIdentifierPolicy.name</th><td><input type="text" name="authorityKeyIdentifierPolicy.name" value="<s:property value="authorityKeyIdentifierPolicy.name"/>"/></td></tr>
<tr><th>baseConstraintsPolicy.CA</th><td><input type="text" name="baseConstraintsPolicy.CA" value="<s:property value="baseConstraintsPolicy.CA"/>"/></td></tr>
<tr><th>baseConstraintsPolicy.name</th><td><input type="text" name="baseConstraintsPolicy.name" value="<s:property value="baseConstraintsPolicy.name"/>"/></td></tr>
<tr><th>caSignAlgPolicy.caSignAlg</th><td><input type="text" name="caSignAlgPolicy.caSignAlg" value="<s:property value="caSignAlgPolicy.caSignAlg"/>"/></td></tr>
<tr><th>caSignAlgPolicy.name</th><td><input type="text" name="caSignAlgPolicy.name" value="<s:property value="caSignAlgPolicy.name"/>"/></td></tr>
<tr><th>caSignAlgPolicy.useCASignAlg</th><td><input type="text" name="caSignAlgPolicy.useCASignAlg" value="<s:property value="caSignAlgPolicy.useCASignAlg"/>"/></td></tr>
<tr><th>certPolicy.name</th><td><input type="text" name="certPolicy.name" value="<s:property value="certPolicy.name"/>"/></td></tr>
<tr><th>certTemplatePolicy.template</th><td><input type="text" name="certTemplatePolicy.template" value="<s:property value="certTemplatePolicy.template"/>"/></td></tr>
<tr><th>certUpdatePolicy.transPeriod</th><td><input type="text" name="certUpdatePolicy.transPeriod" value="<s:property value="certUpdatePolicy.transPeriod"/>"/></td></tr>
<tr><th>crlDistPointPolicy.name</th><td><input type="text" name="crlDistPointPolicy.name" value="<s:property value="crlDistPointPolicy.name"/>"/></td></tr>
<tr><th>crlDistValuePolicy.cdpDNPath</th><td><input type="text" name="crlDistValuePolicy.cdpDNPath" value="<s:property value="crlDistValuePolicy.cdpDNPath"/>"/></td></tr>
<tr><th>crlDistValuePolicy.cdpLdapUri</th><td><input type="text" name="crlDistValuePolicy.cdpLdapUri" value="<s:property value="crlDistValuePolicy.cdpLdapUri"/>"/></td></tr>
<tr><th>crlDistValuePolicy.cdpUri</th><td><input type="text" name="crlDistValuePolicy.cdpUri" value="<s:property value="crlDistValuePolicy.cdpUri"/>"/></td></tr>
<tr><th>crlPolicy.crl</th><td><input type="text" name="crlPolicy.crl" value="<s:property value="crlPolicy.crl"/>"/></td></tr>
<tr><th>crlPolicy.name</th><td><input type="text" name="crlPolicy.name" value="<s:property value="crlPolicy.name"/>"/></td></tr>
<tr><th>crlPolicy.useCrl</th><td><input type="text" name="crlPolicy.useCrl" value="<s:property value="crlPolicy.useCrl"/>"/></td></tr>
<tr><th>ctml.ca_id</th><td><input type="text" name="ctml.ca_id" value="<s:property value="ctml.ca_id"/>"/></td></tr>
<tr><th>ctml.description</th><td><input type="text" name="ctml.description" value="<s:property value="ctml.description"/>"/></td></tr>
<tr><th>ctml.name</th><td><input type="text" name="ctml.name" value="<s:property value="ctml.name"/>"/></td></tr>
<tr><th>ctml.status</th><td><input type="text" name="ctml.status" value="<s:property value="ctml.status"/>"/></td></tr>
<tr><th>ctmlAttributePolicy.certType</th><td><input type="text" name="ctmlAttributePolicy.certType" value="<s:property value="ctmlAttributePolicy.certType"/>"/></td></tr>
<tr><th>ctmlAttributePolicy.name</th><td><input type="text" name="ctmlAttributePolicy.name" value="<s:property value="ctmlAttributePolicy.name"/>"/></td></tr>
<tr><th>encKeyPolicy.keyGenPlace</th><td><input type="text" name="encKeyPolicy.keyGenPlace" value="<s:property value="encKeyPolicy.keyGenPlace"/>"/></td></tr>
<tr><th>encKeyPolicy.keyLength</th><td><input type="text" name="encKeyPolicy.keyLength" value="<s:property value="encKeyPolicy.keyLength"/>"/></td></tr>
<tr><th>encKeyPolicy.keyType</th><td><input type="text" name="encKeyPolicy.keyType" value="<s:property value="encKeyPolicy.keyType"/>"/></td></tr>
<tr><th>encKeyPolicy.name</th><td><input type="text" name="encKeyPolicy.name" value="<s:property value="encKeyPolicy.name"/>"/></td></tr>
<tr><th>encKeyUsagePolicy.keyUsage</th><td><input type="text" name="encKeyUsagePolicy.keyUsage" value="<s:property value="encKeyUsagePolicy.keyUsage"/>"/></td></tr>
<tr><th>encKeyUsagePolicy.name</th><td><input type="text" name="encKeyUsagePolicy.name" value="<s:property value="encKeyUsagePolicy.name"/>"/></td></tr>
<tr><th>extKeyUsagePolicy.extKeyUsages</th><td><input type="text" name="extKeyUsagePolicy.extKeyUsages" value="<s:property value="extKeyUsagePolicy.extKeyUsages"/>"/></td></tr>
<tr><th>extKeyUsagePolicy.name</th><td><input type="text" name="extKeyUsagePolicy.name" value="<s:property value="extKeyUsagePolicy.name"/>"/></td></tr>
<tr><th>icRegNumPolicy.mustSpecify</th><td><input type="text" name="icRegNumPolicy.mustSpecify" value="<s:property value="icRegNumPolicy.mustSpecify"/>"/></td></tr>
<tr><th>icRegNumPolicy.name</th><td><input type="text" name="icRegNumPolicy.name" value="<s:property value="icRegNumPolicy.name"/>"/></td></tr>
<tr><th>identifyCodePolicy.idType</th><td><input type="text" name="identifyCodePolicy.idType" value="<s:property value="identifyCodePolicy.idType"/>"/></td></tr>
<tr><th>identifyCodePolicy.mustSpecifyIdType</th><td><input type="text" name="identifyCodePolicy.mustSpecifyIdType" value="<s:property value="identifyCodePolicy.mustSpecifyIdType"/>"/></td></tr>
<tr><th>identifyCodePolicy.name</th><td><input type="text" name="identifyCodePolicy.name" value="<s:property value="identifyCodePolicy.name"/>"/></td></tr>
<tr><th>insuranceNumPolicy.mustSpecify</th><td><input type="text" name="insuranceNumPolicy.mustSpecify" value="<s:property value="insuranceNumPolicy.mustSpecify"/>"/></td></tr>
<tr><th>insuranceNumPolicy.name</th><td><input type="text" name="insuranceNumPolicy.name" value="<s:property value="insuranceNumPolicy.name"/>"/></td></tr>
<tr><th>issuePolicy.fileIssue</th><td><input type="text" name="issuePolicy.fileIssue" value="<s:property value="issuePolicy.fileIssue"/>"/></td></tr>
<tr><th>issuePolicy.ldapIssue</th><td><input type="text" name="issuePolicy.ldapIssue" value="<s:property value="issuePolicy.ldapIssue"/>"/></td></tr>
<tr><th>issuePolicy.name</th><td><input type="text" name="issuePolicy.name" value="<s:property value="issuePolicy.name"/>"/></td></tr>
<tr><th>keyPolicy.keyGenPlace</th><td><input type="text" name="keyPolicy.keyGenPlace" value="<s:property value="keyPolicy.keyGenPlace"/>"/></td></tr>
<tr><th>keyPolicy.keyLength</th><td><input type="text" name="keyPolicy.keyLength" value="<s:property value="keyPolicy.keyLength"/>"/></td></tr>
<tr><th>keyPolicy.keyType</th><td><input type="text" name="keyPolicy.keyType" value="<s:property value="keyPolicy.keyType"/>"/></td></tr>
<tr><th>keyPolicy.name</th><td><input type="text" name="keyPolicy.name" value="<s:property value="keyPolicy.name"/>"/></td></tr>
<tr><th>keySpecPolicy.keySpec</th><td><input type="text" name="keySpecPolicy.keySpec" value="<s:property value="keySpecPolicy.keySpec"/>"/></td></tr>
<tr><th>keySpecPolicy.name</th><td><input type="text" name="keySpecPolicy.name" value="<s:property value="keySpecPolicy.name"/>"/></td></tr>
<tr><th>keyUsagePolicy.keyUsage</th><td><input type="text" name="keyUsagePolicy.keyUsage" value="<s:property value="keyUsagePolicy.keyUsage"/>"/></td></tr>
<tr><th>keyUsagePolicy.name</th><td><input type="text" name="keyUsagePolicy.name" value="<s:property value="keyUsagePolicy.name"/>"/></td></tr>
<tr><th>nationalStandardOIDPolicy.name</th><td><input type="text" name="nationalStandardOIDPolicy.name" value="<s:property value="nationalStandardOIDPolicy.name"/>"/></td></tr>
<tr><th>netscapeCertTypePolicy.certType</th><td><input type="text" name="netscapeCertTypePolicy.certType" value="<s:property value="netscapeCertTypePolicy.certType"/>"/></td></tr>
<tr><th>netscapeCertTypePolicy.name</th><td><input type="text" name="netscapeCertTypePolicy.name" value="<s:property value="netscapeCertTypePolicy.name"/>"/></td></tr>
<tr><th>organCodePolicy.mustSpecify</th><td><input type="text" name="organCodePolicy.mustSpecify" value="<s:property value="organCodePolicy.mustSpecify"/>"/></td></tr>
<tr><th>organCodePolicy.name</th><td><input type="text" name="organCodePolicy.name" value="<s:property value="organCodePolicy.name"/>"/></td></tr>
<tr><th>pager.offset</th><td><input type="text" name="pager.offset" value="<s:property value="pager.offset"/>"/></td></tr>
<tr><th>pager.pageRow</th><td><input type="text" name="pager.pageRow" value="<s:property value="pager.pageRow"/>"/></td></tr>
<tr><th>pager.totalRow</th><td><input type="text" name="pager.totalRow" value="<s:property value="pager.totalRow"/>"/></td></tr>
<tr><th>policyConstraintsPolicy.mustSpecify</th><td><input type="text" name="policyConstraintsPolicy.mustSpecify" value="<s:property value="policyConstraintsPolicy.mustSpecify"/>"/></td></tr>
<tr><th>policyConstraintsPolicy.name</th><td><input type="text" name="policyConstraintsPolicy.name" value="<s:property value="policyConstraintsPolicy.name"/>"/></td></tr>
<tr><th>policyMappingsPolicy.mustSpecify</th><td><input type="text" name="policyMappingsPolicy.mustSpecify" value="<s:property value="policyMappingsPolicy.mustSpecify"/>"/></td></tr>
<tr><th>policyMappingsPolicy.name</th><td><input type="text" name="policyMappingsPolicy.name" value="<s:property value="policyMappingsPolicy.name"/>"/></td></tr>
<tr><th>singleKeyUsagePolicy.keyUsage</th><td><input type="text" name="singleKeyUsagePolicy.keyUsage" value="<s:property value="singleKeyUsagePolicy.keyUsage"/>"/></td></tr>
<tr><th>singleKeyUsagePolicy.name</th><td><input type="text" name="singleKeyUsagePolicy.name" value="<s:property value="singleKeyUsagePolicy.name"/>"/></td></tr>
<tr><th>sm2Policy.name</th><td><input type="text" name="sm2Policy.name" value="<s:property value="sm2Policy.name"/>"/></td></tr>
<tr><th>sm2Policy.sm2ApplicationName</th><td><input type="text" name="sm2Policy.sm2ApplicationName" value="<s:property value="sm2Policy.sm2ApplicationName"/>"/></td></tr>
<tr><th>subjectAltNameExtPolicy.idType</th><td><input type="text" name="subjectAltNameExtPolicy.idType" value="<s:property value="subjectAltNameExtPolicy.idType"/>"/></td></tr>
<tr><th>subjectAltNameExtPolicy.mustSpecifyIdType</th><td><input type="text" name="subjectAltNameExtPolicy.mustSpecifyIdType" value="<s:property value="subjectAltNameExtPolicy.mustSpecifyIdType"/>"/></td></tr>
<tr><th>subjectAltNameExtPolicy.name</th><td><input type="text" name="subjectAltNameExtPolicy.name" value="<s:property value="subjectAltNameExtPolicy.name"/>"/></td></tr>
<tr><th>subjectKeyIdentifierPolicy.name</th><td><input type="text" name="subjectKeyIdentifierPolicy.name" value="<s:property value="subjectKeyIdentifierPolicy.name"/>"/></td></tr>
<tr><th>taxationNumPolicy.mustSpecify</th><td><input type="text" name="taxationNumPolicy.mustSpecify" value="<s:property value="taxationNumPolicy.mustSpecify"/>"/></td></tr>
<tr><th>taxationNumPolicy.name</th><td><input type="text" name="taxationNumPolicy.name" value="<s:property value="taxationNumPolicy.name"/>"/></td></tr>
<tr><th>validatePolicy.defValidate</th><td><input type="text" name="validatePolicy.defValidate" value="<s:property value="validatePolicy.defValidate"/>"/></td></tr>
<tr><th>validatePolicy.maxValidate</th><td><input type="text" name="validatePolicy.maxValidate" value="<s:property value="validatePolicy.maxValidate"/>"/></td></tr>
<tr><th>validatePolicy.name</th><td><input type="text" name="validatePolicy.name" value="<s:property value="validatePolicy.name"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
<input type="submit" name="method:detail" value="detail"/>
</form>
</body>
</html>
