/*
 * Answers a query for CA organisation records. The request is converted into a Caorg used as the
 * argument to getCAOrgList, and each returned record is converted into a CaorgBean for the
 * response. The beans keep the list's order. If converting any single record throws, the whole
 * query fails with CONVERT2BEAN_ERR and no partial list is returned. An empty result list yields a
 * response holding an empty bean list.
 */
package cn.com.talvevo.pki.km.caorg.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.caorg.CaOrgBeanConvertor;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager;
import cn.com.talvevo.pki.km.caorg.request.QueryCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.response.QueryCAOrgResponse;
import cn.com.talvevo.pki.km.caorg.vo.CaorgBean;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.caorg.CAOrgErrCodeConstant;

public class QueryCAOrgHandler implements IService {
    private static final Logger log = LoggerFactory.getLogger(QueryCAOrgHandler.class);

    public Response doService(Request request, BSession session)
            throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request
                + ", BSession session=" + session);
        QueryCAOrgRequest queryCaorgRequest = (QueryCAOrgRequest) request;
        Caorg caorg = new Caorg();
        // The filter model comes entirely from the converter's result.
        caorg = CaOrgBeanConvertor.request2Model(queryCaorgRequest);
        ICAOrgManager caorgManager = CAOrgManagerFactory.newInstance();
        // Exceptions from the list lookup are not caught here and reach the caller unwrapped.
        List<Caorg> list = caorgManager.getCAOrgList(caorg);
        List<CaorgBean> caorgBeans = new ArrayList<CaorgBean>();
        for (Caorg caorg2 : list) {
            try {
                // A conversion failure aborts the loop at that record; earlier converted beans are
                // discarded along with the response.
                caorgBeans.add(CaOrgBeanConvertor.convert2Bean(caorg2));
            } catch (Exception e) {
                log.error("",e);
                throw new IDAException(CAOrgErrCodeConstant.CONVERT2BEAN_ERR, e);
            }
        }
        QueryCAOrgResponse response = new QueryCAOrgResponse();
        response.setCaorgBeans(caorgBeans);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
        return response;
    }

    public String getErrCode() {
        return CAOrgErrCodeConstant.QUERY_CAORG;
    }
}
