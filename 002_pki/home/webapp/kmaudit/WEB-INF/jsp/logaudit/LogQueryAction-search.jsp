<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>LogQueryAction search</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<s:if test="resultList != null && !resultList.isEmpty()">
<table border="1"><tr><th>num</th><th>id</th><th>optTime</th><th>optType</th><th>operatorSubject</th><th>objectType</th><th>objectId</th><th>keyAlg</th><th>keySize</th><th>optResult</th><th>clientIp</th><th>auditResult</th><th>archiveTime</th><th></th></tr>
<s:iterator value="resultList">
<tr><td><s:property value="num"/></td><td><s:property value="result.id"/></td><td><s:property value="result.optTime"/></td><td><s:property value="result.optType"/></td><td><s:property value="result.operatorSubject"/></td><td><s:property value="result.objectType"/></td><td><s:property value="result.objectId"/></td><td><s:property value="result.keyAlg"/></td><td><s:property value="result.keySize"/></td><td><s:property value="result.optResult"/></td><td><s:property value="result.clientIp"/></td><td><s:property value="result.auditResult"/></td><td><s:property value="result.archiveTime"/></td><td><s:url var="u" action="logDetailView" namespace="/" escapeAmp="false"><s:param name="operatorID" value="result.id"/><s:param name="objectType" value="result.objectType"/><s:param name="objectId" value="result.objectId"/><s:param name="actionType" value="'query'"/></s:url><a href="<s:property value="#u"/>">detail</a></td></tr>
</s:iterator></table>
<s:set var="pagerAction" value="'logQuery'"/><s:set var="pagerNamespace" value="'/'"/>
<%@ include file="/WEB-INF/jsp/common/pager.jspf" %>
</s:if>
<h4>logQuery</h4>
<s:form action="logQuery" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>queryParam.auditResult</th><td><s:select name="queryParam.auditResult" list="queryParam.auditResultSelection"/></td></tr>
<tr><th>queryParam.clientIp</th><td><s:textfield name="queryParam.clientIp"/></td></tr>
<tr><th>queryParam.objType</th><td><s:select name="queryParam.objType" list="queryParam.objectTypeSelection"/></td></tr>
<tr><th>queryParam.operResult</th><td><s:select name="queryParam.operResult" list="queryParam.resultSelection"/></td></tr>
<tr><th>queryParam.operSubject</th><td><s:textfield name="queryParam.operSubject"/></td></tr>
<tr><th>queryParam.optBeginTime</th><td><s:textfield name="queryParam.optBeginTime"/></td></tr>
<tr><th>queryParam.optEndTime</th><td><s:textfield name="queryParam.optEndTime"/></td></tr>
<tr><th>queryParam.optType</th><td><s:textfield name="queryParam.optType"/></td></tr>
<tr><th>impExcel</th><td><s:checkbox name="impExcel"/></td></tr>
<tr><td colspan="2"><input type="hidden" name="queryParam.actionType" value="query"/><input type="hidden" name="submitType" value="search"/><s:submit value="logQuery" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
