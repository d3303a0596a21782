<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>SystemBackUpAndResumeAction</title></head>
<body>
<h3>SystemBackUpAndResumeAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>directoryList</th><td><v:show name="directoryList"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>fileName</th><td><v:show name="fileName"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>success</th><td><v:show name="success"/></td></tr>
</table>
<form action="/console/systemBackUpAndResumeAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<s:property value="fileName"/>"/></td></tr>
<tr><th>success</th><td><input type="text" name="success" value="<s:property value="success"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
<input type="submit" name="method:del" value="del"/>
<input type="submit" name="method:resume" value="resume"/>
</form>
</body>
</html>
