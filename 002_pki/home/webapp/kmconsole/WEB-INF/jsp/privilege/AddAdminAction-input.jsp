<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>AddAdminAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<h4>addAdmin</h4>
<s:form action="addAdmin" namespace="/" method="post" theme="simple" enctype="multipart/form-data">
<table border="1">
<tr><th>certFile</th><td><s:file name="certFile"/></td></tr>
<tr><th>roleTypeList</th><td><s:iterator value="radios" var="r"><s:if test="#r == getText('keyrole')"><label><input type="checkbox" name="roleTypeList" value="1001"<s:if test="false"> checked="checked"</s:if>/><s:property value="#r"/></label> </s:if><s:if test="#r == getText('carole')"><label><input type="checkbox" name="roleTypeList" value="1002"<s:if test="false"> checked="checked"</s:if>/><s:property value="#r"/></label> </s:if><s:if test="#r == getText('escrowrole')"><label><input type="checkbox" name="roleTypeList" value="1004"<s:if test="false"> checked="checked"</s:if>/><s:property value="#r"/></label> </s:if><s:if test="#r == getText('privilegerole')"><label><input type="checkbox" name="roleTypeList" value="1003"<s:if test="false"> checked="checked"</s:if>/><s:property value="#r"/></label> </s:if><s:if test="#r == getText('auditrole')"><label><input type="checkbox" name="roleTypeList" value="1005"<s:if test="false"> checked="checked"</s:if>/><s:property value="#r"/></label> </s:if></s:iterator></td></tr>
<tr><td colspan="2"><s:submit value="addAdmin" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
