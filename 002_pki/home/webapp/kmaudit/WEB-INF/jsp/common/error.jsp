<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Error</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>
<p><s:property value="exception"/></p>
</body>
</html>
