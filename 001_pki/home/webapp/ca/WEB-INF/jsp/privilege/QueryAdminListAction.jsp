<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>QueryAdminListAction</title></head>
<body>
<h3>QueryAdminListAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>acm</th><td><v:show name="acm"/></td></tr>
<tr><th>adminInfoList</th><td><v:show name="adminInfoList"/></td></tr>
<tr><th>adminSn</th><td><v:show name="adminSn"/></td></tr>
<tr><th>administorFlag</th><td><v:show name="administorFlag"/></td></tr>
<tr><th>certStatus</th><td><v:show name="certStatus"/></td></tr>
<tr><th>number</th><td><v:show name="number"/></td></tr>
<tr><th>operateList</th><td><v:show name="operateList"/></td></tr>
<tr><th>outsideCA</th><td><v:show name="outsideCA"/></td></tr>
<tr><th>roleList</th><td><v:show name="roleList"/></td></tr>
<tr><th>roles</th><td><v:show name="roles"/></td></tr>
<tr><th>subject</th><td><v:show name="subject"/></td></tr>
<tr><th>type</th><td><v:show name="type"/></td></tr>
</table>
<form action="/queryAdminListAction.action" method="post">
<table>
<tr><th>acm</th><td><input type="text" name="acm" value="<s:property value="acm"/>"/></td></tr>
<tr><th>adminSn</th><td><input type="text" name="adminSn" value="<s:property value="adminSn"/>"/></td></tr>
<tr><th>certStatus</th><td><input type="text" name="certStatus" value="<s:property value="certStatus"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>outsideCA</th><td><input type="text" name="outsideCA" value="<s:property value="outsideCA"/>"/></td></tr>
<tr><th>roles</th><td><input type="text" name="roles" value="<s:property value="roles"/>"/></td></tr>
<tr><th>type</th><td><input type="text" name="type" value="<s:property value="type"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
<input type="submit" name="method:queryAdminUser" value="queryAdminUser"/>
<input type="submit" name="method:queryAllAdminList" value="queryAllAdminList"/>
<input type="submit" name="method:queryAllAuthorizedAdminList" value="queryAllAuthorizedAdminList"/>
<input type="submit" name="method:queryAuthorizedAdminList" value="queryAuthorizedAdminList"/>
<input type="submit" name="method:queryNotAuthorizedAdminList" value="queryNotAuthorizedAdminList"/>
</form>
</body>
</html>
