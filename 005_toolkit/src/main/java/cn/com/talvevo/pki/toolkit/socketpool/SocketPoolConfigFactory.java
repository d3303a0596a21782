/*
 * Builds an Apache Commons Pool GenericObjectPoolConfig from a properties file for the socket
 * pool. The path and String overloads funnel into load(File), which reads the file once and then
 * copies each recognised key onto a freshly constructed config. Keys that are absent or blank
 * leave the library's default in place. If the file cannot be read, every setting stays at its
 * library default except the eviction-run period, which falls back to 30000 ms.
 */
package cn.com.talvevo.pki.toolkit.socketpool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 创建socketpool配置对象
 * @see GenericObjectPoolConfig
 */
public abstract class SocketPoolConfigFactory {
    private static final Logger log   = LoggerFactory
                                          .getLogger(SocketPoolConfigFactory.class);
    /** socketpools.properties文件路径 */
    static final String         DEFAULT_CONFIG_PATH = "./socketpools.properties";

    /**
     * 使用默认配置创建GenericObjectPoolConfig
     * 
     * @return GenericObjectPoolConfig
     */
    public static GenericObjectPoolConfig load() {
        // The relative path resolves against the process working directory, not against the
        // classpath.
        return load(DEFAULT_CONFIG_PATH);
    }

    /**
     * 使用指定配置文件创建GenericObjectPoolConfig
     * 
     * @param path 指定配置文件路径
     * @return GenericObjectPoolConfig
     */
    public static GenericObjectPoolConfig load(String path) {
        // No existence check happens here; a missing file surfaces as an IOException inside
        // load(File) and is logged rather than thrown.
        return load(new File(path));
    }

    /**
     * 使用指定配置文件创建GenericObjectPoolConfig
     * 
     * @param file 指定配置文件
     * @return GenericObjectPoolConfig
     */
    public static GenericObjectPoolConfig load(File file) {
        // GenericObjectPoolConfig配置对象
        GenericObjectPoolConfig config = new GenericObjectPoolConfig();
        // 配置文件
        Properties props = new Properties();
        // Kept outside the try so the finally block can close it; it stays null if opening the
        // file fails.
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            props.load(input);
        } catch (IOException ex) {
            // Catching here means a missing or unreadable file never reaches the caller; props
            // stays empty or only partly filled, and the code below falls back to defaults.
            log.error("Read " + file + " fail, using default config.", ex);
        } finally {
            // Runs whether or not loading succeeded; a null stream, left by a failed open, is
            // ignored by closeQuietly.
            IOUtils.closeQuietly(input);
        }
        // 文件读取有异常，就使用默认配置
        String value = null;
        /* 耗尽时是否阻塞 */
        value = props.getProperty("blockWhenExhausted");
        // Each key follows the same rule: a blank or absent value keeps the default. For booleans,
        // any text other than "true" (in any letter case) sets false, so "yes" turns the option
        // off.
        if (!StringUtils.isBlank(value)) {
            config.setBlockWhenExhausted(Boolean.parseBoolean(value));
        }
        /* 驱除策略 */
        value = props.getProperty("evictionPolicyClassName");
        if (!StringUtils.isBlank(value)) {
            config.setEvictionPolicyClassName(value);
        }
        /* 是否使用公平锁 */
        value = props.getProperty("fairness");
        if (!StringUtils.isBlank(value)) {
            config.setFairness(Boolean.parseBoolean(value));
        }
        /* 是否开启JMX */
        value = props.getProperty("jmxEnabled");
        if (!StringUtils.isBlank(value)) {
            config.setJmxEnabled(Boolean.parseBoolean(value));
        }
        /* 是否使用后进先出策略 */
        value = props.getProperty("lifo");
        if (!StringUtils.isBlank(value)) {
            config.setLifo(Boolean.parseBoolean(value));
        }
        /* 设置最大空闲连接数 */
        value = props.getProperty("maxIdle");
        if (!StringUtils.isBlank(value)) {
            // A non-numeric value throws NumberFormatException here. It is not caught, so the
            // caller gets the exception instead of a config.
            config.setMaxIdle(Integer.parseInt(value));
        }
        /* 设置总连接数 */
        value = props.getProperty("maxTotal");
        if (!StringUtils.isBlank(value)) {
            config.setMaxTotal(Integer.parseInt(value));
        }
        /* 设置到池中取连接的最大等待时间，单位：毫秒，Less than zero:无限等待 */
        value = props.getProperty("maxWaitMillis");
        if (!StringUtils.isBlank(value)) {
            // A negative value, for example -1, makes a borrow wait without limit when the pool is
            // exhausted.
            config.setMaxWaitMillis(Long.parseLong(value));
        }
        /* 
         * 设置空闲连接最小空闲时间后，才进行回收，
         * 要与setTimeBetweenEvictionRunsMillis(long)一起使用, Less than 1:不生效
         * 
         */
        value = props.getProperty("minEvictableIdleTimeMillis");
        if (!StringUtils.isBlank(value)) {
            // Only takes effect when the eviction thread runs, which depends on
            // timeBetweenEvictionRunsMillis set at the end.
            config.setMinEvictableIdleTimeMillis(Long.parseLong(value));
        }
        /* 设置最小空闲连接数，Less than 1:不生效 */
        value = props.getProperty("minIdle");
        if (!StringUtils.isBlank(value)) {
            config.setMinIdle(Integer.parseInt(value));
        }
        /* 设置每次回收空闲连接的检查数量  Less than 1:不生效或者等于空闲连接总数*/
        value = props.getProperty("numTestsPerEvictionRun");
        if (!StringUtils.isBlank(value)) {
            config.setNumTestsPerEvictionRun(Integer.parseInt(value));
        }
        /*
         * 设置连接空闲多久后进行回收，但要在minIdle设置生效后
         * -1:不生效 ，有连接不需要保留最小连接数
         * 
         */
        value = props.getProperty("softMinEvictableIdleTimeMillis");
        if (!StringUtils.isBlank(value)) {
            config.setSoftMinEvictableIdleTimeMillis(Long.parseLong(value));
        }
        /*
         * 在获取连接的时候检查有效性
         */
        value = props.getProperty("testOnBorrow");
        if (!StringUtils.isBlank(value)) {
            config.setTestOnBorrow(Boolean.parseBoolean(value));
        }
        /* 在池中创建对象时做有效性检查 */
        value = props.getProperty("testOnCreate");
        if (!StringUtils.isBlank(value)) {
            config.setTestOnCreate(Boolean.parseBoolean(value));
        }
        /* 在连接还给连接池时做有效性检查 */
        value = props.getProperty("testOnReturn");
        if (!StringUtils.isBlank(value)) {
            config.setTestOnReturn(Boolean.parseBoolean(value));
        }
        /* 在连接空闲时做有效性检查 */
        value = props.getProperty("testWhileIdle");
        if (!StringUtils.isBlank(value)) {
            config.setTestWhileIdle(Boolean.parseBoolean(value));
        }
        /* 
         * 设置回收线程的运行周期，时间到后将执行回收操作，默认30000
         * -1：无回收线程
         */
        value = props.getProperty("timeBetweenEvictionRunsMillis", "30000");
        // The "30000" default applies only when the key is missing. A key present with a blank
        // value returns that blank string, which is skipped, so the library's own default stays.
        if (!StringUtils.isBlank(value)) {
            config.setTimeBetweenEvictionRunsMillis(Long.parseLong(value));
        }

        // Returned even after a read failure, so callers always get a usable config object.
        return config;
    }
}
