<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>MOFNInfoList input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>actionType</th><td><s:property value="actionType"/></td></tr>
<tr><th>adminInfoList</th><td><table border="1"><tr><th>isOver</th><th>certSN</th><th>certDN</th><th>notBefore</th><th>notAfter</th><th></th></tr>
<s:iterator value="adminInfoList">
<tr><td><s:property value="isOver"/></td><td><s:property value="certSN"/></td><td><s:property value="certDN"/></td><td><s:property value="notBefore"/></td><td><s:property value="notAfter"/></td><td><s:url var="u" action="mofnInfoDelete" namespace="/console" escapeAmp="false"><s:param name="certSN" value="certSN"/></s:url><a href="<s:property value="#u"/>">delete</a></td></tr>
</s:iterator></table></td></tr>
<tr><th>certDN</th><td><s:property value="certDN"/></td></tr>
<tr><th>certSN</th><td><s:property value="certSN"/></td></tr>
<tr><th>result</th><td><s:property value="result"/></td></tr>
<tr><th>valid</th><td><s:property value="valid"/></td></tr>
</table>
<h4>mofnInfoList</h4>
<s:form action="mofnInfoList" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>rsaOrSm2</th><td><s:textfield name="rsaOrSm2"/></td></tr>
<tr><th>mofnCountM</th><td><s:textfield name="mofnCountM"/></td></tr>
<tr><th>mofnCountN</th><td><s:textfield name="mofnCountN"/></td></tr>
<tr><th>useMOFN</th><td><s:textfield name="useMOFN"/></td></tr>
<tr><td colspan="2"><s:submit value="mofnInfoList" theme="simple"/></td></tr>
</table>
</s:form>
<h4>mofnInfoDelete</h4>
<s:form action="mofnInfoDelete" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>rsaOrSm2</th><td><s:textfield name="rsaOrSm2"/></td></tr>
<tr><th>certSNArray</th><td><s:textfield name="certSNArray"/></td></tr>
<tr><th>mofnCountM</th><td><s:textfield name="mofnCountM"/></td></tr>
<tr><td colspan="2"><s:submit value="mofnInfoDelete" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
