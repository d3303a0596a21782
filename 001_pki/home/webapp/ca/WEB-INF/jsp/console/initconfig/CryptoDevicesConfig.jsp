<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CryptoDevicesConfig</title></head>
<body>
<h3>CryptoDevicesConfig</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>RSADeviceNumber</th><td><v:show name="RSADeviceNumber"/></td></tr>
<tr><th>RSA_Flag</th><td><v:show name="RSA_Flag"/></td></tr>
<tr><th>SM2DeviceNumber</th><td><v:show name="SM2DeviceNumber"/></td></tr>
<tr><th>SM2_Flag</th><td><v:show name="SM2_Flag"/></td></tr>
<tr><th>configStatus</th><td><v:show name="configStatus"/></td></tr>
<tr><th>deviceConfigMap</th><td><v:show name="deviceConfigMap"/></td></tr>
<tr><th>deviceNameMap</th><td><v:show name="deviceNameMap"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>init</th><td><v:show name="init"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
</table>
<form action="/console/cryptoDevicesConfig.action" method="post">
<table>
<tr><th>RSADeviceNumber</th><td><input type="text" name="RSADeviceNumber" value="<s:property value="RSADeviceNumber"/>"/></td></tr>
<tr><th>RSA_Flag</th><td><input type="text" name="RSA_Flag" value="<s:property value="RSA_Flag"/>"/></td></tr>
<tr><th>SM2DeviceNumber</th><td><input type="text" name="SM2DeviceNumber" value="<s:property value="SM2DeviceNumber"/>"/></td></tr>
<tr><th>SM2_Flag</th><td><input type="text" name="SM2_Flag" value="<s:property value="SM2_Flag"/>"/></td></tr>
<tr><th>configStatus</th><td><input type="text" name="configStatus" value="<s:property value="configStatus"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>init</th><td><input type="text" name="init" value="<s:property value="init"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
