<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>QueryAdminAction success</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>adminBean.certSn</th><td><s:property value="adminBean.certSn"/></td></tr>
<tr><th>adminBean.certDn</th><td><s:property value="adminBean.certDn"/></td></tr>
<tr><th>adminBean.roleList</th><td><table border="1"><tr><th>roleId</th><th>roleName</th></tr>
<s:iterator value="adminBean.roleList">
<tr><td><s:property value="roleId"/></td><td><s:property value="roleName"/></td></tr>
</s:iterator></table></td></tr>
<tr><th>adminList</th><td><table border="1"><tr><th>certSn</th><th>certDn</th><th></th></tr>
<s:iterator value="adminList">
<tr><td><s:property value="certSn"/></td><td><s:property value="certDn"/></td><td><s:url var="u" action="queryAdmin" namespace="/" escapeAmp="false"><s:param name="certSn" value="certSn"/></s:url><a href="<s:property value="#u"/>">update</a> <s:url var="u" action="deleteAdmin" namespace="/" escapeAmp="false"><s:param name="certSn" value="certSn + '|'"/></s:url><a href="<s:property value="#u"/>">delete</a></td></tr>
</s:iterator></table></td></tr>
<tr><th>isHidden</th><td><s:property value="isHidden"/></td></tr>
<tr><th>isself</th><td><s:property value="isself"/></td></tr>
</table>
<h4>deleteAdmin</h4>
<s:form action="deleteAdmin" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>certSn</th><td><s:textfield name="certSn"/></td></tr>
<tr><td colspan="2"><s:submit value="deleteAdmin" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
