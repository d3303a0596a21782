/*
 * Builds the Quartz JobDetail that runs GenKeyJob, putting the generation parameters into its data
 * map under GenKeyJob's key constants so that execute can read them back. The job is placed in
 * KM_GROUP, and the caller's name identifies it there.
 */
package cn.com.talvevo.pki.km.key.genekey;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 生成密钥任务工厂类
 * 
 * 
 */
public class JobDetailFactory {
	private final static Logger log = LoggerFactory.getLogger(JobDetailFactory.class);
	/**
	 * quartz中的组名
	 */
	public static final String KM_GROUP = "KM_GROUP";

	/**
	 * 构建JOB对象
	 */
	public static JobDetail newInstance(String jobName, String keyType,
			int keySize, String executeTime, String keyCount, int geneType) {
		long beginTime = System.currentTimeMillis();
		log
				.info(new StringBuilder(
						"BEGIN INPARAM:String jobName=")
						.append(jobName)
						.append(", String keyType=")
						.append(keyType)
						.append(", int keySize=")
						.append(keySize)
						.append(", String executeTime=")
						.append(executeTime)
						.append(", String keyCount=")
						.append(keyCount)
						.append(", int geneType=").append(geneType)
						.toString());

		JobDetail jobDetail = new JobDetail();
		jobDetail.setName(jobName);
		jobDetail.setGroup(KM_GROUP);
		jobDetail.setJobClass(GenKeyJob.class);

		JobDataMap map = jobDetail.getJobDataMap();
		// executeTime and keyCount go in as strings and keySize and geneType as ints, to match the
		// getString and getInt calls in GenKeyJob.execute. A blank keyCount there means no count
		// limit.
		map.put(GenKeyJob.EXECUTE_TIME, executeTime);
		map.put(GenKeyJob.KEY_COUNT, keyCount);
		map.put(GenKeyJob.KEY_TYPE, keyType);
		map.put(GenKeyJob.KEY_SIZE, keySize);
		map.put(GenKeyJob.GENE_TYPE, geneType);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:JobDetail=").append(jobDetail).toString());
		return jobDetail;
	}

}
