<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>QuerySystemInfoAction</title></head>
<body>
<h3>QuerySystemInfoAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>adminInfoList</th><td><v:show name="adminInfoList"/></td></tr>
<tr><th>aduitadminendtime</th><td><v:show name="aduitadminendtime"/></td></tr>
<tr><th>aduitcertRed</th><td><v:show name="aduitcertRed"/></td></tr>
<tr><th>commcertRed</th><td><v:show name="commcertRed"/></td></tr>
<tr><th>commcertendtime</th><td><v:show name="commcertendtime"/></td></tr>
<tr><th>errorList</th><td><v:show name="errorList"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>inuseCertCount</th><td><v:show name="inuseCertCount"/></td></tr>
<tr><th>licenseExtSubject</th><td><v:show name="licenseExtSubject"/></td></tr>
<tr><th>licenseMaxCount</th><td><v:show name="licenseMaxCount"/></td></tr>
<tr><th>licenseSubject</th><td><v:show name="licenseSubject"/></td></tr>
<tr><th>licenseTime</th><td><v:show name="licenseTime"/></td></tr>
<tr><th>licenseTimeRed</th><td><v:show name="licenseTimeRed"/></td></tr>
<tr><th>message</th><td><v:show name="message"/></td></tr>
<tr><th>nextSigleCertCount</th><td><v:show name="nextSigleCertCount"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>rootcertRed</th><td><v:show name="rootcertRed"/></td></tr>
<tr><th>rootcertendtime</th><td><v:show name="rootcertendtime"/></td></tr>
<tr><th>signingKeyType</th><td><v:show name="signingKeyType"/></td></tr>
<tr><th>signingedCertcount</th><td><v:show name="signingedCertcount"/></td></tr>
<tr><th>softName</th><td><v:show name="softName"/></td></tr>
<tr><th>status</th><td><v:show name="status"/></td></tr>
<tr><th>supperadminendtime</th><td><v:show name="supperadminendtime"/></td></tr>
<tr><th>suppercertRed</th><td><v:show name="suppercertRed"/></td></tr>
<tr><th>validCertCount</th><td><v:show name="validCertCount"/></td></tr>
</table>
<form action="/console/querySystemInfoAction.action" method="post">
<table>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>message</th><td><input type="text" name="message" value="<s:property value="message"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
