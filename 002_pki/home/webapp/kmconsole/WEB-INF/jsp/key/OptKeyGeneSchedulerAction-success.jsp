<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>OptKeyGeneSchedulerAction success</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>taskscheduleBeanList</th><td><table border="1"><tr><th>id</th><th>keyAlg</th><th>keySize</th><th>startTime</th><th>endTime</th><th>maxCnt</th><th>signServer</th><th>geneType</th></tr>
<s:iterator value="taskscheduleBeanList">
<tr><td><s:property value="id"/></td><td><s:property value="keyAlg"/></td><td><s:property value="keySize"/></td><td><s:property value="startTime"/></td><td><s:property value="endTime"/></td><td><s:property value="maxCnt"/></td><td><s:property value="signServer"/></td><td><s:property value="geneType"/></td></tr>
</s:iterator></table></td></tr>
</table>
<h4>optKeyGeneScheduler</h4>
<s:form action="optKeyGeneScheduler" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>jobNameList</th><td><s:iterator value="jobNameList"><s:textfield name="jobNameList" value="%{top}"/><br/></s:iterator><s:textfield name="jobNameList" value=""/></td></tr>
<tr><td colspan="2"><s:submit value="optKeyGeneScheduler" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
