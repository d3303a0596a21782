<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>UpdateCaorgAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<h4>updateCaorg</h4>
<s:form action="updateCaorg" namespace="/" method="post" theme="simple" enctype="multipart/form-data">
<table border="1">
<tr><th>caorgBean.caalias</th><td><s:textfield name="caorgBean.caalias"/></td></tr>
<tr><th>caorgBean.cakeyrecover</th><td><s:select name="caorgBean.cakeyrecover" list="radios"/></td></tr>
<tr><th>caorgBean.remark</th><td><s:textarea name="caorgBean.remark" cols="60" rows="4"/></td></tr>
<tr><th>caorgBean.signServer</th><td><s:textfield name="caorgBean.signServer"/></td></tr>
<tr><th>isUpdateOrg</th><td><s:select name="isUpdateOrg" list="update_radios"/></td></tr>
<tr><th>certFile</th><td><s:file name="certFile"/></td></tr>
<tr><th>keytype / keysize / maxcount</th><td><table>
<s:iterator value="caorgBean.cakeyinfoBeans">
<tr><td><input type="text" name="keytype" value="<s:property value="keytype"/>"/></td><td><input type="text" name="keysize" value="<s:property value="keysize"/>"/></td><td><input type="text" name="maxcount" value="<s:property value="maxcount"/>"/></td></tr>
</s:iterator>
</table></td></tr>
<tr><td colspan="2"><s:submit value="updateCaorg" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
