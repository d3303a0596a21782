<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>DistributeConfig</title></head>
<body>
<h3>DistributeConfig</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>LDAPType</th><td><v:show name="LDAPType"/></td></tr>
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>adBaseDN</th><td><v:show name="adBaseDN"/></td></tr>
<tr><th>allCrlADPath</th><td><v:show name="allCrlADPath"/></td></tr>
<tr><th>allCrlADPublish</th><td><v:show name="allCrlADPublish"/></td></tr>
<tr><th>allCrlFilePath</th><td><v:show name="allCrlFilePath"/></td></tr>
<tr><th>allCrlFilePublish</th><td><v:show name="allCrlFilePublish"/></td></tr>
<tr><th>allCrlLdapPath</th><td><v:show name="allCrlLdapPath"/></td></tr>
<tr><th>allCrlLdapPublish</th><td><v:show name="allCrlLdapPublish"/></td></tr>
<tr><th>autoIssCRLBoolean</th><td><v:show name="autoIssCRLBoolean"/></td></tr>
<tr><th>caSubjectKey</th><td><v:show name="caSubjectKey"/></td></tr>
<tr><th>cdpDNPath</th><td><v:show name="cdpDNPath"/></td></tr>
<tr><th>cdpDNPublish</th><td><v:show name="cdpDNPublish"/></td></tr>
<tr><th>cdpLdapUri</th><td><v:show name="cdpLdapUri"/></td></tr>
<tr><th>cdpLdapUriPublish</th><td><v:show name="cdpLdapUriPublish"/></td></tr>
<tr><th>cdpUri</th><td><v:show name="cdpUri"/></td></tr>
<tr><th>cdpUriPublish</th><td><v:show name="cdpUriPublish"/></td></tr>
<tr><th>certFilePath</th><td><v:show name="certFilePath"/></td></tr>
<tr><th>certPubPeriods</th><td><v:show name="certPubPeriods"/></td></tr>
<tr><th>configStatus</th><td><v:show name="configStatus"/></td></tr>
<tr><th>contentType</th><td><v:show name="contentType"/></td></tr>
<tr><th>crlADPath</th><td><v:show name="crlADPath"/></td></tr>
<tr><th>crlADPublish</th><td><v:show name="crlADPublish"/></td></tr>
<tr><th>crlFilePath</th><td><v:show name="crlFilePath"/></td></tr>
<tr><th>crlFilePathSigning</th><td><v:show name="crlFilePathSigning"/></td></tr>
<tr><th>crlFilePublish</th><td><v:show name="crlFilePublish"/></td></tr>
<tr><th>crlIssCertCount</th><td><v:show name="crlIssCertCount"/></td></tr>
<tr><th>crlLdapPath</th><td><v:show name="crlLdapPath"/></td></tr>
<tr><th>crlLdapPathDN</th><td><v:show name="crlLdapPathDN"/></td></tr>
<tr><th>crlLdapPathSigning</th><td><v:show name="crlLdapPathSigning"/></td></tr>
<tr><th>crlLdapPublish</th><td><v:show name="crlLdapPublish"/></td></tr>
<tr><th>crlPeriods</th><td><v:show name="crlPeriods"/></td></tr>
<tr><th>deltaCrlPrefix</th><td><v:show name="deltaCrlPrefix"/></td></tr>
<tr><th>deltaCrlPubPeriods</th><td><v:show name="deltaCrlPubPeriods"/></td></tr>
<tr><th>deltaCrlUriPath</th><td><v:show name="deltaCrlUriPath"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>fileName</th><td><v:show name="fileName"/></td></tr>
<tr><th>initLdapSchema</th><td><v:show name="initLdapSchema"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>ladpBaseDN</th><td><v:show name="ladpBaseDN"/></td></tr>
<tr><th>ldapPassword</th><td><v:show name="ldapPassword"/></td></tr>
<tr><th>ldapPort</th><td><v:show name="ldapPort"/></td></tr>
<tr><th>ldapServerAddress</th><td><v:show name="ldapServerAddress"/></td></tr>
<tr><th>ldapUser</th><td><v:show name="ldapUser"/></td></tr>
<tr><th>message</th><td><v:show name="message"/></td></tr>
<tr><th>old_crlPeriods</th><td><v:show name="old_crlPeriods"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>overlapCrl</th><td><v:show name="overlapCrl"/></td></tr>
<tr><th>overlapCrlLen</th><td><v:show name="overlapCrlLen"/></td></tr>
<tr><th>pubAllCrl</th><td><v:show name="pubAllCrl"/></td></tr>
<tr><th>pubDeltaCrl</th><td><v:show name="pubDeltaCrl"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>rootCertADPublish</th><td><v:show name="rootCertADPublish"/></td></tr>
<tr><th>rootCertFilePublish</th><td><v:show name="rootCertFilePublish"/></td></tr>
<tr><th>rootCertLdapPublish</th><td><v:show name="rootCertLdapPublish"/></td></tr>
<tr><th>subjectMap</th><td><v:show name="subjectMap"/></td></tr>
</table>
<form action="/console/add/distributeConfig.action" method="post" enctype="multipart/form-data">
<table>
<tr><th>LDAPType</th><td><input type="text" name="LDAPType" value="<s:property value="LDAPType"/>"/></td></tr>
<tr><th>adBaseDN</th><td><input type="text" name="adBaseDN" value="<s:property value="adBaseDN"/>"/></td></tr>
<tr><th>allCrlADPath</th><td><input type="text" name="allCrlADPath" value="<s:property value="allCrlADPath"/>"/></td></tr>
<tr><th>allCrlADPublish</th><td><input type="text" name="allCrlADPublish" value="<s:property value="allCrlADPublish"/>"/></td></tr>
<tr><th>allCrlFilePath</th><td><input type="text" name="allCrlFilePath" value="<s:property value="allCrlFilePath"/>"/></td></tr>
<tr><th>allCrlFilePublish</th><td><input type="text" name="allCrlFilePublish" value="<s:property value="allCrlFilePublish"/>"/></td></tr>
<tr><th>allCrlLdapPath</th><td><input type="text" name="allCrlLdapPath" value="<s:property value="allCrlLdapPath"/>"/></td></tr>
<tr><th>allCrlLdapPublish</th><td><input type="text" name="allCrlLdapPublish" value="<s:property value="allCrlLdapPublish"/>"/></td></tr>
<tr><th>autoIssCRLBoolean</th><td><input type="text" name="autoIssCRLBoolean" value="<s:property value="autoIssCRLBoolean"/>"/></td></tr>
<tr><th>caSubjectKey</th><td><input type="text" name="caSubjectKey" value="<s:property value="caSubjectKey"/>"/></td></tr>
<tr><th>cdpDNPath</th><td><input type="text" name="cdpDNPath" value="<s:property value="cdpDNPath"/>"/></td></tr>
<tr><th>cdpDNPublish</th><td><input type="text" name="cdpDNPublish" value="<s:property value="cdpDNPublish"/>"/></td></tr>
<tr><th>cdpLdapUri</th><td><input type="text" name="cdpLdapUri" value="<s:property value="cdpLdapUri"/>"/></td></tr>
<tr><th>cdpLdapUriPublish</th><td><input type="text" name="cdpLdapUriPublish" value="<s:property value="cdpLdapUriPublish"/>"/></td></tr>
<tr><th>cdpUri</th><td><input type="text" name="cdpUri" value="<s:property value="cdpUri"/>"/></td></tr>
<tr><th>cdpUriPublish</th><td><input type="text" name="cdpUriPublish" value="<s:property value="cdpUriPublish"/>"/></td></tr>
<tr><th>certFilePath</th><td><input type="text" name="certFilePath" value="<s:property value="certFilePath"/>"/></td></tr>
<tr><th>certPubPeriods</th><td><input type="text" name="certPubPeriods" value="<s:property value="certPubPeriods"/>"/></td></tr>
<tr><th>configStatus</th><td><input type="text" name="configStatus" value="<s:property value="configStatus"/>"/></td></tr>
<tr><th>crlADPath</th><td><input type="text" name="crlADPath" value="<s:property value="crlADPath"/>"/></td></tr>
<tr><th>crlADPublish</th><td><input type="text" name="crlADPublish" value="<s:property value="crlADPublish"/>"/></td></tr>
<tr><th>crlFilePath</th><td><input type="text" name="crlFilePath" value="<s:property value="crlFilePath"/>"/></td></tr>
<tr><th>crlFilePathSigning</th><td><input type="text" name="crlFilePathSigning" value="<s:property value="crlFilePathSigning"/>"/></td></tr>
<tr><th>crlFilePublish</th><td><input type="text" name="crlFilePublish" value="<s:property value="crlFilePublish"/>"/></td></tr>
<tr><th>crlIssCertCount</th><td><input type="text" name="crlIssCertCount" value="<s:property value="crlIssCertCount"/>"/></td></tr>
<tr><th>crlLdapPath</th><td><input type="text" name="crlLdapPath" value="<s:property value="crlLdapPath"/>"/></td></tr>
<tr><th>crlLdapPublish</th><td><input type="text" name="crlLdapPublish" value="<s:property value="crlLdapPublish"/>"/></td></tr>
<tr><th>crlPeriods</th><td><input type="text" name="crlPeriods" value="<s:property value="crlPeriods"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>deltaCrlPrefix</th><td><input type="text" name="deltaCrlPrefix" value="<s:property value="deltaCrlPrefix"/>"/></td></tr>
<tr><th>deltaCrlPubPeriods</th><td><input type="text" name="deltaCrlPubPeriods" value="<s:property value="deltaCrlPubPeriods"/>"/></td></tr>
<tr><th>deltaCrlUriPath</th><td><input type="text" name="deltaCrlUriPath" value="<s:property value="deltaCrlUriPath"/>"/></td></tr>
<tr><th>filePath</th><td><input type="file" name="filePath"/></td></tr>
<tr><th>initLdapSchema</th><td><input type="text" name="initLdapSchema" value="<s:property value="initLdapSchema"/>"/></td></tr>
<tr><th>ladpBaseDN</th><td><input type="text" name="ladpBaseDN" value="<s:property value="ladpBaseDN"/>"/></td></tr>
<tr><th>ldapPassword</th><td><input type="text" name="ldapPassword" value="<s:property value="ldapPassword"/>"/></td></tr>
<tr><th>ldapPort</th><td><input type="text" name="ldapPort" value="<s:property value="ldapPort"/>"/></td></tr>
<tr><th>ldapServerAddress</th><td><input type="text" name="ldapServerAddress" value="<s:property value="ldapServerAddress"/>"/></td></tr>
<tr><th>ldapUser</th><td><input type="text" name="ldapUser" value="<s:property value="ldapUser"/>"/></td></tr>
<tr><th>old_crlPeriods</th><td><input type="text" name="old_crlPeriods" value="<s:property value="old_crlPeriods"/>"/></td></tr>
<tr><th>overlapCrl</th><td><input type="text" name="overlapCrl" value="<s:property value="overlapCrl"/>"/></td></tr>
<tr><th>overlapCrlLen</th><td><input type="text" name="overlapCrlLen" value="<s:property value="overlapCrlLen"/>"/></td></tr>
<tr><th>pubAllCrl</th><td><input type="text" name="pubAllCrl" value="<s:property value="pubAllCrl"/>"/></td></tr>
<tr><th>pubDeltaCrl</th><td><input type="text" name="pubDeltaCrl" value="<s:property value="pubDeltaCrl"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>rootCertADPublish</th><td><input type="text" name="rootCertADPublish" value="<s:property value="rootCertADPublish"/>"/></td></tr>
<tr><th>rootCertFilePublish</th><td><input type="text" name="rootCertFilePublish" value="<s:property value="rootCertFilePublish"/>"/></td></tr>
<tr><th>rootCertLdapPublish</th><td><input type="text" name="rootCertLdapPublish" value="<s:property value="rootCertLdapPublish"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
