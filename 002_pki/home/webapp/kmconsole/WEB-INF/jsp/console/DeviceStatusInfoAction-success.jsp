<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>DeviceStatusInfoAction success</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>RSA_Flag</th><td><s:property value="RSA_Flag"/></td></tr>
<tr><th>RSAdeviceCDStatus</th><td><s:property value="RSAdeviceCDStatus"/></td></tr>
<tr><th>RSAdeviceCDStatusRed</th><td><s:property value="RSAdeviceCDStatusRed"/></td></tr>
<tr><th>SM2_Flag</th><td><s:property value="SM2_Flag"/></td></tr>
<tr><th>SM2deviceCDStatus</th><td><s:property value="SM2deviceCDStatus"/></td></tr>
<tr><th>SM2deviceCDStatusRed</th><td><s:property value="SM2deviceCDStatusRed"/></td></tr>
<tr><th>deviceArcDBStatus</th><td><s:property value="deviceArcDBStatus"/></td></tr>
<tr><th>deviceArcDBStatusRed</th><td><s:property value="deviceArcDBStatusRed"/></td></tr>
<tr><th>deviceBackDBStatus</th><td><s:property value="deviceBackDBStatus"/></td></tr>
<tr><th>deviceBackDBStatusRed</th><td><s:property value="deviceBackDBStatusRed"/></td></tr>
<tr><th>deviceCDStatus</th><td><s:property value="deviceCDStatus"/></td></tr>
<tr><th>deviceCDStatusRed</th><td><s:property value="deviceCDStatusRed"/></td></tr>
<tr><th>deviceDBStatus</th><td><s:property value="deviceDBStatus"/></td></tr>
<tr><th>deviceDBStatusRed</th><td><s:property value="deviceDBStatusRed"/></td></tr>
<tr><th>deviceLDAPStatus</th><td><s:property value="deviceLDAPStatus"/></td></tr>
<tr><th>deviceLDAPStatusRed</th><td><s:property value="deviceLDAPStatusRed"/></td></tr>
</table>

</body>
</html>
