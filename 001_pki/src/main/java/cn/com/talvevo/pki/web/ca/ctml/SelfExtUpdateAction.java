/*
 * Validates and submits an edit of a self-defined extension whose fields the framework binds into
 * selfExt. execute checks that the name is present, is at most 128 bytes and contains none of the
 * listed forbidden characters, and that the description is at most 1000 bytes. On any error it
 * returns INPUT before contacting the backend. A valid form is copied into a SelfExtUpdateRequest
 * with update type "1" and sent through the connector. A nonzero err returns INPUT with the
 * backend message; otherwise it returns SUCCESS with links to modify another extension or to
 * return to the list. The constructor fills encodeTypeList with the choices the form shows.
 */
package cn.com.talvevo.pki.web.ca.ctml;

import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtUpdateRequest;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelfExtUpdateAction extends BaseAction {
    private static final Logger log = LoggerFactory.getLogger(SelfExtUpdateAction.class);
    /**
     * Six display labels for the encoding drop-down, set up once per action instance in the
     * constructor.
     */
    private List encodeTypeList = null;
    /**
     * Must be bound before execute runs; execute dereferences it, and its description, without a
     * null check.
     */
    private SelfExtInfo selfExt = null;

    /**
     * Only carried through its getter and setter here.
     */
    private String queryStatus = null;

    public SelfExtUpdateAction() {
        encodeTypeList = new ArrayList();
        encodeTypeList.add("Printable String");
        encodeTypeList.add("UTF-8 String");
        encodeTypeList.add("User Defined");
        encodeTypeList.add("Integer");
        encodeTypeList.add("Boolean");
        encodeTypeList.add("IA5 String");
    }

    public String execute() throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        this.curPath = getText("SYSTEMMANGER") + ">>" + getText("SELFEXTGET");
        IConnector connector = getConnector();
        SelfExtUpdateRequest selfUpdateReq = new SelfExtUpdateRequest();
        if (this.selfExt.getSelfextName() != null
                && !this.selfExt.getSelfextName().equals("")) {
            // getBytes uses the platform default charset, so the limit counts bytes, not
            // characters: 50 characters of three bytes each give 150 and fail.
            if (this.selfExt.getSelfextName().getBytes().length <= 128) {
                // characters not allowed in an extension name
                String[] ss = new String[] { "@", "!", "#", "$", "%", "^", "&",
                        "*", "(", ")", "锟斤拷", "锟斤拷" };
                // Stops at the first forbidden entry found, so a name gets at most one
                // forbidden-character error.
                for (int i = 0; i < ss.length; i++) {
                    if (this.selfExt.getSelfextName().indexOf(ss[i]) >= 0) {
                        addFieldError(this.selfExt.getSelfextName(),
                                getText("v.name-forbiddencode"));
                        break;
                    }
                }
            } else {
                addFieldError("", getText("NameLongerIsError"));
            }
        } else {
            addFieldError(this.selfExt.getSelfextName(),
                    getText("v.name-required"));
        }
        // Checked even when the name already failed, so both errors can show at once.
        if (this.selfExt.getSelfextDescription().getBytes().length > 1000) {
            addFieldError("", getText("DescribeLongerIsError"));
        }

        // Covers every field error added above; none of them has called the backend yet.
        if (this.hasErrors()) {
            long endTime = (System.currentTimeMillis() - beginTime);
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                    + INPUT);
            return INPUT;
        }

        selfUpdateReq.setName(this.selfExt.getSelfextName());
        selfUpdateReq.setEncodeType(this.selfExt.getSelfextEncodetype());
        selfUpdateReq.setDescription(this.selfExt.getSelfextDescription());
        selfUpdateReq.setStatus(this.selfExt.getSelfextStatus());
        selfUpdateReq.setOperator(getOperator());
        selfUpdateReq.setStatus(this.selfExt.getSelfextStatus());
        selfUpdateReq.setUpdType("1");
        Response response = (Response) connector.doBusiness(selfUpdateReq);
        if (!response.getErr().equals("0")) {
            addActionError(response.getMsg());
            long endTime = (System.currentTimeMillis() - beginTime);
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                    + INPUT);
            return INPUT;
        }
        setSuccessMsg(getText("m.selfExtModsuccess"));
        // This link reopens the query list filtered to queryStatus=UNUSED.
        otherMsgMap.put(getText("m.ModOtherselfExt"),
                "/SelfExtQueryAction.action?queryStatus=UNUSED");
        otherMsgMap.put(getText("m.returnlist"),
                "/SelfExtQueryAction.action");

        long endTime = (System.currentTimeMillis() - beginTime);
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                + SUCCESS);
        return SUCCESS;
    }

    @Override
    public String input() throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        this.curPath = getText("SYSTEMMANGER") + ">>" + getText("SELFEXTGET");
        long endTime = (System.currentTimeMillis() - beginTime);
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                + INPUT);
        return INPUT;
    }

    public SelfExtInfo getSelfExt() {
        return this.selfExt;
    }

    public void setSelfExt(SelfExtInfo selfExt) {
        this.selfExt = selfExt;
    }

    public List getEncodeTypeList() {
        return encodeTypeList;
    }

    public void setEncodeTypeList(List encodeTypeList) {
        this.encodeTypeList = encodeTypeList;
    }

    public String getQueryStatus() {
        return queryStatus;
    }

    public void setQueryStatus(String queryStatus) {
        this.queryStatus = queryStatus;
    }

}
