<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>KeyCountStatAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>keyCountBeanList</th><td><table border="1"><tr><th>count</th><th>len</th><th>period</th></tr>
<s:iterator value="keyCountBeanList">
<tr><td><s:property value="count"/></td><td><s:property value="len"/></td><td><s:property value="period"/></td></tr>
</s:iterator></table></td></tr>
</table>
<h4>keyCountStat</h4>
<s:form action="keyCountStat" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>queryParam.endYear</th><td><s:textfield name="queryParam.endYear"/></td></tr>
<tr><th>queryParam.inputMonth</th><td><s:textfield name="queryParam.inputMonth"/></td></tr>
<tr><th>queryParam.inputYear</th><td><s:textfield name="queryParam.inputYear"/></td></tr>
<tr><th>queryParam.interval</th><td><s:textfield name="queryParam.interval"/></td></tr>
<tr><th>queryParam.operResult</th><td><s:select name="queryParam.operResult" list="queryParam.resultSelection"/></td></tr>
<tr><th>queryParam.optBeginTime</th><td><s:textfield name="queryParam.optBeginTime"/></td></tr>
<tr><th>queryParam.optEndTime</th><td><s:textfield name="queryParam.optEndTime"/></td></tr>
<tr><th>queryParam.optType</th><td><s:textfield name="queryParam.optType"/></td></tr>
<tr><th>queryParam.startYear</th><td><s:textfield name="queryParam.startYear"/></td></tr>
<tr><th>queryParam.viewTypeSelect</th><td><s:select name="queryParam.viewTypeSelect" list="queryParam.viewTypeSelection"/></td></tr>
<tr><td colspan="2"><input type="hidden" name="queryParam.actionType" value="query"/><s:submit value="keyCountStat" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
