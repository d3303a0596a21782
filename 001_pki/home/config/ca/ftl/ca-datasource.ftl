<?xml version="1.0" encoding="UTF-8"?>
<beans xmlns="http://www.springframework.org/schema/beans"
       xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
       xsi:schemaLocation="http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans-3.2.xsd">
    <!-- written by InitServer.createConfigFile from ca-datasource.ftl: the CA database -->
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

    <bean id="sessionFactory" class="org.springframework.orm.hibernate3.LocalSessionFactoryBean">
        <property name="dataSource" ref="dataSource"/>
        <property name="mappingResources">
            <list>
                <value>cn/com/talvevo/pki/ca/cert/dao/model/Cert.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/cert/dao/model/CertArch.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/cert/dao/model/CertEntity.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/cert/dao/model/CertEntityArch.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/cert/dao/model/CertSelExtArch.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/cert/dao/model/CertSelExtArch.ida.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/cert/dao/model/CertSelfext.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/cert/dao/model/CertStandardExt.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/cert/dao/model/CertStdExtArch.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/cert/dao/model/CertStdExtArch.ida.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/cert/dao/model/Revokedcert.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/cert/dao/model/RevokedcertArch.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/ctml/dao/model/CtmlInfo.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/ctml/dao/model/SelfExtInfo.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/devicecheck/dao/model/SysInfo.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/issue/dao/model/Crl.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/mutiroot/dao/model/RootCert.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/privilege/dao/model/AdminCert.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/privilege/dao/model/AdminRoleRelation.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/privilege/dao/model/CertRights.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/privilege/dao/model/PrivilegePoint.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/privilege/dao/model/RaBaseDn.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/privilege/dao/model/Role.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/privilege/dao/model/RolePrivilegePointRelation.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/scheduler/pendingtask/dao/model/PendingKey.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/scheduler/pendingtask/dao/model/Pendingtask.hbm.xml</value>
                <value>cn/com/talvevo/pki/ca/sysinfo/dao/model/SystemCert.hbm.xml</value>
                <value>cn/com/talvevo/pki/log/bean/ConsoleOptLog.hbm.xml</value>
                <value>cn/com/talvevo/pki/log/bean/Operationlog.hbm.xml</value>
                <value>cn/com/talvevo/pki/log/bean/Operationlogarc.hbm.xml</value>
            </list>
        </property>
        <property name="hibernateProperties">
            <props>
                <prop key="hibernate.dialect">${dialect}</prop>
                <prop key="hibernate.show_sql">false</prop>
                <prop key="hibernate.jdbc.use_streams_for_binary">true</prop>
            </props>
        </property>
    </bean>

    <bean id="transactionManager" class="org.springframework.orm.hibernate3.HibernateTransactionManager">
        <property name="sessionFactory" ref="sessionFactory"/>
    </bean>

    <!-- runs config/ca/db/<type>/tables.sql and config/ca/db/dataInit.sql (InitServer.initDB) -->
    <bean id="dbInit" class="${dbInit}">
        <property name="dataSource" ref="dataSource"/>
    </bean>
</beans>
