<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>SelfExtImportAction</title></head>
<body>
<h3>SelfExtImportAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>failList</th><td><v:show name="failList"/></td></tr>
<tr><th>name</th><td><v:show name="name"/></td></tr>
<tr><th>oid</th><td><v:show name="oid"/></td></tr>
<tr><th>selfExt</th><td><v:show name="selfExt"/></td></tr>
<tr><th>selfExtList</th><td><v:show name="selfExtList"/></td></tr>
<tr><th>successList</th><td><v:show name="successList"/></td></tr>
</table>
<form action="/SelfExtImportAction.action" method="post" enctype="multipart/form-data">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>name</th><td><input type="text" name="name" value="<s:property value="name"/>"/></td></tr>
<tr><th>oid</th><td><input type="text" name="oid" value="<s:property value="oid"/>"/></td></tr>
<tr><th>selfExtNameList</th><td><input type="file" name="selfExtNameList"/></td></tr>
<tr><th>selfExt.createtime</th><td><input type="text" name="selfExt.createtime" value="<s:property value="selfExt.createtime"/>"/></td></tr>
<tr><th>selfExt.errDesc</th><td><input type="text" name="selfExt.errDesc" value="<s:property value="selfExt.errDesc"/>"/></td></tr>
<tr><th>selfExt.selfextDescription</th><td><input type="text" name="selfExt.selfextDescription" value="<s:property value="selfExt.selfextDescription"/>"/></td></tr>
<tr><th>selfExt.selfextEncodetype</th><td><input type="text" name="selfExt.selfextEncodetype" value="<s:property value="selfExt.selfextEncodetype"/>"/></td></tr>
<tr><th>selfExt.selfextName</th><td><input type="text" name="selfExt.selfextName" value="<s:property value="selfExt.selfextName"/>"/></td></tr>
<tr><th>selfExt.selfextOid</th><td><input type="text" name="selfExt.selfextOid" value="<s:property value="selfExt.selfextOid"/>"/></td></tr>
<tr><th>selfExt.selfextStatus</th><td><input type="text" name="selfExt.selfextStatus" value="<s:property value="selfExt.selfextStatus"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
