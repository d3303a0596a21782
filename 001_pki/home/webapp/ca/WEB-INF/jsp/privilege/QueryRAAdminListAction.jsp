<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>QueryRAAdminListAction</title></head>
<body>
<h3>QueryRAAdminListAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>acm</th><td><v:show name="acm"/></td></tr>
<tr><th>adminInfoList</th><td><v:show name="adminInfoList"/></td></tr>
<tr><th>certsn</th><td><v:show name="certsn"/></td></tr>
<tr><th>number</th><td><v:show name="number"/></td></tr>
<tr><th>operateList</th><td><v:show name="operateList"/></td></tr>
<tr><th>outsideCA</th><td><v:show name="outsideCA"/></td></tr>
<tr><th>submitSrc</th><td><v:show name="submitSrc"/></td></tr>
<tr><th>type</th><td><v:show name="type"/></td></tr>
</table>
<form action="/queryRAAdminListAction.action" method="post">
<table>
<tr><th>acm</th><td><input type="text" name="acm" value="<s:property value="acm"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>outsideCA</th><td><input type="text" name="outsideCA" value="<s:property value="outsideCA"/>"/></td></tr>
<tr><th>type</th><td><input type="text" name="type" value="<s:property value="type"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
<input type="submit" name="method:queryAdminUser" value="queryAdminUser"/>
<input type="submit" name="method:queryAllRAAuthorizedAdminList" value="queryAllRAAuthorizedAdminList"/>
</form>
</body>
</html>
