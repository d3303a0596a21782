/*
 * Builds Quartz JobDetail objects for the CA's scheduled tasks. Each job gets the caller's name,
 * the CA_GROUP group and a job class chosen from the type string. Any type not matched by a
 * constant falls to one of two generic CRL job classes, and that job gets a CATYPE entry in its
 * JobDataMap.
 */
package cn.com.talvevo.pki.ca.scheduler;

import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoJobDetailFactory {
	private static final Logger log = LoggerFactory.getLogger(AutoJobDetailFactory.class);
	public static final String CA_GROUP = "CA_GROUP";
	public static final String CA_AUTOARCHCERT = "AUTOARCHCERT";
	public static final String CA_AUTOARCHLOG = "AUTOARCHLOG";
	public static final String CA_AUTOISSCRL = "AUTOISSCRL";
	public static final String CA_AUTOISSDELTACRL = "AUTOISSDELTACRL";
	public static final String CA_AUTOUPDATECERT = "AUTOUPDATECERT";
	public static final String CA_AUTOISSCERTTOFILE = "TOFILE";
	public static final String CA_AUTOISSCERTTOLDAP = "TOLDAP";
	public static final String Ext_CA_AUTOISSCRL = "Ext_AUTOISSCRL";
	public static final String Ext_CA_AUTOISSDELTACRL = "Ext_AUTOISSDELTACRL";
    public static final String CA_AUTOUPDATEKEYSTATUS = "AUTOUPDATEKEYSTATUS";
	
	public static JobDetail newInstance(String jobName, String jobType) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String jobName=" + jobName + ", String jobType=" + jobType);
		JobDetail jobDetail = new JobDetail();
		jobDetail.setName(jobName);
		jobDetail.setGroup(CA_GROUP);
		// jobType must not be null, since the first comparison calls a method on it. These
		// case-insensitive matches must stay ahead of the contains check below: "AutoIssDeltaCrl"
		// is taken here as AutoIssDeltaCrlJob, though it also contains DeltaCrl.
		if (jobType.equalsIgnoreCase(CA_AUTOISSCRL))
			jobDetail.setJobClass(AutoIssCrlJob.class);
		else if (jobType.equalsIgnoreCase(CA_AUTOISSDELTACRL))
			jobDetail.setJobClass(AutoIssDeltaCrlJob.class);
		else if (jobType.equalsIgnoreCase(CA_AUTOARCHCERT))
			jobDetail.setJobClass(AutoArchCertJob.class);
		else if (jobType.equalsIgnoreCase(CA_AUTOARCHLOG))
			jobDetail.setJobClass(AutoArchLogJob.class);
		else if (jobType.equalsIgnoreCase(CA_AUTOUPDATECERT))
			jobDetail.setJobClass(AutoUpdateCertJob.class);
		else if (jobType.equalsIgnoreCase(Ext_CA_AUTOISSCRL))
			jobDetail.setJobClass(ExtAutoIssCrlJob.class);
		else if (jobType.equalsIgnoreCase(Ext_CA_AUTOISSDELTACRL))
			jobDetail.setJobClass(ExtAutoIssDeltaCrlJob.class);
        else if (jobType.equalsIgnoreCase(CA_AUTOUPDATEKEYSTATUS))
            jobDetail.setJobClass(AutoUpdateKeyStatusJob.class);
		else if (jobType.contains("DeltaCrl")) {
			// The contains test is case-sensitive. CATYPE keeps jobType without its first eight
			// characters, so "DeltaCrlX1" stores "X1", and a type of exactly "DeltaCrl" stores an
			// empty string.
			jobDetail.setJobClass(AddAutoIssDeltaCrlJob.class);
			jobDetail.getJobDataMap().put("CATYPE", jobType.substring(8));			
		}	else {
			// Every other type lands here, including an empty string, and the whole jobType
			// becomes CATYPE.
			jobDetail.setJobClass(AddAutoIssCrlJob.class);
			jobDetail.getJobDataMap().put("CATYPE", jobType);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:JobDetail="
				+ jobDetail);
		return jobDetail;
	}
}
