<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>OrglistAction info</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>caorgBean.caid</th><td><s:property value="caorgBean.caid"/></td></tr>
<tr><th>caorgBean.cacertsn</th><td><s:property value="caorgBean.cacertsn"/></td></tr>
<tr><th>caorgBean.certissuer</th><td><s:property value="caorgBean.certissuer"/></td></tr>
<tr><th>caorgBean.certdn</th><td><s:property value="caorgBean.certdn"/></td></tr>
<tr><th>caorgBean.status</th><td><s:property value="caorgBean.status"/></td></tr>
<tr><th>caorgBean.caalias</th><td><s:property value="caorgBean.caalias"/></td></tr>
<tr><th>caorgBean.remark</th><td><s:property value="caorgBean.remark"/></td></tr>
<tr><th>caorgBean.signServer</th><td><s:property value="caorgBean.signServer"/></td></tr>
<tr><th>caorgBean.cakeyrecover</th><td><s:property value="caorgBean.cakeyrecover"/></td></tr>
<tr><th>caorgBean.certsn</th><td><s:property value="caorgBean.certsn"/></td></tr>
<tr><th>caorgBean.cakeyinfoBeans</th><td><table border="1"><tr><th>keytype</th><th>keysize</th><th>maxcount</th><th>usedcount</th><th>signServer</th></tr>
<s:iterator value="caorgBean.cakeyinfoBeans">
<tr><td><s:property value="keytype"/></td><td><s:property value="keysize"/></td><td><s:property value="maxcount"/></td><td><s:property value="usedcount"/></td><td><s:property value="signServer"/></td></tr>
</s:iterator></table></td></tr>
<tr><th>caorgBeans</th><td><table border="1"><tr><th>caid</th><th>cacertsn</th><th>certissuer</th><th>certdn</th><th>status</th><th>caalias</th><th>remark</th><th>signServer</th><th>cakeyrecover</th><th>certsn</th><th></th></tr>
<s:iterator value="caorgBeans">
<tr><td><s:property value="caid"/></td><td><s:property value="cacertsn"/></td><td><s:property value="certissuer"/></td><td><s:property value="certdn"/></td><td><s:property value="status"/></td><td><s:property value="caalias"/></td><td><s:property value="remark"/></td><td><s:property value="signServer"/></td><td><s:property value="cakeyrecover"/></td><td><s:property value="certsn"/></td><td><s:url var="u" action="orglist" namespace="/" escapeAmp="false"><s:param name="certsn" value="certsn"/></s:url><a href="<s:property value="#u"/>">info</a> <s:url var="u" action="orglist" namespace="/" escapeAmp="false"><s:param name="certsn" value="certsn"/><s:param name="operType" value="'update'"/></s:url><a href="<s:property value="#u"/>">update</a> <s:url var="u" action="holdCaorg" namespace="/" escapeAmp="false"><s:param name="certsn" value="certsn"/></s:url><a href="<s:property value="#u"/>">hold</a> <s:url var="u" action="unholdCaorg" namespace="/" escapeAmp="false"><s:param name="certsn" value="certsn"/></s:url><a href="<s:property value="#u"/>">unhold</a></td></tr>
</s:iterator></table></td></tr>
<tr><th>certsn</th><td><s:property value="certsn"/></td></tr>
<tr><th>isUpdateOrg</th><td><s:property value="isUpdateOrg"/></td></tr>
<tr><th>operType</th><td><s:property value="operType"/></td></tr>
<tr><th>statusQuery</th><td><s:property value="statusQuery"/></td></tr>
</table>

</body>
</html>
