<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>StoredKeyStatisticAction search</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>params.genTimeEnd</th><td><s:property value="params.genTimeEnd"/></td></tr>
<tr><th>params.genTimeStart</th><td><s:property value="params.genTimeStart"/></td></tr>
<tr><th>params.groupId</th><td><s:property value="params.groupId"/></td></tr>
<tr><th>params.groupKeyAlg</th><td><s:property value="params.groupKeyAlg"/></td></tr>
<tr><th>params.groupKeySize</th><td><s:property value="params.groupKeySize"/></td></tr>
<tr><th>params.groupTimeType</th><td><s:property value="params.groupTimeType"/></td></tr>
<tr><th>params.id</th><td><s:property value="params.id"/></td></tr>
<tr><th>params.keyAlg</th><td><s:property value="params.keyAlg"/></td></tr>
<tr><th>params.keySize</th><td><s:property value="params.keySize"/></td></tr>
</table>
<s:if test="resultList != null && !resultList.isEmpty()">
<table border="1"><tr><th>num</th><th>genTime</th><th>id</th><th>keyAlg</th><th>keyCount</th><th>keySize</th></tr>
<s:iterator value="resultList">
<tr><td><s:property value="num"/></td><td><s:property value="result.genTime"/></td><td><s:property value="result.id"/></td><td><s:property value="result.keyAlg"/></td><td><s:property value="result.keyCount"/></td><td><s:property value="result.keySize"/></td></tr>
</s:iterator></table>
<s:set var="pagerAction" value="'storedKeyStatistic'"/><s:set var="pagerNamespace" value="'/'"/>
<%@ include file="/WEB-INF/jsp/common/pager.jspf" %>
</s:if>
<h4>storedKeyStatistic</h4>
<s:form action="storedKeyStatistic" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>impExcel</th><td><s:checkbox name="impExcel"/></td></tr>
<tr><td colspan="2"><input type="hidden" name="submitType" value="search"/><s:submit value="storedKeyStatistic" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
