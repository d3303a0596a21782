<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>DBConfig</title></head>
<body>
<h3>DBConfig</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>catype</th><td><v:show name="catype"/></td></tr>
<tr><th>configStatus</th><td><v:show name="configStatus"/></td></tr>
<tr><th>dbIP</th><td><v:show name="dbIP"/></td></tr>
<tr><th>dbName</th><td><v:show name="dbName"/></td></tr>
<tr><th>dbPassword</th><td><v:show name="dbPassword"/></td></tr>
<tr><th>dbPort</th><td><v:show name="dbPort"/></td></tr>
<tr><th>dbType</th><td><v:show name="dbType"/></td></tr>
<tr><th>dbUser</th><td><v:show name="dbUser"/></td></tr>
<tr><th>driverClass</th><td><v:show name="driverClass"/></td></tr>
<tr><th>driverUrl</th><td><v:show name="driverUrl"/></td></tr>
<tr><th>driverUrlString</th><td><v:show name="driverUrlString"/></td></tr>
<tr><th>driverUrl_type</th><td><v:show name="driverUrl_type"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>isdisplay</th><td><v:show name="isdisplay"/></td></tr>
<tr><th>maxConnectionCount</th><td><v:show name="maxConnectionCount"/></td></tr>
<tr><th>maxCountPerPage</th><td><v:show name="maxCountPerPage"/></td></tr>
<tr><th>message</th><td><v:show name="message"/></td></tr>
<tr><th>onlyWriteXML</th><td><v:show name="onlyWriteXML"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>status</th><td><v:show name="status"/></td></tr>
</table>
<form action="/console/DBConfig.action" method="post">
<table>
<tr><th>catype</th><td><input type="text" name="catype" value="<s:property value="catype"/>"/></td></tr>
<tr><th>configStatus</th><td><input type="text" name="configStatus" value="<s:property value="configStatus"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>dbPassword</th><td><input type="text" name="dbPassword" value="<s:property value="dbPassword"/>"/></td></tr>
<tr><th>dbPort</th><td><input type="text" name="dbPort" value="<s:property value="dbPort"/>"/></td></tr>
<tr><th>dbType</th><td><input type="text" name="dbType" value="<s:property value="dbType"/>"/></td></tr>
<tr><th>dbUser</th><td><input type="text" name="dbUser" value="<s:property value="dbUser"/>"/></td></tr>
<tr><th>driverClass</th><td><input type="text" name="driverClass" value="<s:property value="driverClass"/>"/></td></tr>
<tr><th>driverUrl</th><td><input type="text" name="driverUrl" value="<s:property value="driverUrl"/>"/></td></tr>
<tr><th>driverUrlString</th><td><input type="text" name="driverUrlString" value="<s:property value="driverUrlString"/>"/></td></tr>
<tr><th>driverUrl_type</th><td><input type="text" name="driverUrl_type" value="<s:property value="driverUrl_type"/>"/></td></tr>
<tr><th>maxConnectionCount</th><td><input type="text" name="maxConnectionCount" value="<s:property value="maxConnectionCount"/>"/></td></tr>
<tr><th>maxCountPerPage</th><td><input type="text" name="maxCountPerPage" value="<s:property value="maxCountPerPage"/>"/></td></tr>
<%-- any posted onlyWriteXML only writes the data source files; left unchecked, execute also makes the tables and templates --%>
<tr><th>onlyWriteXML</th><td><input type="checkbox" name="onlyWriteXML" value="true"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>status</th><td><input type="text" name="status" value="<s:property value="status"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
