<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>QueryAdminAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>adminList</th><td><table border="1"><tr><th>certSn</th><th>certDn</th><th></th></tr>
<s:iterator value="adminList">
<tr><td><s:property value="certSn"/></td><td><s:property value="certDn"/></td><td><s:url var="u" action="queryAdmin" namespace="/" escapeAmp="false"><s:param name="certSn" value="certSn"/></s:url><a href="<s:property value="#u"/>">update</a> <s:url var="u" action="deleteAdmin" namespace="/" escapeAmp="false"><s:param name="certSn" value="certSn + '|'"/></s:url><a href="<s:property value="#u"/>">delete</a></td></tr>
</s:iterator></table></td></tr>
<tr><th>certSn</th><td><s:property value="certSn"/></td></tr>
<tr><th>isHidden</th><td><s:property value="isHidden"/></td></tr>
<tr><th>isself</th><td><s:property value="isself"/></td></tr>
</table>
<h4>updateAdmin</h4>
<s:form action="updateAdmin" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>adminBean.certDn</th><td><s:textfield name="adminBean.certDn"/></td></tr>
<tr><th>adminBean.certSn</th><td><s:textfield name="adminBean.certSn"/></td></tr>
<tr><th>adminBean.roleNameList</th><td><s:iterator value="radios" var="r"><s:if test="#r == getText('keyrole')"><label><input type="checkbox" name="adminBean.roleNameList" value="1001"<s:if test="adminBean.roleList != null && adminBean.roleList.{? #this.roleId == '1001'}.size() > 0"> checked="checked"</s:if>/><s:property value="#r"/></label> </s:if><s:if test="#r == getText('carole')"><label><input type="checkbox" name="adminBean.roleNameList" value="1002"<s:if test="adminBean.roleList != null && adminBean.roleList.{? #this.roleId == '1002'}.size() > 0"> checked="checked"</s:if>/><s:property value="#r"/></label> </s:if><s:if test="#r == getText('escrowrole')"><label><input type="checkbox" name="adminBean.roleNameList" value="1004"<s:if test="adminBean.roleList != null && adminBean.roleList.{? #this.roleId == '1004'}.size() > 0"> checked="checked"</s:if>/><s:property value="#r"/></label> </s:if><s:if test="#r == getText('privilegerole')"><label><input type="checkbox" name="adminBean.roleNameList" value="1003"<s:if test="adminBean.roleList != null && adminBean.roleList.{? #this.roleId == '1003'}.size() > 0"> checked="checked"</s:if>/><s:property value="#r"/></label> </s:if><s:if test="#r == getText('auditrole')"><label><input type="checkbox" name="adminBean.roleNameList" value="1005"<s:if test="adminBean.roleList != null && adminBean.roleList.{? #this.roleId == '1005'}.size() > 0"> checked="checked"</s:if>/><s:property value="#r"/></label> </s:if></s:iterator></td></tr>
<tr><td colspan="2"><s:submit value="updateAdmin" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
