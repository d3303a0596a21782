<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>InitCommCertReq</title></head>
<body>
<h3>InitCommCertReq</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>commCertDevice</th><td><v:show name="commCertDevice"/></td></tr>
<tr><th>commCertECCKeySize</th><td><v:show name="commCertECCKeySize"/></td></tr>
<tr><th>commCertKeyID</th><td><v:show name="commCertKeyID"/></td></tr>
<tr><th>commCertKeySize</th><td><v:show name="commCertKeySize"/></td></tr>
<tr><th>commCertKeyStore</th><td><v:show name="commCertKeyStore"/></td></tr>
<tr><th>commCertKeyStorePassword</th><td><v:show name="commCertKeyStorePassword"/></td></tr>
<tr><th>commCertKeyType</th><td><v:show name="commCertKeyType"/></td></tr>
<tr><th>commCertSubject</th><td><v:show name="commCertSubject"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>message</th><td><v:show name="message"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>p10content</th><td><v:show name="p10content"/></td></tr>
<tr><th>reqType</th><td><v:show name="reqType"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
</table>
<form action="/console/initCommCertReq.action" method="post">
<table>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>commCertDevice</th><td><input type="text" name="commCertDevice" value="<s:property value="commCertDevice"/>"/></td></tr>
<tr><th>commCertECCKeySize</th><td><input type="text" name="commCertECCKeySize" value="<s:property value="commCertECCKeySize"/>"/></td></tr>
<tr><th>commCertKeyID</th><td><input type="text" name="commCertKeyID" value="<s:property value="commCertKeyID"/>"/></td></tr>
<tr><th>commCertKeySize</th><td><input type="text" name="commCertKeySize" value="<s:property value="commCertKeySize"/>"/></td></tr>
<tr><th>commCertKeyStore</th><td><input type="text" name="commCertKeyStore" value="<s:property value="commCertKeyStore"/>"/></td></tr>
<tr><th>commCertKeyStorePassword</th><td><input type="text" name="commCertKeyStorePassword" value="<s:property value="commCertKeyStorePassword"/>"/></td></tr>
<tr><th>commCertKeyType</th><td><input type="text" name="commCertKeyType" value="<s:property value="commCertKeyType"/>"/></td></tr>
<tr><th>commCertSubject</th><td><input type="text" name="commCertSubject" value="<s:property value="commCertSubject"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>p10content</th><td><input type="text" name="p10content" value="<s:property value="p10content"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
