<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>ImportCommCert</title></head>
<body>
<h3>ImportCommCert</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>cerFileContentType</th><td><v:show name="cerFileContentType"/></td></tr>
<tr><th>cerFileFileName</th><td><v:show name="cerFileFileName"/></td></tr>
<tr><th>certType</th><td><v:show name="certType"/></td></tr>
<tr><th>configStatus</th><td><v:show name="configStatus"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>fileType</th><td><v:show name="fileType"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>operType</th><td><v:show name="operType"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>p7bFileContentType</th><td><v:show name="p7bFileContentType"/></td></tr>
<tr><th>p7bFileFileName</th><td><v:show name="p7bFileFileName"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
</table>
<form action="/console/importCommCert.action" method="post" enctype="multipart/form-data">
<table>
<tr><th>cerFile</th><td><input type="file" name="cerFile"/></td></tr>
<tr><th>certType</th><td><input type="text" name="certType" value="<s:property value="certType"/>"/></td></tr>
<tr><th>configStatus</th><td><input type="text" name="configStatus" value="<s:property value="configStatus"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>fileType</th><td><input type="text" name="fileType" value="<s:property value="fileType"/>"/></td></tr>
<tr><th>operType</th><td><input type="text" name="operType" value="<s:property value="operType"/>"/></td></tr>
<tr><th>p7bFile</th><td><input type="file" name="p7bFile"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
