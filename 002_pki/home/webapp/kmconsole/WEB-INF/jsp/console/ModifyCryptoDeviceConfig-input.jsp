<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>ModifyCryptoDeviceConfig input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>deviceConfigMap</th><td><s:iterator value="deviceConfigMap"><s:property value="key"/> = <s:property value="value"/><br/></s:iterator></td></tr>
<tr><th>result</th><td><s:property value="result"/></td></tr>
</table>
<h4>modifyCryptoDeviceConfig</h4>
<s:form action="modifyCryptoDeviceConfig" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>deviceName</th><td><s:textfield name="deviceName"/></td></tr>
<tr><th>deviceShowName</th><td><s:textfield name="deviceShowName"/></td></tr>
<tr><td colspan="2"><s:submit value="modifyCryptoDeviceConfig" theme="simple"/></td></tr>
</table>
</s:form>
<h4>modifyCryptoDeviceConfigTest</h4>
<s:form action="modifyCryptoDeviceConfigTest" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>ip</th><td><s:textfield name="ip"/></td></tr>
<tr><th>port</th><td><s:textfield name="port"/></td></tr>
<tr><td colspan="2"><s:submit value="modifyCryptoDeviceConfigTest" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
