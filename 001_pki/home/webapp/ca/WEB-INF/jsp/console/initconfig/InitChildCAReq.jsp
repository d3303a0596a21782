<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>InitChildCAReq</title></head>
<body>
<h3>InitChildCAReq</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>caRootDevice</th><td><v:show name="caRootDevice"/></td></tr>
<tr><th>caRootKeyID</th><td><v:show name="caRootKeyID"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>isGen</th><td><v:show name="isGen"/></td></tr>
<tr><th>message</th><td><v:show name="message"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>p10content</th><td><v:show name="p10content"/></td></tr>
<tr><th>reqType</th><td><v:show name="reqType"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>rootKeyStore</th><td><v:show name="rootKeyStore"/></td></tr>
<tr><th>rootKeyStorePassword</th><td><v:show name="rootKeyStorePassword"/></td></tr>
<tr><th>rootSubject</th><td><v:show name="rootSubject"/></td></tr>
<tr><th>signingECCKeySize</th><td><v:show name="signingECCKeySize"/></td></tr>
<tr><th>signingKeySize</th><td><v:show name="signingKeySize"/></td></tr>
<tr><th>signingKeyType</th><td><v:show name="signingKeyType"/></td></tr>
</table>
<form action="/console/initChildCAReq.action" method="post">
<table>
<tr><th>caRootDevice</th><td><input type="text" name="caRootDevice" value="<s:property value="caRootDevice"/>"/></td></tr>
<tr><th>caRootKeyID</th><td><input type="text" name="caRootKeyID" value="<s:property value="caRootKeyID"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>isGen</th><td><input type="text" name="isGen" value="<s:property value="isGen"/>"/></td></tr>
<tr><th>p10content</th><td><input type="text" name="p10content" value="<s:property value="p10content"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>rootKeyStore</th><td><input type="text" name="rootKeyStore" value="<s:property value="rootKeyStore"/>"/></td></tr>
<tr><th>rootKeyStorePassword</th><td><input type="text" name="rootKeyStorePassword" value="<s:property value="rootKeyStorePassword"/>"/></td></tr>
<tr><th>rootSubject</th><td><input type="text" name="rootSubject" value="<s:property value="rootSubject"/>"/></td></tr>
<tr><th>signingECCKeySize</th><td><input type="text" name="signingECCKeySize" value="<s:property value="signingECCKeySize"/>"/></td></tr>
<tr><th>signingKeySize</th><td><input type="text" name="signingKeySize" value="<s:property value="signingKeySize"/>"/></td></tr>
<tr><th>signingKeyType</th><td><input type="text" name="signingKeyType" value="<s:property value="signingKeyType"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
