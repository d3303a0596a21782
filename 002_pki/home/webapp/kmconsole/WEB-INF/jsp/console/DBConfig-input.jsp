<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>DBConfig input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>result</th><td><s:property value="result"/></td></tr>
<tr><th>status</th><td><s:property value="status"/></td></tr>
</table>
<h4>dbConfig</h4>
<s:form action="dbConfig" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>driverClass</th><td><s:textfield name="driverClass"/></td></tr>
<tr><th>dbType</th><td><s:textfield name="dbType"/></td></tr>
<tr><th>cdriverUrl</th><td><s:textfield name="cdriverUrl"/></td></tr>
<tr><th>cdbUser</th><td><s:textfield name="cdbUser"/></td></tr>
<tr><th>cdbPassword</th><td><s:password name="cdbPassword" showPassword="true"/></td></tr>
<tr><th>adriverUrl</th><td><s:textfield name="adriverUrl"/></td></tr>
<tr><th>adbUser</th><td><s:textfield name="adbUser"/></td></tr>
<tr><th>adbPassword</th><td><s:password name="adbPassword" showPassword="true"/></td></tr>
<tr><th>bdriverUrl</th><td><s:textfield name="bdriverUrl"/></td></tr>
<tr><th>bdbUser</th><td><s:textfield name="bdbUser"/></td></tr>
<tr><th>bdbPassword</th><td><s:password name="bdbPassword" showPassword="true"/></td></tr>
<tr><th>cdbIP</th><td><s:textfield name="cdbIP"/></td></tr>
<tr><th>cdbName</th><td><s:textfield name="cdbName"/></td></tr>
<tr><th>adbIP</th><td><s:textfield name="adbIP"/></td></tr>
<tr><th>adbName</th><td><s:textfield name="adbName"/></td></tr>
<tr><th>bdbIP</th><td><s:textfield name="bdbIP"/></td></tr>
<tr><th>cdbPort</th><td><s:textfield name="cdbPort"/></td></tr>
<tr><th>adbPort</th><td><s:textfield name="adbPort"/></td></tr>
<tr><th>bdbPort</th><td><s:textfield name="bdbPort"/></td></tr>
<tr><th>bdbName</th><td><s:textfield name="bdbName"/></td></tr>
<tr><th>cmaxConnectionCount</th><td><s:textfield name="cmaxConnectionCount"/></td></tr>
<tr><th>amaxConnectionCount</th><td><s:textfield name="amaxConnectionCount"/></td></tr>
<tr><th>bmaxConnectionCount</th><td><s:textfield name="bmaxConnectionCount"/></td></tr>
<tr><th>driverUrl_type</th><td><s:textfield name="driverUrl_type"/></td></tr>
<tr><th>adriverUrlString</th><td><s:textfield name="adriverUrlString"/></td></tr>
<tr><th>bdriverUrlString</th><td><s:textfield name="bdriverUrlString"/></td></tr>
<tr><th>cdriverUrlString</th><td><s:textfield name="cdriverUrlString"/></td></tr>
<tr><td colspan="2"><s:if test="actionType != null"><s:hidden name="actionType"/></s:if><s:if test="configStatus != null"><s:hidden name="configStatus"/></s:if><s:submit value="dbConfig" theme="simple"/></td></tr>
</table>
</s:form>
<h4>dbTest</h4>
<s:form action="dbTest" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>dbType</th><td><s:textfield name="dbType"/></td></tr>
<tr><th>driverClass</th><td><s:textfield name="driverClass"/></td></tr>
<tr><th>cdriverUrl</th><td><s:textfield name="cdriverUrl"/></td></tr>
<tr><th>cdbUser</th><td><s:textfield name="cdbUser"/></td></tr>
<tr><th>cdbPassword</th><td><s:password name="cdbPassword" showPassword="true"/></td></tr>
<tr><th>cdbIP</th><td><s:textfield name="cdbIP"/></td></tr>
<tr><th>cdbPort</th><td><s:textfield name="cdbPort"/></td></tr>
<tr><th>cdbName</th><td><s:textfield name="cdbName"/></td></tr>
<tr><th>cmaxConnectionCount</th><td><s:textfield name="cmaxConnectionCount"/></td></tr>
<tr><td colspan="2"><s:submit value="dbTest" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
