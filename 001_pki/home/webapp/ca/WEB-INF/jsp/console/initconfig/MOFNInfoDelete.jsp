<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>MOFNInfoDelete</title></head>
<body>
<h3>MOFNInfoDelete</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>adminInfoList</th><td><v:show name="adminInfoList"/></td></tr>
<tr><th>certSN</th><td><v:show name="certSN"/></td></tr>
<tr><th>certSNArray</th><td><v:show name="certSNArray"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>mofnCountM</th><td><v:show name="mofnCountM"/></td></tr>
<tr><th>mofnCountN</th><td><v:show name="mofnCountN"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>rsaOrSm2</th><td><v:show name="rsaOrSm2"/></td></tr>
</table>
<form action="/console/MOFNInfoDelete.action" method="post">
<table>
<tr><th>certSNArray</th><td><input type="text" name="certSNArray" value="<s:property value="certSNArray"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>mofnCountM</th><td><input type="text" name="mofnCountM" value="<s:property value="mofnCountM"/>"/></td></tr>
<tr><th>mofnCountN</th><td><input type="text" name="mofnCountN" value="<s:property value="mofnCountN"/>"/></td></tr>
<tr><th>rsaOrSm2</th><td><input type="text" name="rsaOrSm2" value="<s:property value="rsaOrSm2"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
