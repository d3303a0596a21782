<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>ImportKMCert</title></head>
<body>
<h3>ImportKMCert</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>caSubjectKey</th><td><v:show name="caSubjectKey"/></td></tr>
<tr><th>certType</th><td><v:show name="certType"/></td></tr>
<tr><th>contentType</th><td><v:show name="contentType"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>extSubjectChangeStatus</th><td><v:show name="extSubjectChangeStatus"/></td></tr>
<tr><th>fileName</th><td><v:show name="fileName"/></td></tr>
<tr><th>fileType</th><td><v:show name="fileType"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>initstatus</th><td><v:show name="initstatus"/></td></tr>
<tr><th>message</th><td><v:show name="message"/></td></tr>
<tr><th>messageSuccess</th><td><v:show name="messageSuccess"/></td></tr>
<tr><th>next</th><td><v:show name="next"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>refreshPage</th><td><v:show name="refreshPage"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>subjectChangeStatus2</th><td><v:show name="subjectChangeStatus2"/></td></tr>
<tr><th>subjectMap</th><td><v:show name="subjectMap"/></td></tr>
</table>
<form action="/console/importKMCert.action" method="post" enctype="multipart/form-data">
<table>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>caSubjectKey</th><td><input type="text" name="caSubjectKey" value="<s:property value="caSubjectKey"/>"/></td></tr>
<tr><th>certType</th><td><input type="text" name="certType" value="<s:property value="certType"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>extSubjectChangeStatus</th><td><input type="text" name="extSubjectChangeStatus" value="<s:property value="extSubjectChangeStatus"/>"/></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<s:property value="fileName"/>"/></td></tr>
<tr><th>filePath</th><td><input type="file" name="filePath"/></td></tr>
<tr><th>kmckeystoreFile</th><td><input type="file" name="kmckeystoreFile"/></td></tr>
<tr><th>refreshPage</th><td><input type="text" name="refreshPage" value="<s:property value="refreshPage"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>subjectChangeStatus2</th><td><input type="text" name="subjectChangeStatus2" value="<s:property value="subjectChangeStatus2"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
