<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>ModifyCryptoDeviceConfig</title></head>
<body>
<h3>ModifyCryptoDeviceConfig</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>deviceConfigMap</th><td><v:show name="deviceConfigMap"/></td></tr>
<tr><th>deviceName</th><td><v:show name="deviceName"/></td></tr>
<tr><th>deviceShowName</th><td><v:show name="deviceShowName"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>ip</th><td><v:show name="ip"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>port</th><td><v:show name="port"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
</table>
<form action="/console/modifyCryptoDeviceConfig.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>deviceName</th><td><input type="text" name="deviceName" value="<s:property value="deviceName"/>"/></td></tr>
<tr><th>deviceShowName</th><td><input type="text" name="deviceShowName" value="<s:property value="deviceShowName"/>"/></td></tr>
<tr><th>ip</th><td><input type="text" name="ip" value="<s:property value="ip"/>"/></td></tr>
<tr><th>port</th><td><input type="text" name="port" value="<s:property value="port"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
