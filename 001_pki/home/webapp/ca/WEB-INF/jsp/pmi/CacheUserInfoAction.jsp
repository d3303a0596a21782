<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CacheUserInfoAction</title></head>
<body>
<h3>CacheUserInfoAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>attrUnique</th><td><v:show name="attrUnique"/></td></tr>
<tr><th>ctmlName</th><td><v:show name="ctmlName"/></td></tr>
<tr><th>notAfter</th><td><v:show name="notAfter"/></td></tr>
<tr><th>notBefore</th><td><v:show name="notBefore"/></td></tr>
<tr><th>oldCertSN</th><td><v:show name="oldCertSN"/></td></tr>
<tr><th>subject</th><td><v:show name="subject"/></td></tr>
<tr><th>transactionId</th><td><v:show name="transactionId"/></td></tr>
<tr><th>userId</th><td><v:show name="userId"/></td></tr>
<tr><th>userType</th><td><v:show name="userType"/></td></tr>
<tr><th>userinfo</th><td><v:show name="userinfo"/></td></tr>
</table>
<form action="/pmi/cacheUserInfoAction.action" method="post">
<table>
<tr><th>attrUnique</th><td><input type="text" name="attrUnique" value="<s:property value="attrUnique"/>"/></td></tr>
<tr><th>ctmlName</th><td><input type="text" name="ctmlName" value="<s:property value="ctmlName"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>notAfter</th><td><input type="text" name="notAfter" value="<s:property value="notAfter"/>"/></td></tr>
<tr><th>notBefore</th><td><input type="text" name="notBefore" value="<s:property value="notBefore"/>"/></td></tr>
<tr><th>oldCertSN</th><td><input type="text" name="oldCertSN" value="<s:property value="oldCertSN"/>"/></td></tr>
<tr><th>subject</th><td><input type="text" name="subject" value="<s:property value="subject"/>"/></td></tr>
<tr><th>transactionId</th><td><input type="text" name="transactionId" value="<s:property value="transactionId"/>"/></td></tr>
<tr><th>userId</th><td><input type="text" name="userId" value="<s:property value="userId"/>"/></td></tr>
<tr><th>userType</th><td><input type="text" name="userType" value="<s:property value="userType"/>"/></td></tr>
<tr><th>userinfo</th><td><input type="text" name="userinfo" value="<s:property value="userinfo"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
