<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>ConsoleLogQueryAction search</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<s:if test="resultList != null && !resultList.isEmpty()">
<table border="1"><tr><th>num</th><th>id</th><th>opttime</th><th>opttype</th><th>operator</th><th>optresult</th><th>clientIp</th><th>auditResult</th><th></th></tr>
<s:iterator value="resultList">
<tr><td><s:property value="num"/></td><td><s:property value="result.id"/></td><td><s:property value="result.opttime"/></td><td><s:property value="result.opttype"/></td><td><s:property value="result.operator"/></td><td><s:property value="result.optresult"/></td><td><s:property value="result.clientIp"/></td><td><s:property value="result.auditResult"/></td><td><s:url var="u" action="consoleLogDetail" namespace="/" escapeAmp="false"><s:param name="id" value="result.id"/></s:url><a href="<s:property value="#u"/>">detail</a></td></tr>
</s:iterator></table>
<s:set var="pagerAction" value="'consoleLogQuery'"/><s:set var="pagerNamespace" value="'/'"/>
<%@ include file="/WEB-INF/jsp/common/pager.jspf" %>
</s:if>
<h4>consoleLogQuery</h4>
<s:form action="consoleLogQuery" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>queryParam.auditResult</th><td><s:select name="queryParam.auditResult" list="queryParam.auditResultSelection"/></td></tr>
<tr><th>queryParam.clientIp</th><td><s:textfield name="queryParam.clientIp"/></td></tr>
<tr><th>queryParam.optBeginTime</th><td><s:textfield name="queryParam.optBeginTime"/></td></tr>
<tr><th>queryParam.optEndTime</th><td><s:textfield name="queryParam.optEndTime"/></td></tr>
<tr><th>queryParam.optResult</th><td><s:select name="queryParam.optResult" list="queryParam.resultSelection"/></td></tr>
<tr><th>queryParam.optType</th><td><s:textfield name="queryParam.optType"/></td></tr>
<tr><th>impExcel</th><td><s:checkbox name="impExcel"/></td></tr>
<tr><td colspan="2"><input type="hidden" name="submitType" value="search"/><s:submit value="consoleLogQuery" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
