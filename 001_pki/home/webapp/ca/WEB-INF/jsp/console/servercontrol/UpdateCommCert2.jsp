<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>UpdateCommCert2</title></head>
<body>
<h3>UpdateCommCert2</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>commDN</th><td><v:show name="commDN"/></td></tr>
<tr><th>commKeyDevice</th><td><v:show name="commKeyDevice"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>hardKeyId</th><td><v:show name="hardKeyId"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>keyAlg</th><td><v:show name="keyAlg"/></td></tr>
<tr><th>keyECCSize</th><td><v:show name="keyECCSize"/></td></tr>
<tr><th>keyRSASize</th><td><v:show name="keyRSASize"/></td></tr>
<tr><th>keySize</th><td><v:show name="keySize"/></td></tr>
<tr><th>oldCommDN</th><td><v:show name="oldCommDN"/></td></tr>
<tr><th>oldCommKeyDevice</th><td><v:show name="oldCommKeyDevice"/></td></tr>
<tr><th>oldCommKeyID</th><td><v:show name="oldCommKeyID"/></td></tr>
<tr><th>oldEndTime</th><td><v:show name="oldEndTime"/></td></tr>
<tr><th>oldStartTime</th><td><v:show name="oldStartTime"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>p10</th><td><v:show name="p10"/></td></tr>
<tr><th>soft</th><td><v:show name="soft"/></td></tr>
</table>
<form action="/console/updateCommCert2.action" method="post">
<table>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>commDN</th><td><input type="text" name="commDN" value="<s:property value="commDN"/>"/></td></tr>
<tr><th>commKeyDevice</th><td><input type="text" name="commKeyDevice" value="<s:property value="commKeyDevice"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>hardKeyId</th><td><input type="text" name="hardKeyId" value="<s:property value="hardKeyId"/>"/></td></tr>
<tr><th>keyAlg</th><td><input type="text" name="keyAlg" value="<s:property value="keyAlg"/>"/></td></tr>
<tr><th>keyECCSize</th><td><input type="text" name="keyECCSize" value="<s:property value="keyECCSize"/>"/></td></tr>
<tr><th>keyRSASize</th><td><input type="text" name="keyRSASize" value="<s:property value="keyRSASize"/>"/></td></tr>
<tr><th>keySize</th><td><input type="text" name="keySize" value="<s:property value="keySize"/>"/></td></tr>
<tr><th>oldCommDN</th><td><input type="text" name="oldCommDN" value="<s:property value="oldCommDN"/>"/></td></tr>
<tr><th>p10</th><td><input type="text" name="p10" value="<s:property value="p10"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
