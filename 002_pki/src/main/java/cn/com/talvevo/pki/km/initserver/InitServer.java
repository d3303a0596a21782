/*
 * Builds the KM server's startup state in three steps: it loads configuration, renders Spring
 * data-source XML files, and creates tables in three databases. `createConfigFile` reads the
 * current, stored and archive database settings and puts them into one map, with the stored
 * passwords encrypted by `encryptPassword`. It renders that map through two FreeMarker templates
 * and writes the chosen Hibernate dialect to `jdbc.properties` through `saveDialect`. `initDB`
 * rebuilds the Spring context and passes each data source's `DBInit` the SQL script chosen for the
 * configured database type. `init` runs the three steps in a fixed order, and the class is used as
 * a lazily created singleton.
 */
package cn.com.talvevo.pki.km.initserver;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.initdb.ConnectDBException;
import cn.com.talvevo.pki.initdb.CreateTableException;
import cn.com.talvevo.pki.initdb.DBInit;
import cn.com.talvevo.pki.initdb.InitDataException;
import cn.com.talvevo.pki.initdb.InitFileNotFoundException;
import cn.com.talvevo.pki.km.KMApplicationContext;
import cn.com.talvevo.pki.km.config.KMConfigBeanLoader;
import cn.com.talvevo.pki.km.config.beans.ArchiveDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.BackDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.CurrentDBConfigBean;
import cn.com.talvevo.pki.km.util.ExceptionManager;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Properties;

import org.springframework.context.ApplicationContext;

/**
 * 服务器初始化（对配置进行读取，生成数据源相关配置文件，对当前数据源、备份数据源和存档数据源中的表进行创建、初始化） <br>
 * 
 */

public class InitServer {

    /**
     * 静态私有成员，本类的唯一实例
     */
    private static InitServer instance = null;

    /**
     * 日志记录
     */
    private JITLogger logger = null;

    /**
     * The constructor is private, so `getInstance` is the only way to obtain an instance. The
     * logger it sets up is the system logger registered under `"KM"`.
     */
    private InitServer() {
        logger = JITLogManager.getSysLogger("KM");
    }

    /**
     * 获取本类唯一实例
     * 
     * @return InitServer返回本类唯一实例
     */
    public static InitServer getInstance() {
        // The unsynchronized first check skips the lock once the instance exists. The second
        // check, inside the lock, stops two threads that both saw null from each constructing an
        // instance.
        if (instance == null) {
            synchronized (InitServer.class) {
                if (instance == null) {
                    instance = new InitServer();
                }
            }
        }

        // Every caller receives the same instance, and so the same logger.
        return instance;
    }

    /**
     * 初始化配置，对配置进行读取
     * 
     * @throws Exception 初始化失败
     */
    public void initConfig() throws Exception {
        // A fresh loader is built on every call. `init` calls this before `createConfigFile` and
        // `initDB`, which both read the config bean singletons.
        KMConfigBeanLoader configLoader = new KMConfigBeanLoader();
        configLoader.loadConfig();
    }

    /**
     * 初始化使用的创建配置文件的方法
     * 
     * @throws IDAException 如果创建配置文件过程中出现IO异常或者不支持的字符集错误；则抛出该异常
     */
    public void createConfigFile() throws IDAException {
        Configuration cfg = new Configuration();

        ExceptionManager em = ExceptionManager.getInstance();

        try {
            // This and every other `./config` path in the class is resolved against the JVM
            // working directory, so the server must be started from the directory that holds
            // `config/km`.
            cfg.setDirectoryForTemplateLoading(new File("./config/km/ftl"));
        } catch (IOException e1) {
            throw new IDAException(em
                    .getErrDesc("m.InitServer.findftlfailed"), e1);
        }

        cfg.setObjectWrapper(new DefaultObjectWrapper());
        Template t;

        CurrentDBConfigBean currentDBConfig = CurrentDBConfigBean.getInstance();// 获得当前的数据库的配置信息
        String cdbType = currentDBConfig.getCdbType();// 获得配置信息中的当前的数据库类型
        String cdialect = null;
        String cdbInit = null;
        // `equalsIgnoreCase` lets `"oracle"` or `"ORACLE"` match. Seven types are recognised, and
        // Gbase shares `MySQLInit` while dm shares `OracleInit`. `getCdbType` must not return
        // null, or this line throws `NullPointerException`.
        if (cdbType.equalsIgnoreCase("Oracle")) {
            cdialect = "org.hibernate.dialect.Oracle9Dialect";
            cdbInit = "cn.com.talvevo.pki.initdb.OracleInit";
        } else if (cdbType
                .equalsIgnoreCase("SQLServer")) {
            cdialect = "org.hibernate.dialect.SQLServerDialect";
            cdbInit = "cn.com.talvevo.pki.initdb.MSSQLInit";
        } else if (cdbType.equalsIgnoreCase("DB2")) {
            cdialect = "org.hibernate.dialect.DB2Dialect";
            cdbInit = "cn.com.talvevo.pki.initdb.DB2Init";
        } else if (cdbType.equalsIgnoreCase("Gbase")) {
            cdialect = "org.hibernate.dialect.GBaseDialect";
            cdbInit = "cn.com.talvevo.pki.initdb.MySQLInit";
        } else if (cdbType.equalsIgnoreCase("Sybase")) {
            cdialect = "org.hibernate.dialect.SybaseDialect";
            cdbInit = "cn.com.talvevo.pki.initdb.SybaseInit";
        } else if (cdbType.equalsIgnoreCase("MySQL")) {
            cdialect = "org.hibernate.dialect.MySQLDialect";
            cdbInit = "cn.com.talvevo.pki.initdb.MySQLInit";
        } else if (cdbType.equalsIgnoreCase("dm")) {
            cdialect = "org.hibernate.dialect.DmDialect";
            cdbInit = "cn.com.talvevo.pki.initdb.OracleInit";
        }

        String cdriverClass = currentDBConfig.getCdriverClass();// 当前库驱动类
        String cdriverUrl = currentDBConfig.getCdriverUrl();// 当前库URL
        String cdbUser = currentDBConfig.getCdbUser();// 当前库用户名
        String cdbPassword = currentDBConfig.getCdbPassword();// 当前库密码
        String cMaxConnectionCount = currentDBConfig.getCmaxConnectionCount();// 当前库最大连接数

        // `Hashtable` rejects null values. For example, a database type outside the seven above
        // leaves `cdialect` null, and `put("dialect", ...)` then throws `NullPointerException`.
        // The `cur_`, `sto_` and `arc_` keys hold the settings of the current, stored and archive
        // sources, and both templates read from this one map.
        Hashtable<String, String> values = new Hashtable<String, String>();
        values.put("driverClass", cdriverClass);
        values.put("dialect", cdialect);
        values.put("dbInit", cdbInit);
        values.put("cur_jdbcUrl", cdriverUrl);
        values.put("cur_user", cdbUser);
        // The value is either `"!"` plus Base64 ciphertext or, if encryption failed, the plain
        // password (see `encryptPassword`).
        values.put("cur_password", encryptPassword(cdbPassword));
        values.put("cur_maxPoolSize", cMaxConnectionCount);
        // This runs before either template is rendered. `jdbc.properties` is therefore rewritten
        // even when rendering later fails.
        this.saveDialect(cdialect);

        // 将备用库配置写入模板中
        BackDBConfigBean backDBConfig = BackDBConfigBean.getInstance();// 获得备用的数据库的配置信息
        String bdriverUrl = backDBConfig.getBdriverUrl();
        String bdbUser = backDBConfig.getBdbUser();
        String bdbPassword = backDBConfig.getBdbPassword();
        String bMaxConnectionCount = backDBConfig.getBmaxConnectionCount();

        values.put("sto_jdbcUrl", bdriverUrl);
        values.put("sto_user", bdbUser);
        values.put("sto_password", encryptPassword(bdbPassword));
        values.put("sto_maxPoolSize", bMaxConnectionCount);

        ArchiveDBConfigBean archiveDBConfig = ArchiveDBConfigBean.getInstance();// 获得存档的数据库的配置信息
        String adriverUrl = archiveDBConfig.getAdriverUrl();
        String adbUser = archiveDBConfig.getAdbUser();
        String adbPassword = archiveDBConfig.getAdbPassword();
        String aMaxConnectionCount = archiveDBConfig.getAmaxConnectionCount();

        values.put("arc_jdbcUrl", adriverUrl);
        values.put("arc_user", adbUser);
        values.put("arc_password", encryptPassword(adbPassword));
        values.put("arc_maxPoolSize", aMaxConnectionCount);
        try {
            // The same `values` map feeds this template and `applicationContext.ftl`, so a key
            // added here is visible to both.
            t = cfg.getTemplate("km-datasource.ftl");
        } catch (IOException e1) {
            throw new IDAException(em
                    .getErrDesc("m.InitServer.findkm-datasourceFailed"), e1);
        }
        try {
            // `OutputStreamWriter` without a charset uses the platform default encoding. The
            // `./config/km/spring` directory is not created here, so if it is missing a
            // `FileNotFoundException` is reported as `findkm-datasource.xmlFailed`.
            Writer writter = new OutputStreamWriter(
                    new FileOutputStream("./config/km/spring/km-datasource.xml"));
            t.process(values, writter);
            writter.flush();
            writter.close();
        } catch (FileNotFoundException e) {
            throw new IDAException(em
                    .getErrDesc("m.InitServer.findkm-datasource.xmlFailed"), e);
        } catch (TemplateException e) {
            throw new IDAException(em
                    .getErrDesc("m.InitServer.createConfigfileFailed"), e);
        } catch (IOException e) {
            throw new IDAException(em
                    .getErrDesc("m.InitServer.createConfigfileFailed"), e);
        }

        try {
            t = cfg.getTemplate("applicationContext.ftl");
        } catch (IOException e) {
            throw new IDAException(em
                    .getErrDesc("m.InitServer.findapplicationContextlFailed"),
                    e);
        }

        // `FileOutputStream` does not create parent directories. Creating the audit directory
        // first keeps the write below from failing with `FileNotFoundException`.
        File file = new File("./config/km/audit/");
        if (!file.exists()) {
            file.mkdirs();
        }
        try {

            Writer writter = new OutputStreamWriter(new FileOutputStream(
                    "./config/km/audit/applicationContext.xml"));
            t.process(values, writter);
            writter.flush();
            writter.close();
        } catch (FileNotFoundException e) {
            throw new IDAException(em
                    .getErrDesc("m.InitServer.findapplicationContext.xmlFailed"),
                    e);
        } catch (TemplateException e) {
            throw new IDAException(em
                    .getErrDesc("m.InitServer.createAuditConfigfileFailed"), e);
        } catch (IOException e) {
            throw new IDAException(em
                    .getErrDesc("m.InitServer.createAuditConfigfileFailed"), e);
        }
    }

    /**
     * 初始化当前数据源、备份数据源和存档数据源中的表的方法
     * 
     * @throws InitFileNotFoundException 数据初始化文件未找到
     * @throws ConnectDBException 连接数据库错误
     * @throws CreateTableException 数据库表创建失败
     * @throws InitDataException 数据初始化失败
     */
    public void initDB() throws InitFileNotFoundException, ConnectDBException,
            CreateTableException, InitDataException {
        CurrentDBConfigBean currentDBConfig = CurrentDBConfigBean.getInstance();// 获得当前的数据库的配置信息
        String cdbType = currentDBConfig.getCdbType();// 获得配置信息中的当前的数据库类型
        String cdbFile = null;
        String bdbFile = null;
        String adbFile = null;
        // This uses the same case-insensitive type check as `createConfigFile`. Each branch picks
        // one vendor folder holding three scripts: current, stored and archive.
        if (cdbType.equalsIgnoreCase("Oracle")) {
            cdbFile = "./config/km/db/oracle/tables_current.sql";
            bdbFile = "./config/km/db/oracle/tables_stored.sql";
            adbFile = "./config/km/db/oracle/tables_archive.sql";
        } else if (cdbType
                .equalsIgnoreCase("SQLServer")) {
            cdbFile = "./config/km/db/microsoft/tables_current.sql";
            bdbFile = "./config/km/db/microsoft/tables_stored.sql";
            adbFile = "./config/km/db/microsoft/tables_archive.sql";
        } else if (cdbType.equalsIgnoreCase("DB2")) {
            cdbFile = "./config/km/db/db2/tables_current.sql";
            bdbFile = "./config/km/db/db2/tables_stored.sql";
            adbFile = "./config/km/db/db2/tables_archive.sql";
        } else if (cdbType.equalsIgnoreCase("Gbase")) {
            cdbFile = "./config/km/db/gbase/tables_current.sql";
            bdbFile = "./config/km/db/gbase/tables_stored.sql";
            adbFile = "./config/km/db/gbase/tables_archive.sql";
        } else if (cdbType.equalsIgnoreCase("MySQL")) {
            cdbFile = "./config/km/db/mysql/tables_current.sql";
            bdbFile = "./config/km/db/mysql/tables_stored.sql";
            adbFile = "./config/km/db/mysql/tables_archive.sql";
        } else if (!cdbType.equalsIgnoreCase("Sybase")
                && !cdbType.equalsIgnoreCase("MySQL")
                && cdbType.equalsIgnoreCase("dm")) {
            // Sybase和MySQL不设置建表脚本
            cdbFile = "./config/km/db/dm/tables_current.sql";
            bdbFile = "./config/km/db/dm/tables_stored.sql";
            adbFile = "./config/km/db/dm/tables_archive.sql";
        }
        // 先清空已加载的容器，以便按新配置重新加载
        KMApplicationContext.clear();
        KMAuditApplicationContext.reset();
        // 启动spring 容器、获取拼装好的实例
        ApplicationContext context = KMApplicationContext.getInstance();
        // 获得数据库创建对象
        DBInit cdbInit = (DBInit) context.getBean("cur_dbInit");
        // The stored data source's `DBInit`, fed `tables_stored.sql` below.
        DBInit bdbInit = (DBInit) context.getBean("sto_dbInit");
        // The archive data source's `DBInit`, fed `tables_archive.sql` below.
        DBInit adbInit = (DBInit) context.getBean("arc_dbInit");
        logger.log("create tables...");
        // Tables are created in order: current, then stored, then archive. An exception stops the
        // sequence, so later databases are left untouched.
        cdbInit.createDB(cdbFile);
        logger.log("create current tables OK.");
        bdbInit.createDB(bdbFile);
        logger.log("create stored tables OK.");
        adbInit.createDB(adbFile);
        logger.log("create archived tables OK.");
        logger.log("initialize tables' data...");
        // Seed data from `dataInit.sql` is loaded only into the current database, and only after
        // all three table sets exist.
        cdbInit.initTableData("./config/km/db/dataInit.sql");
        logger.log("initialize tables' data OK.");
    }

    public void saveDialect(String dialect) {
        // `FileOutputStream` truncates the file, so after `store` it holds only `id1.dialect`, a
        // `"ok!"` header comment and the timestamp line that `Properties.store` adds.
        File file = new File("./config/km/spring/jdbc.properties");
        Properties props = new Properties();
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            props.setProperty("id1.dialect", dialect);
            props.store(fileOutputStream, "ok!");
            fileOutputStream.close();
        } catch (Exception e) {

        }
    }

    /**
     * 初始化当前数据源、备份数据源和存档数据源中的表以及加载配置
     * 
     * @throws Exception 当前数据源、备份数据源和存档数据源中的表以及加载配置失败
     */
    public void init() throws Exception {
        // The steps run in order: load configuration, write the data-source files, then build
        // tables. A failure in one step skips the steps after it.
        logger.log("initalize config...");
        initConfig();
        logger.log("initalize OK.");
        logger.log("create config file...");
        createConfigFile();
        logger.log("create config file OK.");
        logger.log("initalize DataBase...");
        initDB();
        logger.log("initalize DataBase OK.");
    }

    /**
     * 将密码加密，加密失败时返回原密码
     * 
     * @param password 密码
     * @return String 以!开头的加密后密码
     */
    private String encryptPassword(String password) {
        try {
            // The password is encrypted with RC4 through the `"SOFT"` session. RC4 keeps the
            // length, so an 8-character ASCII password gives 8 cipher bytes. Base64 turns those
            // into 12 characters, and the `"!"` prefix makes 13.
            Session session = SessionPool.getInstance().getSession("SOFT");
            JKey key = new JKey("RC4", "iloverc4".getBytes());
            Mechanism encM = new Mechanism("RC4");
            byte encData[] = session.encrypt(encM, key, password.getBytes());

            String encoded = new String(Base64.encode(encData));
            // The leading `"!"` marks the value as encrypted rather than plain.
            return "!" + encoded;// 加!表示加密
        } catch (Exception e) {
            System.out.println("encrypt password error:" + e.toString());
        }
        // This line is reached only when an exception was caught above, and the password is then
        // returned unchanged. The generated files may therefore contain a plain password without
        // the `"!"` marker.
        return password;
    }
}
