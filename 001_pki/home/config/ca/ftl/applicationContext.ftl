<?xml version="1.0" encoding="UTF-8"?>
<beans xmlns="http://www.springframework.org/schema/beans"
       xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
       xsi:schemaLocation="http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans-3.2.xsd">
    <!-- written by InitServer.createAuditConfigFile from applicationContext.ftl: the CA audit database -->
    <!-- A password that InitServer.encryptPassword wrote for an empty password ("!") is the empty password. -->
    <bean id="dataSource" class="com.mchange.v2.c3p0.ComboPooledDataSource" destroy-method="close">
        <property name="driverClass" value="${driverClass?xml}"/>
        <property name="jdbcUrl" value="${jdbcUrl?xml}"/>
        <property name="user" value="${user?xml}"/>
        <property name="password" value="<#if password != "!">${password?xml}</#if>"/>
        <property name="minPoolSize" value="1"/>
        <property name="maxPoolSize" value="${maxPoolSize}"/>
        <property name="initialPoolSize" value="1"/>
        <property name="acquireRetryAttempts" value="3"/>
        <property name="testConnectionOnCheckout" value="true"/>
    </bean>

    <bean id="transactionManager" class="org.springframework.jdbc.datasource.DataSourceTransactionManager">
        <property name="dataSource" ref="dataSource"/>
    </bean>
</beans>
