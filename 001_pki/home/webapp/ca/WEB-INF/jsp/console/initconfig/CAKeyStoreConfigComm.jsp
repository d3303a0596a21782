<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CAKeyStoreConfigComm</title></head>
<body>
<h3>CAKeyStoreConfigComm</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>DNSName</th><td><v:show name="DNSName"/></td></tr>
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>baseDN</th><td><v:show name="baseDN"/></td></tr>
<tr><th>caCommDevice</th><td><v:show name="caCommDevice"/></td></tr>
<tr><th>caCommKeyID</th><td><v:show name="caCommKeyID"/></td></tr>
<tr><th>commCertValidity</th><td><v:show name="commCertValidity"/></td></tr>
<tr><th>commECCKeySize</th><td><v:show name="commECCKeySize"/></td></tr>
<tr><th>commKeySize</th><td><v:show name="commKeySize"/></td></tr>
<tr><th>commKeyStore</th><td><v:show name="commKeyStore"/></td></tr>
<tr><th>commKeyStorePassword</th><td><v:show name="commKeyStorePassword"/></td></tr>
<tr><th>commKeyType</th><td><v:show name="commKeyType"/></td></tr>
<tr><th>commSubject</th><td><v:show name="commSubject"/></td></tr>
<tr><th>configStatus</th><td><v:show name="configStatus"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>message</th><td><v:show name="message"/></td></tr>
<tr><th>onlyWriteXML</th><td><v:show name="onlyWriteXML"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>signKeyType</th><td><v:show name="signKeyType"/></td></tr>
</table>
<form action="/console/CAKeyStoreConfigComm.action" method="post">
<table>
<tr><th>DNSName</th><td><input type="text" name="DNSName" value="<s:property value="DNSName"/>"/></td></tr>
<tr><th>baseDN</th><td><input type="text" name="baseDN" value="<s:property value="baseDN"/>"/></td></tr>
<tr><th>caCommDevice</th><td><input type="text" name="caCommDevice" value="<s:property value="caCommDevice"/>"/></td></tr>
<tr><th>caCommKeyID</th><td><input type="text" name="caCommKeyID" value="<s:property value="caCommKeyID"/>"/></td></tr>
<tr><th>commCertValidity</th><td><input type="text" name="commCertValidity" value="<s:property value="commCertValidity"/>"/></td></tr>
<tr><th>commECCKeySize</th><td><input type="text" name="commECCKeySize" value="<s:property value="commECCKeySize"/>"/></td></tr>
<tr><th>commKeySize</th><td><input type="text" name="commKeySize" value="<s:property value="commKeySize"/>"/></td></tr>
<tr><th>commKeyStore</th><td><input type="text" name="commKeyStore" value="<s:property value="commKeyStore"/>"/></td></tr>
<tr><th>commKeyStorePassword</th><td><input type="text" name="commKeyStorePassword" value="<s:property value="commKeyStorePassword"/>"/></td></tr>
<tr><th>commKeyType</th><td><input type="text" name="commKeyType" value="<s:property value="commKeyType"/>"/></td></tr>
<tr><th>commSubject</th><td><input type="text" name="commSubject" value="<s:property value="commSubject"/>"/></td></tr>
<tr><th>configStatus</th><td><input type="text" name="configStatus" value="<s:property value="configStatus"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<%-- any posted onlyWriteXML only saves the settings; left unchecked, execute also makes the key store and certificate --%>
<tr><th>onlyWriteXML</th><td><input type="checkbox" name="onlyWriteXML" value="true"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>signKeyType</th><td><input type="text" name="signKeyType" value="<s:property value="signKeyType"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
