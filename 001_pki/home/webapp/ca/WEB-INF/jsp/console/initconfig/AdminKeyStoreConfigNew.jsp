<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>AdminKeyStoreConfigNew</title></head>
<body>
<h3>AdminKeyStoreConfigNew</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>CSPType</th><td><v:show name="CSPType"/></td></tr>
<tr><th>SUCCESST</th><td><v:show name="SUCCESST"/></td></tr>
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>adminCertType</th><td><v:show name="adminCertType"/></td></tr>
<tr><th>adminKeyStorePassword</th><td><v:show name="adminKeyStorePassword"/></td></tr>
<tr><th>adminName</th><td><v:show name="adminName"/></td></tr>
<tr><th>adminType</th><td><v:show name="adminType"/></td></tr>
<tr><th>adminTypehidden</th><td><v:show name="adminTypehidden"/></td></tr>
<tr><th>appName</th><td><v:show name="appName"/></td></tr>
<tr><th>back</th><td><v:show name="back"/></td></tr>
<tr><th>baseDN</th><td><v:show name="baseDN"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><v:show name="checkSpecifyContainerName"/></td></tr>
<tr><th>commKeyType</th><td><v:show name="commKeyType"/></td></tr>
<tr><th>configStatus</th><td><v:show name="configStatus"/></td></tr>
<tr><th>cspName</th><td><v:show name="cspName"/></td></tr>
<tr><th>cspP10</th><td><v:show name="cspP10"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>installSN</th><td><v:show name="installSN"/></td></tr>
<tr><th>isSupperAdminCert</th><td><v:show name="isSupperAdminCert"/></td></tr>
<tr><th>isSystemAdminCert</th><td><v:show name="isSystemAdminCert"/></td></tr>
<tr><th>keyAPINameList</th><td><v:show name="keyAPINameList"/></td></tr>
<tr><th>keyTypeName</th><td><v:show name="keyTypeName"/></td></tr>
<tr><th>keyTypeNameList</th><td><v:show name="keyTypeNameList"/></td></tr>
<tr><th>message</th><td><v:show name="message"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>p10</th><td><v:show name="p10"/></td></tr>
<tr><th>p10Con</th><td><v:show name="p10Con"/></td></tr>
<tr><th>p7b</th><td><v:show name="p7b"/></td></tr>
<tr><th>p7bdownstatus</th><td><v:show name="p7bdownstatus"/></td></tr>
<tr><th>pfxValue</th><td><v:show name="pfxValue"/></td></tr>
<tr><th>requireKeyLength</th><td><v:show name="requireKeyLength"/></td></tr>
<tr><th>sm2EnrollAppName</th><td><v:show name="sm2EnrollAppName"/></td></tr>
<tr><th>validity</th><td><v:show name="validity"/></td></tr>
</table>
<%-- after an administrator's certificate is issued: the next step (after the audit administrator, initialisation ends) --%>
<s:if test="#request.isSupperAdminCert != null"><p><a href="/console/adminKeyStoreConfigNewInput.action?configStatus=<s:property value="#request.isSupperAdminCert"/>">next</a></p></s:if>
<form action="/console/adminKeyStoreConfigNew.action" method="post">
<table>
<tr><th>SUCCESST</th><td><input type="text" name="SUCCESST" value="<s:property value="SUCCESST"/>"/></td></tr>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>adminName</th><td><input type="text" name="adminName" value="<s:property value="adminName"/>"/></td></tr>
<%-- the administrators are made in order system, super, audit; configStatus names the one made last --%>
<tr><th>adminTypehidden</th><td><input type="text" name="adminTypehidden" value="<s:if test="configStatus == 'SYSTEM_ADMIN'">SupperAdmin</s:if><s:elseif test="configStatus == 'SUPER_ADMIN'">AuditAdmin</s:elseif><s:else>SystemAdmin</s:else>"/></td></tr>
<tr><th>back</th><td><input type="text" name="back" value="<s:property value="back"/>"/></td></tr>
<tr><th>baseDN</th><td><input type="text" name="baseDN" value="<s:property value="baseDN"/>"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><input type="text" name="checkSpecifyContainerName" value="<s:property value="checkSpecifyContainerName"/>"/></td></tr>
<tr><th>commKeyType</th><td><input type="text" name="commKeyType" value="<s:property value="commKeyType"/>"/></td></tr>
<tr><th>configStatus</th><td><input type="text" name="configStatus" value="<s:property value="configStatus"/>"/></td></tr>
<tr><th>cspName</th><td><input type="text" name="cspName" value="<s:property value="cspName"/>"/></td></tr>
<tr><th>cspP10</th><td><input type="text" name="cspP10" value="<s:property value="cspP10"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>installSN</th><td><input type="text" name="installSN" value="<s:property value="installSN"/>"/></td></tr>
<tr><th>isSupperAdminCert</th><td><input type="text" name="isSupperAdminCert" value="<s:property value="isSupperAdminCert"/>"/></td></tr>
<tr><th>keyAPINameList</th><td><input type="text" name="keyAPINameList" value="<s:property value="keyAPINameList"/>"/></td></tr>
<tr><th>keyTypeName</th><td><input type="text" name="keyTypeName" value="<s:property value="keyTypeName"/>"/></td></tr>
<tr><th>keyTypeNameList</th><td><input type="text" name="keyTypeNameList" value="<s:property value="keyTypeNameList"/>"/></td></tr>
<tr><th>message</th><td><input type="text" name="message" value="<s:property value="message"/>"/></td></tr>
<tr><th>p10</th><td><input type="text" name="p10" value="<s:property value="p10"/>"/></td></tr>
<tr><th>p10Con</th><td><input type="text" name="p10Con" value="<s:property value="p10Con"/>"/></td></tr>
<tr><th>p7b</th><td><input type="text" name="p7b" value="<s:property value="p7b"/>"/></td></tr>
<tr><th>pfxValue</th><td><input type="text" name="pfxValue" value="<s:property value="pfxValue"/>"/></td></tr>
<tr><th>requireKeyLength</th><td><input type="text" name="requireKeyLength" value="<s:property value="requireKeyLength"/>"/></td></tr>
<tr><th>sm2EnrollAppName</th><td><input type="text" name="sm2EnrollAppName" value="<s:property value="sm2EnrollAppName"/>"/></td></tr>
<tr><th>validity</th><td><input type="text" name="validity" value="<s:property value="validity"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
<input type="submit" name="method:P7BDownLoad" value="P7BDownLoad"/>
<input type="submit" name="method:PfxDownLoad" value="PfxDownLoad"/>
</form>
</body>
</html>
