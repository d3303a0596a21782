<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>OrgCountStatAction search</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>applyKeyTotal</th><td><s:property value="applyKeyTotal"/></td></tr>
<tr><th>archivedKeyTotal</th><td><s:property value="archivedKeyTotal"/></td></tr>
<tr><th>geneNowKeyTotal</th><td><s:property value="geneNowKeyTotal"/></td></tr>
<tr><th>getEscrowOperMofNTotal</th><td><s:property value="getEscrowOperMofNTotal"/></td></tr>
<tr><th>recoverKeyTotal</th><td><s:property value="recoverKeyTotal"/></td></tr>
<tr><th>totalCount</th><td><s:property value="totalCount"/></td></tr>
<tr><th>updKeyStatusTotal</th><td><s:property value="updKeyStatusTotal"/></td></tr>
<tr><th>verifyKeyTotal</th><td><s:property value="verifyKeyTotal"/></td></tr>
</table>
<s:if test="resultList != null && !resultList.isEmpty()">
<table border="1"><tr><th>num</th><th>caAlias</th></tr>
<s:iterator value="resultList">
<tr><td><s:property value="num"/></td><td><s:property value="result.caAlias"/></td></tr>
</s:iterator></table>
<table border="1"><tr><th>caAlias</th><th>keyAlg</th><th>keySize</th><th>applyKey</th><th>archivedKey</th><th>recoverKey</th><th>updKeyStatus</th><th>verifyKey</th><th>geneNowKey</th><th>getEscrowOperMofN</th></tr><s:iterator value="resultList"><s:iterator value="result.optTypeCountInfoBeans" var="c"><tr><td><s:property value="result.caAlias"/></td><td><s:property value="#c.keyAlg"/></td><td><s:property value="#c.keySize"/></td><td><s:property value="#c.applyKeyCount"/></td><td><s:property value="#c.archivedKeyCount"/></td><td><s:property value="#c.recoverKeyCount"/></td><td><s:property value="#c.updKeyStatusCount"/></td><td><s:property value="#c.verifyKeyCount"/></td><td><s:property value="#c.geneNowKeyCount"/></td><td><s:property value="#c.getEscrowOperMofNCount"/></td></tr></s:iterator></s:iterator></table>
<s:set var="pagerAction" value="'orgCountStat'"/><s:set var="pagerNamespace" value="'/'"/>
<%@ include file="/WEB-INF/jsp/common/pager.jspf" %>
</s:if>
<h4>orgCountStat</h4>
<s:form action="orgCountStat" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>queryParam.caApplicant</th><td><s:textfield name="queryParam.caApplicant"/></td></tr>
<tr><th>queryParam.keyType</th><td><s:select name="queryParam.keyType" list="queryParam.keyTypeSelection"/></td></tr>
<tr><th>queryParam.optBeginTime</th><td><s:textfield name="queryParam.optBeginTime"/></td></tr>
<tr><th>queryParam.optEndTime</th><td><s:textfield name="queryParam.optEndTime"/></td></tr>
<tr><th>impExcel</th><td><s:checkbox name="impExcel"/></td></tr>
<tr><td colspan="2"><input type="hidden" name="submitType" value="search"/><input type="hidden" name="queryParam.actionType" value="query"/><s:submit value="orgCountStat" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
