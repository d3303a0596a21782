<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>QueryArchivedKeyAction escrow</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>queryParam.exactQuery</th><td><s:property value="queryParam.exactQuery"/></td></tr>
<tr><th>queryParam.sn</th><td><s:property value="queryParam.sn"/></td></tr>
<tr><th>queryParam.status</th><td><s:property value="queryParam.status"/></td></tr>
<tr><th>queryParam.subject</th><td><s:property value="queryParam.subject"/></td></tr>
<tr><th>queryParam.actionType</th><td><s:property value="queryParam.actionType"/></td></tr>
<tr><th>queryParam.proposer</th><td><s:property value="queryParam.proposer"/></td></tr>
<tr><th>queryParam.keytype</th><td><s:property value="queryParam.keytype"/></td></tr>
<tr><th>queryParam.keysize</th><td><s:property value="queryParam.keysize"/></td></tr>
<tr><th>queryParam.keysize_RSA</th><td><s:property value="queryParam.keysize_RSA"/></td></tr>
<tr><th>queryParam.keysize_ECC</th><td><s:property value="queryParam.keysize_ECC"/></td></tr>
<tr><th>queryParam.keysize_SM2</th><td><s:property value="queryParam.keysize_SM2"/></td></tr>
<tr><th>queryParam.useStartTime</th><td><s:property value="queryParam.useStartTime"/></td></tr>
<tr><th>queryParam.useEndTime</th><td><s:property value="queryParam.useEndTime"/></td></tr>
<tr><th>queryParam.genStartTime</th><td><s:property value="queryParam.genStartTime"/></td></tr>
<tr><th>queryParam.genEndTime</th><td><s:property value="queryParam.genEndTime"/></td></tr>
<tr><th>queryParam.archStartTime</th><td><s:property value="queryParam.archStartTime"/></td></tr>
<tr><th>queryParam.archEndTime</th><td><s:property value="queryParam.archEndTime"/></td></tr>
<tr><th>queryParam.keybytype</th><td><s:property value="queryParam.keybytype"/></td></tr>
<tr><th>queryParam.userActionName</th><td><s:property value="queryParam.userActionName"/></td></tr>
</table>
<s:if test="resultList != null && !resultList.isEmpty()">
<table border="1"><tr><th>num</th><th>applicant</th><th>caId</th><th>certSn</th><th>genTime</th><th>keyAlg</th><th>keyId</th><th>keySize</th><th>remark</th><th>status</th><th>subject</th><th>useTime</th><th>archTime</th><th></th></tr>
<s:iterator value="resultList">
<tr><td><s:property value="num"/></td><td><s:property value="result.applicant"/></td><td><s:property value="result.caId"/></td><td><s:property value="result.certSn"/></td><td><s:property value="result.genTime"/></td><td><s:property value="result.keyAlg"/></td><td><s:property value="result.keyId"/></td><td><s:property value="result.keySize"/></td><td><s:property value="result.remark"/></td><td><s:property value="result.status"/></td><td><s:property value="result.subject"/></td><td><s:property value="result.useTime"/></td><td><s:property value="result.archTime"/></td><td><s:url var="u" action="verifyKeyInput" namespace="/" escapeAmp="false"><s:param name="actiontype" value="'archived'"/><s:param name="keyId" value="result.keyId"/><s:param name="archivedkey.subject" value="result.subject"/><s:param name="archivedkey.certSn" value="result.certSn"/><s:param name="archivedkey.keyAlg" value="result.keyAlg"/></s:url><a href="<s:property value="#u"/>">verify</a></td></tr>
</s:iterator></table>
<s:set var="pagerAction" value="'queryArchivedKey'"/><s:set var="pagerNamespace" value="'/'"/>
<%@ include file="/WEB-INF/jsp/common/pager.jspf" %>
</s:if>

</body>
</html>
