<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>QueryCurrentKeyAction search</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>keybytype</th><td><s:property value="keybytype"/></td></tr>
</table>
<s:if test="resultList != null && !resultList.isEmpty()">
<table border="1"><tr><th>num</th><th>applicant</th><th>caId</th><th>certSn</th><th>genTime</th><th>keyAlg</th><th>keyId</th><th>keySize</th><th>remark</th><th>status</th><th>subject</th><th>useTime</th><th></th></tr>
<s:iterator value="resultList">
<tr><td><s:property value="num"/></td><td><s:property value="result.applicant"/></td><td><s:property value="result.caId"/></td><td><s:property value="result.certSn"/></td><td><s:property value="result.genTime"/></td><td><s:property value="result.keyAlg"/></td><td><s:property value="result.keyId"/></td><td><s:property value="result.keySize"/></td><td><s:property value="result.remark"/></td><td><s:property value="result.status"/></td><td><s:property value="result.subject"/></td><td><s:property value="result.useTime"/></td><td><s:url var="u" action="querySingleCurrentKey" namespace="/" escapeAmp="false"><s:param name="keyid" value="result.keyId"/><s:param name="certSn" value="result.certSn"/><s:param name="caId" value="result.caId"/></s:url><a href="<s:property value="#u"/>">detail</a></td></tr>
</s:iterator></table>
<s:set var="pagerAction" value="'queryCurrentKey'"/><s:set var="pagerNamespace" value="'/'"/>
<%@ include file="/WEB-INF/jsp/common/pager.jspf" %>
</s:if>
<h4>queryCurrentKey</h4>
<s:form action="queryCurrentKey" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>queryParam.exactQuery</th><td><s:checkbox name="queryParam.exactQuery"/></td></tr>
<tr><th>queryParam.keysize_ECC</th><td><s:select name="queryParam.keysize_ECC" list="#{'all':'all','192':'192','224':'224','256':'256'}"/></td></tr>
<tr><th>queryParam.keysize_RSA</th><td><s:select name="queryParam.keysize_RSA" list="#{'all':'all','1024':'1024','2048':'2048','4096':'4096'}"/></td></tr>
<tr><th>queryParam.keysize_SM2</th><td><s:select name="queryParam.keysize_SM2" list="#{'all':'all','256':'256'}"/></td></tr>
<tr><th>queryParam.keytype</th><td><s:select name="queryParam.keytype" list="#{'all':'all','RSA':'RSA','SM2':'SM2','ECC':'ECC'}"/></td></tr>
<tr><th>queryParam.proposer</th><td><s:select name="queryParam.proposer" list="applicants"/></td></tr>
<tr><th>queryParam.sn</th><td><s:textfield name="queryParam.sn"/></td></tr>
<tr><th>queryParam.status</th><td><s:select name="queryParam.status" list="#{'all':'all','USING':'USING','HOLD':'HOLD','REVOKED':'REVOKED','STOPUSE':'STOPUSE'}"/></td></tr>
<tr><th>queryParam.subject</th><td><s:textfield name="queryParam.subject"/></td></tr>
<tr><th>queryParam.useEndTime</th><td><s:textfield name="queryParam.useEndTime"/></td></tr>
<tr><th>queryParam.useStartTime</th><td><s:textfield name="queryParam.useStartTime"/></td></tr>
<tr><th>impExcel</th><td><s:checkbox name="impExcel"/></td></tr>
<tr><td colspan="2"><input type="hidden" name="submitType" value="search"/><s:submit value="queryCurrentKey" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
