<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>SingleCertIssueAction</title></head>
<body>
<h3>SingleCertIssueAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>certInfo</th><td><v:show name="certInfo"/></td></tr>
<tr><th>certSN</th><td><v:show name="certSN"/></td></tr>
<tr><th>issue</th><td><v:show name="issue"/></td></tr>
<tr><th>toFile</th><td><v:show name="toFile"/></td></tr>
<tr><th>toLDAP</th><td><v:show name="toLDAP"/></td></tr>
</table>
<form action="/singleCertIssueAction.action" method="post">
<table>
<tr><th>certSN</th><td><input type="text" name="certSN" value="<s:property value="certSN"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>issue</th><td><input type="text" name="issue" value="<s:property value="issue"/>"/></td></tr>
<tr><th>toFile</th><td><input type="text" name="toFile" value="<s:property value="toFile"/>"/></td></tr>
<tr><th>toLDAP</th><td><input type="text" name="toLDAP" value="<s:property value="toLDAP"/>"/></td></tr>
<tr><th>certInfo.certSN</th><td><input type="text" name="certInfo.certSN" value="<s:property value="certInfo.certSN"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
