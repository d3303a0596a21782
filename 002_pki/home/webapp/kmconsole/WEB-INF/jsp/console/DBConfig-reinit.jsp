<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>DBConfig reinit</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>actionType</th><td><s:property value="actionType"/></td></tr>
<tr><th>adbIP</th><td><s:property value="adbIP"/></td></tr>
<tr><th>adbName</th><td><s:property value="adbName"/></td></tr>
<tr><th>adbPassword</th><td><s:property value="adbPassword"/></td></tr>
<tr><th>adbPort</th><td><s:property value="adbPort"/></td></tr>
<tr><th>adbUser</th><td><s:property value="adbUser"/></td></tr>
<tr><th>adriverUrl</th><td><s:property value="adriverUrl"/></td></tr>
<tr><th>adriverUrlString</th><td><s:property value="adriverUrlString"/></td></tr>
<tr><th>amaxConnectionCount</th><td><s:property value="amaxConnectionCount"/></td></tr>
<tr><th>bdbIP</th><td><s:property value="bdbIP"/></td></tr>
<tr><th>bdbName</th><td><s:property value="bdbName"/></td></tr>
<tr><th>bdbPassword</th><td><s:property value="bdbPassword"/></td></tr>
<tr><th>bdbPort</th><td><s:property value="bdbPort"/></td></tr>
<tr><th>bdbUser</th><td><s:property value="bdbUser"/></td></tr>
<tr><th>bdriverUrl</th><td><s:property value="bdriverUrl"/></td></tr>
<tr><th>bdriverUrlString</th><td><s:property value="bdriverUrlString"/></td></tr>
<tr><th>bmaxConnectionCount</th><td><s:property value="bmaxConnectionCount"/></td></tr>
<tr><th>cdbIP</th><td><s:property value="cdbIP"/></td></tr>
<tr><th>cdbName</th><td><s:property value="cdbName"/></td></tr>
<tr><th>cdbPassword</th><td><s:property value="cdbPassword"/></td></tr>
<tr><th>cdbPort</th><td><s:property value="cdbPort"/></td></tr>
<tr><th>cdbUser</th><td><s:property value="cdbUser"/></td></tr>
<tr><th>cdriverUrl</th><td><s:property value="cdriverUrl"/></td></tr>
<tr><th>cdriverUrlString</th><td><s:property value="cdriverUrlString"/></td></tr>
<tr><th>cmaxConnectionCount</th><td><s:property value="cmaxConnectionCount"/></td></tr>
<tr><th>configStatus</th><td><s:property value="configStatus"/></td></tr>
<tr><th>dbType</th><td><s:property value="dbType"/></td></tr>
<tr><th>driverClass</th><td><s:property value="driverClass"/></td></tr>
<tr><th>driverUrl_type</th><td><s:property value="driverUrl_type"/></td></tr>
<tr><th>result</th><td><s:property value="result"/></td></tr>
<tr><th>status</th><td><s:property value="status"/></td></tr>
</table>
<p><s:url var="init" action="dbConfigInput" namespace="/console"><s:param name="actionType" value="'init'"/></s:url><a href="<s:property value="#init"/>"><s:text name="lab.dbconfig"/></a></p>

</body>
</html>
