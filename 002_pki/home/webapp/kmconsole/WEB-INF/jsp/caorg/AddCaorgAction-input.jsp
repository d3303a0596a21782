<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>AddCaorgAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>result</th><td><s:property value="result"/></td></tr>
<tr><th>status</th><td><s:property value="status"/></td></tr>
</table>
<h4>addCaorg</h4>
<s:form action="addCaorg" namespace="/" method="post" theme="simple" enctype="multipart/form-data">
<table border="1">
<tr><th>caAlias</th><td><s:textfield name="caAlias"/></td></tr>
<tr><th>caKeyRecover</th><td><s:select name="caKeyRecover" list="radios"/></td></tr>
<tr><th>signServer</th><td><s:textfield name="signServer"/></td></tr>
<tr><th>description</th><td><s:textarea name="description" cols="60" rows="4"/></td></tr>
<tr><th>keytype / keysize / maxcount</th><td><table>
<tr><td><s:select name="keytype" list="#{'RSA':'RSA','SM2':'SM2','ECC':'ECC'}" value="'RSA'"/></td><td><input type="text" name="keysize" value="1024"/></td><td><input type="text" name="maxcount" value="<s:property value="getText('lab.nolimit')"/>"/></td></tr>
<tr><td><s:select name="keytype" list="#{'RSA':'RSA','SM2':'SM2','ECC':'ECC'}" value="'RSA'"/></td><td><input type="text" name="keysize" value="2048"/></td><td><input type="text" name="maxcount" value="<s:property value="getText('lab.nolimit')"/>"/></td></tr>
<tr><td><s:select name="keytype" list="#{'RSA':'RSA','SM2':'SM2','ECC':'ECC'}" value="'SM2'"/></td><td><input type="text" name="keysize" value="256"/></td><td><input type="text" name="maxcount" value="<s:property value="getText('lab.nolimit')"/>"/></td></tr>
</table></td></tr>
<tr><th>certFile</th><td><s:file name="certFile"/></td></tr>
<tr><td colspan="2"><s:submit value="addCaorg" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
