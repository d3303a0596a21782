<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>HoldUnholdCaorgAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>batchErrList</th><td><table border="1"><tr><th>errId</th><th>errNo</th><th>errMsg</th></tr>
<s:iterator value="batchErrList">
<tr><td><s:property value="errId"/></td><td><s:property value="errNo"/></td><td><s:property value="errMsg"/></td></tr>
</s:iterator></table></td></tr>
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
<tr><th>certsn</th><td><s:property value="certsn"/></td></tr>
<tr><th>successNum</th><td><s:property value="successNum"/></td></tr>
</table>

</body>
</html>
