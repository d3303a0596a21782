/*
 * Starts a one-off key-generation job on the shared Quartz scheduler, but only when no job named
 * "IMMEDIATELY" in group "KM_GROUP" is registered yet. doService validates the request, looks that
 * job up, and then does one of two things: it builds a JobDetail through JobDetailFactory and
 * schedules it with a trigger from TriggerFactory, or it rejects the call with
 * GENKEY_NOW_ALREADY_EXISTS.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.key.genekey.JobDetailFactory;
import cn.com.talvevo.pki.km.key.genekey.TriggerFactory;
import cn.com.talvevo.pki.km.key.request.GeneKeyNowRequest;
import cn.com.talvevo.pki.km.key.response.GeneKeyNowResponse;
import cn.com.talvevo.pki.km.scheduler.SchedulerManager;
import cn.com.talvevo.sf.control.BSession;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

/**
 * 立即生成密钥的实现
 */
public class GeneKeyNowHandler implements IService {

	private static final Logger log = LoggerFactory.getLogger(GeneKeyNowHandler.class);

	/**
	 * Success returns an empty GeneKeyNowResponse, because the response carries no result of the
	 * generation itself. Scheduler failures during the lookup or the scheduling both become
	 * OPT_KEY_ERR with the cause attached.
	 */
	@Override
	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).append(
				", BSession session=").append(session).toString());
		//校验请求
		checkValidate(request);
		//转换request
		GeneKeyNowRequest genKeyRequest = (GeneKeyNowRequest) request;
		//查询当前任务调度列表中是否有立刻生成密钥的Job
		Scheduler scheduler = SchedulerManager.getInstance();
		JobDetail job = null;
		try {
			// Quartz returns null here when no job with this name and group is stored, and the
			// null test below depends on that. A registered "IMMEDIATELY" job keeps blocking new
			// requests for as long as it stays stored.
			job = scheduler.getJobDetail("IMMEDIATELY", "KM_GROUP");
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(KeyErrCodeConstant.OPT_KEY_ERR, ex);
		}

		if (job == null) {//如果没有立刻生成密钥的任务
			//获取接口传入的参数生成器所需的参数
			String executeTime = genKeyRequest.getExecuteTime();
			String keyAlg = genKeyRequest.getKeyAlg();
			int keySize = genKeyRequest.getKeySize();
			String keyCount = genKeyRequest.getKeyCount();
			//生成立即执行的jobDetail
			job = JobDetailFactory.newInstance("IMMEDIATELY", keyAlg, keySize, executeTime,
					keyCount, 1);
			//开始立即执行此Job
			try {
				// scheduleJob registers the JobDetail and the "t1" trigger together, so the job is
				// visible to the lookup above once this call returns.
				Trigger trigger = TriggerFactory.newInstance("t1", "IMMEDIATELY");
				scheduler.scheduleJob(job, trigger);
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException(KeyErrCodeConstant.OPT_KEY_ERR, ex);
			}
			GeneKeyNowResponse response = new GeneKeyNowResponse();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:Response=").append(response).toString());
			return response;
		} else {//如果有，抛出一个异常，说明已经开始生成密钥
			throw new IDAException(KeyErrCodeConstant.GENKEY_NOW_ALREADY_EXISTS);
		}
	}

	/**
	 * Runs before any scheduler access. keyAlg must be non-null, keySize must be non-zero, and at
	 * least one of executeTime and keyCount must be set, so keyCount "10" with no executeTime
	 * passes.
	 */
	private void checkValidate(Request request) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).toString());
		GeneKeyNowRequest genKeyRequest = (GeneKeyNowRequest) request;
		String executeTime = genKeyRequest.getExecuteTime();
		String keyAlg = genKeyRequest.getKeyAlg();
		int keySize = genKeyRequest.getKeySize();
		String keyCount = genKeyRequest.getKeyCount();

		if (keyAlg == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_KEYALG_NULL);
		}
		if (keySize == 0) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_KEYSIZE_NULL);
		}
		if (executeTime == null && keyCount == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_EXECUTE_NULL);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());

	}

	@Override
	public String getErrCode() {
		return KeyErrCodeConstant.GEN_KEY_NOW;
	}

}
