<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>OrglistAction update</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>caorgBeans</th><td><table border="1"><tr><th>caid</th><th>cacertsn</th><th>certissuer</th><th>certdn</th><th>status</th><th>caalias</th><th>remark</th><th>signServer</th><th>cakeyrecover</th><th>certsn</th><th></th></tr>
<s:iterator value="caorgBeans">
<tr><td><s:property value="caid"/></td><td><s:property value="cacertsn"/></td><td><s:property value="certissuer"/></td><td><s:property value="certdn"/></td><td><s:property value="status"/></td><td><s:property value="caalias"/></td><td><s:property value="remark"/></td><td><s:property value="signServer"/></td><td><s:property value="cakeyrecover"/></td><td><s:property value="certsn"/></td><td><s:url var="u" action="orglist" namespace="/" escapeAmp="false"><s:param name="certsn" value="certsn"/></s:url><a href="<s:property value="#u"/>">info</a> <s:url var="u" action="orglist" namespace="/" escapeAmp="false"><s:param name="certsn" value="certsn"/><s:param name="operType" value="'update'"/></s:url><a href="<s:property value="#u"/>">update</a> <s:url var="u" action="holdCaorg" namespace="/" escapeAmp="false"><s:param name="certsn" value="certsn"/></s:url><a href="<s:property value="#u"/>">hold</a> <s:url var="u" action="unholdCaorg" namespace="/" escapeAmp="false"><s:param name="certsn" value="certsn"/></s:url><a href="<s:property value="#u"/>">unhold</a></td></tr>
</s:iterator></table></td></tr>
<tr><th>certsn</th><td><s:property value="certsn"/></td></tr>
<tr><th>operType</th><td><s:property value="operType"/></td></tr>
<tr><th>statusQuery</th><td><s:property value="statusQuery"/></td></tr>
</table>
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
