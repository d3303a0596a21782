<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>ArchivedKeyStatisticAction search</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<s:if test="resultList != null && !resultList.isEmpty()">
<table border="1"><tr><th>num</th><th>keyCount</th><th>applicant</th><th>caId</th><th>certSn</th><th>genTime</th><th>keyAlg</th><th>keyId</th><th>keySize</th><th>remark</th><th>status</th><th>subject</th><th>useTime</th><th>archiveTime</th><th>totalCount</th></tr>
<s:iterator value="resultList">
<tr><td><s:property value="num"/></td><td><s:property value="result.keyCount"/></td><td><s:property value="result.applicant"/></td><td><s:property value="result.caId"/></td><td><s:property value="result.certSn"/></td><td><s:property value="result.genTime"/></td><td><s:property value="result.keyAlg"/></td><td><s:property value="result.keyId"/></td><td><s:property value="result.keySize"/></td><td><s:property value="result.remark"/></td><td><s:property value="result.status"/></td><td><s:property value="result.subject"/></td><td><s:property value="result.useTime"/></td><td><s:property value="result.archiveTime"/></td><td><s:property value="result.totalCount"/></td></tr>
</s:iterator></table>
<s:set var="pagerAction" value="'archivedKeyStatistic'"/><s:set var="pagerNamespace" value="'/'"/>
<%@ include file="/WEB-INF/jsp/common/pager.jspf" %>
</s:if>
<h4>archivedKeyStatistic</h4>
<s:form action="archivedKeyStatistic" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>params.applicant</th><td><s:textfield name="params.applicant"/></td></tr>
<tr><th>params.archiveTimeEnd</th><td><s:textfield name="params.archiveTimeEnd"/></td></tr>
<tr><th>params.archiveTimeStart</th><td><s:textfield name="params.archiveTimeStart"/></td></tr>
<tr><th>params.certSn</th><td><s:textfield name="params.certSn"/></td></tr>
<tr><th>params.groupKeyAlg</th><td><s:checkbox name="params.groupKeyAlg"/></td></tr>
<tr><th>params.groupKeyID</th><td><s:checkbox name="params.groupKeyID"/></td></tr>
<tr><th>params.groupKeySize</th><td><s:checkbox name="params.groupKeySize"/></td></tr>
<tr><th>params.keyAlg</th><td><s:textfield name="params.keyAlg"/></td></tr>
<tr><th>params.keySize</th><td><s:textfield name="params.keySize"/></td></tr>
<tr><th>params.useTimeEnd</th><td><s:textfield name="params.useTimeEnd"/></td></tr>
<tr><th>params.useTimeStart</th><td><s:textfield name="params.useTimeStart"/></td></tr>
<tr><th>impExcel</th><td><s:checkbox name="impExcel"/></td></tr>
<tr><th>queryType</th><td><s:textfield name="queryType"/></td></tr>
<tr><td colspan="2"><input type="hidden" name="submitType" value="search"/><s:submit value="archivedKeyStatistic" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
