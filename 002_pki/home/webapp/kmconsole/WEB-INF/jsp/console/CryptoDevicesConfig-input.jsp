<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>CryptoDevicesConfig input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>RSA_Flag</th><td><s:property value="RSA_Flag"/></td></tr>
<tr><th>SM2_Flag</th><td><s:property value="SM2_Flag"/></td></tr>
<tr><th>deviceConfigMap</th><td><s:iterator value="deviceConfigMap"><s:property value="key"/> = <s:property value="value"/><br/></s:iterator></td></tr>
<tr><th>deviceNameMap</th><td><s:iterator value="deviceNameMap"><s:property value="key"/> = <s:property value="value"/><br/></s:iterator></td></tr>
<tr><th>result</th><td><s:property value="result"/></td></tr>
</table>
<h4>cryptoDevicesConfig</h4>
<s:form action="cryptoDevicesConfig" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>RSADeviceNumber</th><td><s:textfield name="RSADeviceNumber"/></td></tr>
<tr><th>SM2DeviceNumber</th><td><s:textfield name="SM2DeviceNumber"/></td></tr>
<tr><td colspan="2"><s:if test="configStatus != null"><s:hidden name="configStatus"/></s:if><s:if test="init != null"><s:hidden name="init"/></s:if><s:submit value="cryptoDevicesConfig" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
