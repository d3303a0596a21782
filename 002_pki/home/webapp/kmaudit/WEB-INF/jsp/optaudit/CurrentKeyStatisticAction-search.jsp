<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>CurrentKeyStatisticAction search</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<s:if test="resultList != null && !resultList.isEmpty()">
<table border="1"><tr><th>num</th><th>totalCount</th><th>keyCount</th><th>applicant</th><th>caId</th><th>certSn</th><th>genTime</th><th>keyAlg</th><th>keyId</th><th>keySize</th><th>remark</th><th>status</th><th>subject</th><th>useTime</th></tr>
<s:iterator value="resultList">
<tr><td><s:property value="num"/></td><td><s:property value="result.totalCount"/></td><td><s:property value="result.keyCount"/></td><td><s:property value="result.applicant"/></td><td><s:property value="result.caId"/></td><td><s:property value="result.certSn"/></td><td><s:property value="result.genTime"/></td><td><s:property value="result.keyAlg"/></td><td><s:property value="result.keyId"/></td><td><s:property value="result.keySize"/></td><td><s:property value="result.remark"/></td><td><s:property value="result.status"/></td><td><s:property value="result.subject"/></td><td><s:property value="result.useTime"/></td></tr>
</s:iterator></table>
<s:set var="pagerAction" value="'currentKeyStatistic'"/><s:set var="pagerNamespace" value="'/'"/>
<%@ include file="/WEB-INF/jsp/common/pager.jspf" %>
</s:if>
<h4>currentKeyStatistic</h4>
<s:form action="currentKeyStatistic" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>params.applicant</th><td><s:textfield name="params.applicant"/></td></tr>
<tr><th>params.groupKeyAlg</th><td><s:checkbox name="params.groupKeyAlg"/></td></tr>
<tr><th>params.groupKeyID</th><td><s:checkbox name="params.groupKeyID"/></td></tr>
<tr><th>params.groupKeySize</th><td><s:checkbox name="params.groupKeySize"/></td></tr>
<tr><th>params.groupStatus</th><td><s:checkbox name="params.groupStatus"/></td></tr>
<tr><th>params.keyAlg</th><td><s:textfield name="params.keyAlg"/></td></tr>
<tr><th>params.keySize</th><td><s:textfield name="params.keySize"/></td></tr>
<tr><th>params.optBeginTime</th><td><s:textfield name="params.optBeginTime"/></td></tr>
<tr><th>params.optEndTime</th><td><s:textfield name="params.optEndTime"/></td></tr>
<tr><th>params.status</th><td><s:select name="params.status" list="params.keyStatusSelection"/></td></tr>
<tr><th>impExcel</th><td><s:checkbox name="impExcel"/></td></tr>
<tr><td colspan="2"><input type="hidden" name="submitType" value="search"/><s:submit value="currentKeyStatistic" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
