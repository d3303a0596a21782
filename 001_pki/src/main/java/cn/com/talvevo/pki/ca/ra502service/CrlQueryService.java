/*
 * Returns the CRLs known to the CA. doService sends a QueryCrlRequest through the connector, takes
 * the CRL list from the returned bean, and turns each CrlInfo into a CRLInfo record whose entity
 * is the Base64 text of the CRL bytes. The records go as an array onto a CRLQueryResponse with err
 * "0". A connector exception, a non-zero connector error or a conversion failure is each reported
 * as err/msg on the same response instead of being thrown.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.ida.ca.certmanager.reqinfo.CRLInfo;
import cn.com.talvevo.ida.ca.certmanager.service.response.CRLQueryResponse;
import cn.com.talvevo.pki.ca.issue.CrlListBean;
import cn.com.talvevo.pki.ca.issue.request.QueryCrlRequest;
import cn.com.talvevo.pki.ca.issue.response.QueryCrlResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CrlInfo;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.toolkit.IConnector;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.catalina.util.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrlQueryService implements IRA502Service {

	private static final Logger log = LoggerFactory
			.getLogger(CrlQueryService.class);

	@Override
	public Response doService(Request request, IConnector connector)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		/** 入参 */
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", IConnector connector=" + connector);
		/** 变量 */
		CRLQueryResponse response502 = new CRLQueryResponse();
		cn.com.talvevo.pki.core.Response response = null;
		ExceptionManager em = ExceptionManager.getInstance();
		/** 调用CRL信息查询接口 */
		try {
			QueryCrlRequest crlQueryRequest = new QueryCrlRequest();
			// The query request is sent with no fields set.
			response = (cn.com.talvevo.pki.core.Response) connector.doBusiness(crlQueryRequest);
		} catch (Exception ex) {
			// Returning here on an exception means response is always set when the err check below
			// reads it.
			response502.setErr(ErrorCodeConstant.CERT_CRLQUERY_BUSINESS_CATCH);
			response502.setMsg(em.getErrDesc(ErrorCodeConstant.CERT_CRLQUERY_BUSINESS_CATCH));
			response502.appendDetail(ex);
			log.error("", ex);
			return response502;
		}
		/** 处理接口调用返回的错误 */
		if (!response.getErr().equals("0")) {
			response502.setErr(response.getErr());
			response502.setMsg(response.getMsg());
			// The connector's Error is turned into an IDAException only to attach it as detail,
			// and nothing is thrown.
			IDAException ida = cn.com.talvevo.pki.core.Error.toException(response
					.getError());
			response502.appendDetail(ida);
		} else {
			/** 填充CRLInfo节点 */
			QueryCrlResponse crlQueryResponse = (QueryCrlResponse) response;
			List<CrlInfo> priAllCrlList = new ArrayList<CrlInfo>();
			CrlListBean crlListBean = crlQueryResponse.getCrlListBean();
			// Only the bean's private CRL list is used, and it replaces the empty ArrayList
			// created above.
			priAllCrlList = crlListBean.getPriCrlList();

			CRLInfo[] records = null;
			CRLInfo record;
			CrlInfo crlInfo;
			Vector temp = new Vector();

			try {
				for (int i = 0; i < priAllCrlList.size(); i++) {
					crlInfo = priAllCrlList.get(i);
					record = new CRLInfo();
					record.setCRLName(crlInfo.getCrlName());
					byte[] tmpbyteCrlEntity = crlInfo.getCrlEntity();
					String strbyteCrlEntity = null;
					if(tmpbyteCrlEntity != null){
						// Null CRL bytes leave CRLEntity null. Other bytes are Base64-encoded, and
						// the resulting ASCII bytes become a String.
						byte[] tmpbyteCrlEntity64 = Base64.encode(tmpbyteCrlEntity);
						strbyteCrlEntity = new String(tmpbyteCrlEntity64);
					}
					record.setCRLEntity(strbyteCrlEntity);
					temp.add(record);
				}
				// Records keep the list order, so three CrlInfo entries give a three-element
				// array. An empty list gives a zero-length array that is still reported as
				// success.
				records = new CRLInfo[temp.size()];
				temp.toArray(records);
				response502.setResult(records);
				response502.setErr("0");
				response502.setMsg("success");
			} catch (Exception e) {
				// Any exception in the loop, such as a null list failing at size(), leaves no
				// result set and reports the format-error code.
				response502.setErr(ErrorCodeConstant.CERT_CRLQUERY_FORMAT_ERROR);
				response502.setMsg(em.getErrDesc(ErrorCodeConstant.CERT_CRLQUERY_FORMAT_ERROR));
				response502.appendDetail(e);
				log.error("", e);
				return response502;
			}
		}
		return response502;
	}
}
