<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>ImportLicense</title></head>
<body>
<h3>ImportLicense</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>addCaNum</th><td><v:show name="addCaNum"/></td></tr>
<tr><th>experror</th><td><v:show name="experror"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>extSubjectChangeStatus</th><td><v:show name="extSubjectChangeStatus"/></td></tr>
<tr><th>extUpdateRootCert</th><td><v:show name="extUpdateRootCert"/></td></tr>
<tr><th>fileContent</th><td><v:show name="fileContent"/></td></tr>
<tr><th>fileName</th><td><v:show name="fileName"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>licenseExtSubject</th><td><v:show name="licenseExtSubject"/></td></tr>
<tr><th>licenseMaxCount</th><td><v:show name="licenseMaxCount"/></td></tr>
<tr><th>licenseSubject</th><td><v:show name="licenseSubject"/></td></tr>
<tr><th>licenseTime</th><td><v:show name="licenseTime"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>opttype</th><td><v:show name="opttype"/></td></tr>
<tr><th>refreshPage</th><td><v:show name="refreshPage"/></td></tr>
<tr><th>reqInit</th><td><v:show name="reqInit"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>signingKeyType</th><td><v:show name="signingKeyType"/></td></tr>
<tr><th>softName</th><td><v:show name="softName"/></td></tr>
<tr><th>subjectChangeStatus</th><td><v:show name="subjectChangeStatus"/></td></tr>
<tr><th>subjectChangeStatus2</th><td><v:show name="subjectChangeStatus2"/></td></tr>
<tr><th>subjectMap</th><td><v:show name="subjectMap"/></td></tr>
<tr><th>updateRootCert</th><td><v:show name="updateRootCert"/></td></tr>
</table>
<form action="/console/importLicense.action" method="post" enctype="multipart/form-data">
<table>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>experror</th><td><input type="text" name="experror" value="<s:property value="experror"/>"/></td></tr>
<tr><th>extSubjectChangeStatus</th><td><input type="text" name="extSubjectChangeStatus" value="<s:property value="extSubjectChangeStatus"/>"/></td></tr>
<tr><th>extUpdateRootCert</th><td><input type="text" name="extUpdateRootCert" value="<s:property value="extUpdateRootCert"/>"/></td></tr>
<tr><th>licenseExtSubject</th><td><input type="text" name="licenseExtSubject" value="<s:property value="licenseExtSubject"/>"/></td></tr>
<tr><th>licenseFile</th><td><input type="file" name="licenseFile"/></td></tr>
<tr><th>licenseSubject</th><td><input type="text" name="licenseSubject" value="<s:property value="licenseSubject"/>"/></td></tr>
<tr><th>opttype</th><td><input type="text" name="opttype" value="<s:property value="opttype"/>"/></td></tr>
<tr><th>reqInit</th><td><input type="text" name="reqInit" value="<s:property value="reqInit"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>signingKeyType</th><td><input type="text" name="signingKeyType" value="<s:property value="signingKeyType"/>"/></td></tr>
<tr><th>softName</th><td><input type="text" name="softName" value="<s:property value="softName"/>"/></td></tr>
<tr><th>subjectChangeStatus</th><td><input type="text" name="subjectChangeStatus" value="<s:property value="subjectChangeStatus"/>"/></td></tr>
<tr><th>subjectChangeStatus2</th><td><input type="text" name="subjectChangeStatus2" value="<s:property value="subjectChangeStatus2"/>"/></td></tr>
<tr><th>updateRootCert</th><td><input type="text" name="updateRootCert" value="<s:property value="updateRootCert"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
