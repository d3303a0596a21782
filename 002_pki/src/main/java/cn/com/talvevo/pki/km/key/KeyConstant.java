package cn.com.talvevo.pki.km.key;

/**
 * 密钥服务的一些常量设置
 * 
 */
public class KeyConstant {
    /*=======统计存储的密钥所设置的参数===密钥算法===START====*/
    /**
     * 统计存储的密钥，设置算法
     */
    public static final String TAG_WHERE_KEYALGO="whereKeyAlgo";
    /*=======统计存储的密钥所设置的参数===密钥算法===END====*/

    /*=======统计存储的密钥所设置的参数===密钥位数===START====*/
    /**
     * 统计存储的密钥，设置密钥位数
     */
    public static final String TAG_WHERE_KEYSIZE="whereKeySize";
    /*=======统计存储的密钥所设置的参数===密钥位数===END====*/

    /*=======统计存储的密钥所设置的参数===按什么时间维度进行统计===START====*/
    /**
     * 统计存储的密钥，设置统计的生成开始时间
     */
    public static final String TAG_WHERE_STARTTIME="whereStartTime";
    /**
     * 统计存储的密钥，设置统计的生成结束时间
     */
    public static final String TAG_WHERE_ENDTIME="whereEndTime";

    /**
     * 统计存储的密钥，设置统计类型 按算法
     */
    public static final String TAG_GROUP_KEYALGO="groupKeyAlgo";
    /**
     * 统计存储的密钥，设置统计类型 按位数
     */
    public static final String TAG_GROUP_KEYSIZE="groupKeySize";
    /**
     * 统计存储的密钥，设置统计类型 按时间维度进行统计 
     */
    public static final String TAG_GROUP_TIME="groupTimeType";
    /*=======统计存储的密钥所设置的参数===按什么时间维度进行统计===END====*/
    
    /*=======统计存储的密钥所分析的时间维度===分析统计时间维度为按天统计===START====*/
    /**
     * 存储的密钥统计分析，按天进行统计
     */
    public static final long STOREDKEY_STATISTIC_GROUPBY_DAY=1;
    /*=======统计存储的密钥所分析的时间维度===分析统计时间维度为按天统计===END====*/
    
    /*=======统计存储的密钥所分析的时间维度===分析统计时间维度为按月统计===START====*/
    /**
     * 存储的密钥统计分析，按月进行统计
     */
    public static final long STOREDKEY_STATISTIC_GROUPBY_MONTH=2;
    /*=======统计存储的密钥所分析的时间维度===分析统计时间维度为按月统计===END====*/
    
    /*=======统计存储的密钥所分析的时间维度===分析统计时间维度为按季度统计===START====*/
    /**
     * 存储的密钥统计分析，按季度进行统计
     */
    public static final long STOREDKEY_STATISTIC_GROUPBY_QUARTER=3;
    /*=======统计存储的密钥所分析的时间维度===分析统计时间维度为按季度统计===END====*/
    
    /*=======统计存储的密钥所分析的时间维度===分析统计时间维度为按年统计===START====*/
    /**
     * 存储的密钥统计分析，按年进行统计
     */
    public static final long STOREDKEY_STATISTIC_GROUPBY_YEAR=4; 
    /*=======统计存储的密钥所分析的时间维度===分析统计时间维度为按年统计===END====*/
}
