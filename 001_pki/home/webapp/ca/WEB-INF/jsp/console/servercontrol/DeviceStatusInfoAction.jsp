<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>DeviceStatusInfoAction</title></head>
<body>
<h3>DeviceStatusInfoAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>RSA_Flag</th><td><v:show name="RSA_Flag"/></td></tr>
<tr><th>RSAdeviceCDStatus</th><td><v:show name="RSAdeviceCDStatus"/></td></tr>
<tr><th>RSAdeviceCDStatusRed</th><td><v:show name="RSAdeviceCDStatusRed"/></td></tr>
<tr><th>SM2_Flag</th><td><v:show name="SM2_Flag"/></td></tr>
<tr><th>SM2deviceCDStatus</th><td><v:show name="SM2deviceCDStatus"/></td></tr>
<tr><th>SM2deviceCDStatusRed</th><td><v:show name="SM2deviceCDStatusRed"/></td></tr>
<tr><th>deviceCDStatus</th><td><v:show name="deviceCDStatus"/></td></tr>
<tr><th>deviceCDStatusRed</th><td><v:show name="deviceCDStatusRed"/></td></tr>
<tr><th>deviceDBStatus</th><td><v:show name="deviceDBStatus"/></td></tr>
<tr><th>deviceDBStatusRed</th><td><v:show name="deviceDBStatusRed"/></td></tr>
<tr><th>deviceLDAPStatus</th><td><v:show name="deviceLDAPStatus"/></td></tr>
<tr><th>deviceLDAPStatusRed</th><td><v:show name="deviceLDAPStatusRed"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
</table>
<form action="/console/deviceStatusInfoAction.action" method="post">
<table>
<tr><th>RSA_Flag</th><td><input type="text" name="RSA_Flag" value="<s:property value="RSA_Flag"/>"/></td></tr>
<tr><th>SM2_Flag</th><td><input type="text" name="SM2_Flag" value="<s:property value="SM2_Flag"/>"/></td></tr>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
