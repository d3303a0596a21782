<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>IssueCert</title></head>
<body>
<h3>IssueCert</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>LDAPPath</th><td><v:show name="LDAPPath"/></td></tr>
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>allCrl</th><td><v:show name="allCrl"/></td></tr>
<tr><th>allCrlAD</th><td><v:show name="allCrlAD"/></td></tr>
<tr><th>allCrlADPath</th><td><v:show name="allCrlADPath"/></td></tr>
<tr><th>allCrlFile</th><td><v:show name="allCrlFile"/></td></tr>
<tr><th>allCrlFilePath</th><td><v:show name="allCrlFilePath"/></td></tr>
<tr><th>allCrlLDAP</th><td><v:show name="allCrlLDAP"/></td></tr>
<tr><th>allCrlLDAPPath</th><td><v:show name="allCrlLDAPPath"/></td></tr>
<tr><th>caSubjectKey</th><td><v:show name="caSubjectKey"/></td></tr>
<tr><th>clearExc</th><td><v:show name="clearExc"/></td></tr>
<tr><th>crl</th><td><v:show name="crl"/></td></tr>
<tr><th>crlAD</th><td><v:show name="crlAD"/></td></tr>
<tr><th>crlADPath</th><td><v:show name="crlADPath"/></td></tr>
<tr><th>crlFile</th><td><v:show name="crlFile"/></td></tr>
<tr><th>crlFilePath</th><td><v:show name="crlFilePath"/></td></tr>
<tr><th>crlLDAP</th><td><v:show name="crlLDAP"/></td></tr>
<tr><th>crlLDAPPath</th><td><v:show name="crlLDAPPath"/></td></tr>
<tr><th>ctmlCurList</th><td><v:show name="ctmlCurList"/></td></tr>
<tr><th>ctmlList</th><td><v:show name="ctmlList"/></td></tr>
<tr><th>ctmlMap</th><td><v:show name="ctmlMap"/></td></tr>
<tr><th>curCaCtmlKey</th><td><v:show name="curCaCtmlKey"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>issueMode</th><td><v:show name="issueMode"/></td></tr>
<tr><th>ldapType</th><td><v:show name="ldapType"/></td></tr>
<tr><th>message</th><td><v:show name="message"/></td></tr>
<tr><th>newInterval</th><td><v:show name="newInterval"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>root</th><td><v:show name="root"/></td></tr>
<tr><th>rootCertAD</th><td><v:show name="rootCertAD"/></td></tr>
<tr><th>rootCertADPath</th><td><v:show name="rootCertADPath"/></td></tr>
<tr><th>rootCertFile</th><td><v:show name="rootCertFile"/></td></tr>
<tr><th>rootCertFilePath</th><td><v:show name="rootCertFilePath"/></td></tr>
<tr><th>rootCertLDAP</th><td><v:show name="rootCertLDAP"/></td></tr>
<tr><th>rootCertLDAPPath</th><td><v:show name="rootCertLDAPPath"/></td></tr>
<tr><th>subjectMap</th><td><v:show name="subjectMap"/></td></tr>
<tr><th>user</th><td><v:show name="user"/></td></tr>
</table>
<form action="/console/add/issueCert.action" method="post">
<table>
<tr><th>LDAPPath</th><td><input type="text" name="LDAPPath" value="<s:property value="LDAPPath"/>"/></td></tr>
<tr><th>actionType</th><td><input type="text" name="actionType" value="<s:property value="actionType"/>"/></td></tr>
<tr><th>allCrl</th><td><input type="text" name="allCrl" value="<s:property value="allCrl"/>"/></td></tr>
<tr><th>allCrlAD</th><td><input type="text" name="allCrlAD" value="<s:property value="allCrlAD"/>"/></td></tr>
<tr><th>allCrlADPath</th><td><input type="text" name="allCrlADPath" value="<s:property value="allCrlADPath"/>"/></td></tr>
<tr><th>allCrlFile</th><td><input type="text" name="allCrlFile" value="<s:property value="allCrlFile"/>"/></td></tr>
<tr><th>allCrlFilePath</th><td><input type="text" name="allCrlFilePath" value="<s:property value="allCrlFilePath"/>"/></td></tr>
<tr><th>allCrlLDAP</th><td><input type="text" name="allCrlLDAP" value="<s:property value="allCrlLDAP"/>"/></td></tr>
<tr><th>allCrlLDAPPath</th><td><input type="text" name="allCrlLDAPPath" value="<s:property value="allCrlLDAPPath"/>"/></td></tr>
<tr><th>caSubjectKey</th><td><input type="text" name="caSubjectKey" value="<s:property value="caSubjectKey"/>"/></td></tr>
<tr><th>clearExc</th><td><input type="text" name="clearExc" value="<s:property value="clearExc"/>"/></td></tr>
<tr><th>crl</th><td><input type="text" name="crl" value="<s:property value="crl"/>"/></td></tr>
<tr><th>crlAD</th><td><input type="text" name="crlAD" value="<s:property value="crlAD"/>"/></td></tr>
<tr><th>crlADPath</th><td><input type="text" name="crlADPath" value="<s:property value="crlADPath"/>"/></td></tr>
<tr><th>crlFile</th><td><input type="text" name="crlFile" value="<s:property value="crlFile"/>"/></td></tr>
<tr><th>crlFilePath</th><td><input type="text" name="crlFilePath" value="<s:property value="crlFilePath"/>"/></td></tr>
<tr><th>crlLDAP</th><td><input type="text" name="crlLDAP" value="<s:property value="crlLDAP"/>"/></td></tr>
<tr><th>crlLDAPPath</th><td><input type="text" name="crlLDAPPath" value="<s:property value="crlLDAPPath"/>"/></td></tr>
<tr><th>curCaCtmlKey</th><td><input type="text" name="curCaCtmlKey" value="<s:property value="curCaCtmlKey"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>root</th><td><input type="text" name="root" value="<s:property value="root"/>"/></td></tr>
<tr><th>rootCertAD</th><td><input type="text" name="rootCertAD" value="<s:property value="rootCertAD"/>"/></td></tr>
<tr><th>rootCertADPath</th><td><input type="text" name="rootCertADPath" value="<s:property value="rootCertADPath"/>"/></td></tr>
<tr><th>rootCertFile</th><td><input type="text" name="rootCertFile" value="<s:property value="rootCertFile"/>"/></td></tr>
<tr><th>rootCertFilePath</th><td><input type="text" name="rootCertFilePath" value="<s:property value="rootCertFilePath"/>"/></td></tr>
<tr><th>rootCertLDAP</th><td><input type="text" name="rootCertLDAP" value="<s:property value="rootCertLDAP"/>"/></td></tr>
<tr><th>rootCertLDAPPath</th><td><input type="text" name="rootCertLDAPPath" value="<s:property value="rootCertLDAPPath"/>"/></td></tr>
<tr><th>user</th><td><input type="text" name="user" value="<s:property value="user"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
