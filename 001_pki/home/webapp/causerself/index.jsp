<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="cn.com.talvevo.pki.web.ca.userself.CommonMenuXML,java.util.List,java.util.Map"%>
<%-- the user self-service menu (config/ca/uca/ucaSelfCommonMenu.xml) --%>
<%
	CommonMenuXML menu = CommonMenuXML.newInstance();
	Map bar = menu.getMenuBarMap();
	List items = menu.getMenuCollent();
%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>用户自助服务</title></head>
<body>
<h3><%=bar != null ? bar.get("title") : "用户自助服务"%></h3>
<ul>
<% for (int i = 0; items != null && i < items.size(); i++) { Map item = (Map) items.get(i); %>
<li><a href="<%=item.get("href")%>"><%=item.get("text")%></a></li>
<% } %>
</ul>
</body>
</html>
