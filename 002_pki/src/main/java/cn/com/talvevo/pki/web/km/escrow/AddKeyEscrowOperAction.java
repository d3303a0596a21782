/*
 * Web action that reads an uploaded certificate file and sends its bytes, together with the
 * description as a remark, to the backend as an AddKeyEscrowOperRequest through the inherited
 * connector. input only sets the breadcrumb path. execute returns INPUT with a formatted action
 * error when the file cannot be read, the call throws, or the response code is not "0". On success
 * it sets a message and links to add another entry or return to the list.
 */
package cn.com.talvevo.pki.web.km.escrow;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.escrow.request.AddKeyEscrowOperRequest;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddKeyEscrowOperAction extends BaseAction {
    private static final Logger log = LoggerFactory.getLogger(AddKeyEscrowOperAction.class);
    private static final long serialVersionUID = 6458713556150247991L;

    /**
     * Bound through the setter from the upload. Only this file is read; the content type and file
     * name are kept but not used here.
     */
    private File certFile;
    private String certFileContentType;
    private String certFileFileName;

    /**
     * Passed unchanged as the request remark. It may be null if the form did not send it.
     */
    private String description;

    @Override
    public String input() {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
    	curPath = getText("nav.systemmanage") + ">>"
                + getText("nav.keyescrowopermanage");
    	long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+ "String="+"input");
        return INPUT;
    }

    public String execute() {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        FileInputStream fin;
        byte[] certData;
        try {
            // Turning a missing upload into an IOException lets it take the same error path as a
            // failed read.
            if (certFile == null) {
                throw new IOException("no certificate file uploaded");
            }
            fin = new FileInputStream(certFile);
            // The buffer is sized from available() and filled by a single read.
            certData = new byte[fin.available()];
            fin.read(certData);
            fin.close();
        } catch (IOException e1) {
        	log.error("",e1);
            String errMsg[] = new String[2];
            // Fixed code 8399997 marks a file-read failure, separate from 8399998, which is used
            // below when the backend call throws.
            errMsg[0] = "8399997";
            errMsg[1] = getText("errMsgCert");
            addActionError(getText("errMsgFormat", errMsg));
            long endTime=System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+ "String="+"input");
            return INPUT;
        }

        AddKeyEscrowOperRequest request = new AddKeyEscrowOperRequest();
        request.setCertEntity(certData);
        request.setRemark(description);

        Response response;
        try {
            response = (Response) connector.doBusiness(request);
        } catch (Exception e) {
        	log.error("",e);
            String errMsg[] = new String[2];
            errMsg[0] = "8399998";
            errMsg[1] = getText("errMsg");
            addActionError(getText("errMsgFormat", errMsg));
            long endTime=System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+ "String="+"input");
            return INPUT;
        }

        // Only "0" counts as success. Any other code is shown with the backend message, and
        // errList takes the details from getErr.
        if (!response.getErr().equals("0")) {
            String errMsg[] = new String[2];
            errMsg[0] = response.getErr();
            errMsg[1] = response.getMsg();
            addActionError(getText("errMsgFormat", errMsg));
            errList = getErr(response);
            long endTime=System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+ "String="+"input");
            return INPUT;
        }
        setSuccessMsg(getText("addKeyEscrowSuccess"));
        // Keys are localized labels, and values are the action paths the success page links to.
        otherMsgMap.put(getText("addAnotherKeyEscrow"), "/addKeyEscrowOperInput.action");
        otherMsgMap.put(getText("returnlist"), "/escrowList.action");

        curPath = getText("nav.systemmanage") + ">>"
                + getText("nav.keyescrowopermanage");
        long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+ "String="+"success");
        return SUCCESS;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public File getCertFile() {
        return certFile;
    }

    public void setCertFile(File certFile) {
        this.certFile = certFile;
    }

    public String getCertFileContentType() {
        return certFileContentType;
    }

    public void setCertFileContentType(String certFileContentType) {
        this.certFileContentType = certFileContentType;
    }

    public String getCertFileFileName() {
        return certFileFileName;
    }

    public void setCertFileFileName(String certFileFileName) {
        this.certFileFileName = certFileFileName;
    }

}
