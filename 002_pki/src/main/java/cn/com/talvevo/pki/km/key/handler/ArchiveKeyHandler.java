/*
 * Moves stopped current keys into the archive table. doService delegates to execute. execute finds
 * current keys by example (the request's applicant and keyId, with status "STOPUSE") and copies
 * each match field by field into an Archivedkey. It persists that record, deletes the original,
 * and returns how many keys were moved. Both DAOs are injected through the setters and must be set
 * before doService runs.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.key.dao.IArchivedkeyDAO;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Archivedkey;
import cn.com.talvevo.pki.km.key.dao.model.Currentkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;
import cn.com.talvevo.pki.km.key.request.ArchiveKeyRequest;
import cn.com.talvevo.pki.km.key.response.ArchiveKeyResponse;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

public class ArchiveKeyHandler implements IService {
	/** 输出日志的工具类 */
	private static final Logger log = LoggerFactory
			.getLogger(ArchiveKeyHandler.class);
	private ICurrentkeyDAO currentKeyDAO;
	private IArchivedkeyDAO archivedKeyDAO;

	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", BSession session=" + session);

		// This object is replaced at once by the result of execute.
		ArchiveKeyResponse response = new ArchiveKeyResponse();

		response = execute(request);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
		return response;
	}

	/**
	 * 密钥归档请求，参数为请求体
	 *
	 * @param request
	 * @return 返回响应对象
	 */
	private ArchiveKeyResponse execute(Request request) {
		 // 记录方法开始时间
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request);
		 // 定义当前密钥对象
		Currentkey info = new Currentkey();
		// 定义归档密钥对象
		Archivedkey archInfo = new Archivedkey();
		 // 归档密钥的个数
		long count = 0;
		ArchiveKeyRequest ArchKeyequest = (ArchiveKeyRequest) request;

		info.setApplicant(ArchKeyequest.getApplicant());
		// The fixed status limits the match to keys already marked as stopped.
		info.setStatus("STOPUSE");
		info.setKeyId(ArchKeyequest.getKeyId());
		// The results are copied into a new list, so the loop walks a fixed set while rows are
		// deleted.
		ArrayList<Currentkey> list = new ArrayList<Currentkey>(
				currentKeyDAO.findByExample(info));

		Currentkey infoRlt = null;
		Iterator<Currentkey> itr = list.iterator();

		while (itr.hasNext()) {
			infoRlt = itr.next();
			// One Archivedkey instance is reused on every pass, and each of its fields is set
			// again before it is persisted.
			archInfo.setApplicant(infoRlt.getApplicant());

			// A new KeyId holds the copied CA id and certificate serial, so the archive record
			// does not hold the current record's id object.
			KeyId keyIdBean = new KeyId();
			keyIdBean.setCaId(infoRlt.getId().getCaId());
			keyIdBean.setCertSn(infoRlt.getId().getCertSn());
			archInfo.setId(keyIdBean);

			archInfo.setUseTime(infoRlt.getUseTime());
			archInfo.setKeyAlg(infoRlt.getKeyAlg());
			archInfo.setKeyId(infoRlt.getKeyId());
			archInfo.setKeySize(infoRlt.getKeySize());
			archInfo.setPriKey(infoRlt.getPriKey());
			archInfo.setPubKey(infoRlt.getPubKey());
			archInfo.setRemark(infoRlt.getRemark());
			archInfo.setSignServer(infoRlt.getSignServer());
			archInfo.setStatus(infoRlt.getStatus());
			archInfo.setSubject(infoRlt.getSubject());
			archInfo.setGenTime(infoRlt.getGenTime());

			// Persist runs before delete, so the key is in the archive before it leaves the
			// current table. If persist throws, the current row stays.
			archivedKeyDAO.persist(archInfo);
			currentKeyDAO.delete(infoRlt);
			count++;
		}
		ArchiveKeyResponse response = new ArchiveKeyResponse();
		// The count is returned as a decimal string and is "0" when nothing matched.
		response.setArchiveKeyCount(Long.toString(count));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:ArchiveKeyResponse="
				+ response);
		return response;
	}

	/**
	 *
	 * @see cn.com.talvevo.pki.km.IService#getErrCode()
	 */
	public String getErrCode() {

		// This is the error code the service reports for itself.
		return KeyErrCodeConstant.ARCHIVE_KEY;
	}

	public ICurrentkeyDAO getCurrentKeyDAO() {
		return currentKeyDAO;
	}

	public void setCurrentKeyDAO(ICurrentkeyDAO currentKeyDAO) {
		this.currentKeyDAO = currentKeyDAO;
	}

	public IArchivedkeyDAO getArchivedKeyDAO() {
		return archivedKeyDAO;
	}

	public void setArchivedKeyDAO(IArchivedkeyDAO archivedKeyDAO) {
		this.archivedKeyDAO = archivedKeyDAO;
	}

}
