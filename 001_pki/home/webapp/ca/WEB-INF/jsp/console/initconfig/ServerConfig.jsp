<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>ServerConfig</title></head>
<body>
<h3>ServerConfig</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>CASubject</th><td><v:show name="CASubject"/></td></tr>
<tr><th>actionType</th><td><v:show name="actionType"/></td></tr>
<tr><th>auditPort</th><td><v:show name="auditPort"/></td></tr>
<tr><th>audoUpateInterval</th><td><v:show name="audoUpateInterval"/></td></tr>
<tr><th>authCodeLength</th><td><v:show name="authCodeLength"/></td></tr>
<tr><th>authCodeValidity</th><td><v:show name="authCodeValidity"/></td></tr>
<tr><th>authorityInfoAccess</th><td><v:show name="authorityInfoAccess"/></td></tr>
<tr><th>autoCertArchiveInterval</th><td><v:show name="autoCertArchiveInterval"/></td></tr>
<tr><th>autoLogArchiveInterval</th><td><v:show name="autoLogArchiveInterval"/></td></tr>
<tr><th>baseDN</th><td><v:show name="baseDN"/></td></tr>
<tr><th>certAfterDays</th><td><v:show name="certAfterDays"/></td></tr>
<tr><th>certSNLength</th><td><v:show name="certSNLength"/></td></tr>
<tr><th>certSNPrefix</th><td><v:show name="certSNPrefix"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><v:show name="checkSpecifyContainerName"/></td></tr>
<tr><th>checkUpdateCertboolean</th><td><v:show name="checkUpdateCertboolean"/></td></tr>
<tr><th>checkUpdateServiceInterval</th><td><v:show name="checkUpdateServiceInterval"/></td></tr>
<tr><th>configStatus</th><td><v:show name="configStatus"/></td></tr>
<tr><th>cspAdminShowType</th><td><v:show name="cspAdminShowType"/></td></tr>
<tr><th>cspAdminSpecify</th><td><v:show name="cspAdminSpecify"/></td></tr>
<tr><th>ctmlList</th><td><v:show name="ctmlList"/></td></tr>
<tr><th>ctmlName</th><td><v:show name="ctmlName"/></td></tr>
<tr><th>enableUpdatePeriod</th><td><v:show name="enableUpdatePeriod"/></td></tr>
<tr><th>extCASubject</th><td><v:show name="extCASubject"/></td></tr>
<tr><th>extInitStatus</th><td><v:show name="extInitStatus"/></td></tr>
<tr><th>initStatus</th><td><v:show name="initStatus"/></td></tr>
<tr><th>initstatus</th><td><v:show name="initstatus"/></td></tr>
<tr><th>kmServerAddress</th><td><v:show name="kmServerAddress"/></td></tr>
<tr><th>kmServerPort</th><td><v:show name="kmServerPort"/></td></tr>
<tr><th>logBeforeDays</th><td><v:show name="logBeforeDays"/></td></tr>
<tr><th>message</th><td><v:show name="message"/></td></tr>
<tr><th>operator</th><td><v:show name="operator"/></td></tr>
<tr><th>over</th><td><v:show name="over"/></td></tr>
<tr><th>r35</th><td><v:show name="r35"/></td></tr>
<tr><th>remoteIp</th><td><v:show name="remoteIp"/></td></tr>
<tr><th>remotePort</th><td><v:show name="remotePort"/></td></tr>
<tr><th>result</th><td><v:show name="result"/></td></tr>
<tr><th>service502RaPort</th><td><v:show name="service502RaPort"/></td></tr>
<tr><th>servicePort</th><td><v:show name="servicePort"/></td></tr>
<tr><th>synchrointerval</th><td><v:show name="synchrointerval"/></td></tr>
<tr><th>synchrointervalboolean</th><td><v:show name="synchrointervalboolean"/></td></tr>
<tr><th>timeDifAllow</th><td><v:show name="timeDifAllow"/></td></tr>
<tr><th>useAutoCertArchive</th><td><v:show name="useAutoCertArchive"/></td></tr>
<tr><th>useAutoLogArchive</th><td><v:show name="useAutoLogArchive"/></td></tr>
<tr><th>useAutoUpdateKeyStatus</th><td><v:show name="useAutoUpdateKeyStatus"/></td></tr>
<tr><th>useUpdatePeriod</th><td><v:show name="useUpdatePeriod"/></td></tr>
<tr><th>webPort</th><td><v:show name="webPort"/></td></tr>
</table>
<form action="/console/serverConfig.action" method="post">
<table>
<tr><th>CASubject</th><td><input type="text" name="CASubject" value="<s:property value="CASubject"/>"/></td></tr>
<tr><th>auditPort</th><td><input type="text" name="auditPort" value="<s:property value="auditPort"/>"/></td></tr>
<tr><th>audoUpateInterval</th><td><input type="text" name="audoUpateInterval" value="<s:property value="audoUpateInterval"/>"/></td></tr>
<tr><th>authCodeLength</th><td><input type="text" name="authCodeLength" value="<s:property value="authCodeLength"/>"/></td></tr>
<tr><th>authCodeValidity</th><td><input type="text" name="authCodeValidity" value="<s:property value="authCodeValidity"/>"/></td></tr>
<tr><th>autoCertArchiveInterval</th><td><input type="text" name="autoCertArchiveInterval" value="<s:property value="autoCertArchiveInterval"/>"/></td></tr>
<tr><th>autoLogArchiveInterval</th><td><input type="text" name="autoLogArchiveInterval" value="<s:property value="autoLogArchiveInterval"/>"/></td></tr>
<tr><th>baseDN</th><td><input type="text" name="baseDN" value="<s:property value="baseDN"/>"/></td></tr>
<tr><th>certAfterDays</th><td><input type="text" name="certAfterDays" value="<s:property value="certAfterDays"/>"/></td></tr>
<tr><th>certSNLength</th><td><input type="text" name="certSNLength" value="<s:property value="certSNLength"/>"/></td></tr>
<tr><th>certSNPrefix</th><td><input type="text" name="certSNPrefix" value="<s:property value="certSNPrefix"/>"/></td></tr>
<tr><th>checkSpecifyContainerName</th><td><input type="text" name="checkSpecifyContainerName" value="<s:property value="checkSpecifyContainerName"/>"/></td></tr>
<tr><th>checkUpdateCertboolean</th><td><input type="text" name="checkUpdateCertboolean" value="<s:property value="checkUpdateCertboolean"/>"/></td></tr>
<tr><th>checkUpdateServiceInterval</th><td><input type="text" name="checkUpdateServiceInterval" value="<s:property value="checkUpdateServiceInterval"/>"/></td></tr>
<tr><th>configStatus</th><td><input type="text" name="configStatus" value="<s:property value="configStatus"/>"/></td></tr>
<tr><th>cspAdminShowType</th><td><input type="text" name="cspAdminShowType" value="<s:property value="cspAdminShowType"/>"/></td></tr>
<tr><th>cspAdminSpecify</th><td><input type="text" name="cspAdminSpecify" value="<s:property value="cspAdminSpecify"/>"/></td></tr>
<tr><th>ctmlName</th><td><s:select name="ctmlName" list="ctmlList" listKey="key" listValue="value" value="ctmlName" theme="simple"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>enableUpdatePeriod</th><td><input type="text" name="enableUpdatePeriod" value="<s:property value="enableUpdatePeriod"/>"/></td></tr>
<tr><th>extCASubject</th><td><input type="text" name="extCASubject" value="<s:property value="extCASubject"/>"/></td></tr>
<tr><th>kmServerAddress</th><td><input type="text" name="kmServerAddress" value="<s:property value="kmServerAddress"/>"/></td></tr>
<tr><th>kmServerPort</th><td><input type="text" name="kmServerPort" value="<s:property value="kmServerPort"/>"/></td></tr>
<tr><th>logBeforeDays</th><td><input type="text" name="logBeforeDays" value="<s:property value="logBeforeDays"/>"/></td></tr>
<tr><th>remoteIp</th><td><input type="text" name="remoteIp" value="<s:property value="remoteIp"/>"/></td></tr>
<tr><th>remotePort</th><td><input type="text" name="remotePort" value="<s:property value="remotePort"/>"/></td></tr>
<tr><th>result</th><td><input type="text" name="result" value="<s:property value="result"/>"/></td></tr>
<tr><th>service502RaPort</th><td><input type="text" name="service502RaPort" value="<s:property value="service502RaPort"/>"/></td></tr>
<tr><th>servicePort</th><td><input type="text" name="servicePort" value="<s:property value="servicePort"/>"/></td></tr>
<tr><th>synchrointerval</th><td><input type="text" name="synchrointerval" value="<s:property value="synchrointerval"/>"/></td></tr>
<tr><th>synchrointervalboolean</th><td><input type="text" name="synchrointervalboolean" value="<s:property value="synchrointervalboolean"/>"/></td></tr>
<tr><th>timeDifAllow</th><td><input type="text" name="timeDifAllow" value="<s:property value="timeDifAllow"/>"/></td></tr>
<tr><th>useAutoCertArchive</th><td><input type="text" name="useAutoCertArchive" value="<s:property value="useAutoCertArchive"/>"/></td></tr>
<tr><th>useAutoLogArchive</th><td><input type="text" name="useAutoLogArchive" value="<s:property value="useAutoLogArchive"/>"/></td></tr>
<tr><th>useAutoUpdateKeyStatus</th><td><input type="text" name="useAutoUpdateKeyStatus" value="<s:property value="useAutoUpdateKeyStatus"/>"/></td></tr>
<tr><th>useUpdatePeriod</th><td><input type="text" name="useUpdatePeriod" value="<s:property value="useUpdatePeriod"/>"/></td></tr>
<tr><th>webPort</th><td><input type="text" name="webPort" value="<s:property value="webPort"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
