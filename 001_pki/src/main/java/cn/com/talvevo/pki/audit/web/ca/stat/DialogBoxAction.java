/*
 * Fills opertypeL with the options of a selection dialog and marks the ones already chosen.
 * execute reads work, creates a fresh insertion-ordered map and calls one loader. Each loader
 * takes a handler bean from the CA audit application context and puts every fetched row in the map
 * as a key mapped to "false". It then changes the value to "true" when the row matches a token of
 * the pipe-separated value. Some loaders match a token against the row's position in the fetched
 * list, others against its certificate serial number. Loaders write into opertypeL, so it must be
 * non-null before one runs, which execute ensures.
 */
package cn.com.talvevo.pki.audit.web.ca.stat;

import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.audit.ca.dao.model.Cert;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.ca.dao.model.RaBaseDn;
import cn.com.talvevo.pki.audit.ca.handler.CertStatHandler;
import cn.com.talvevo.pki.audit.ca.handler.QueryLogHandler;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.ca.PMIConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class DialogBoxAction extends BaseAction {
    private static final Logger log = LoggerFactory.getLogger(DialogBoxAction.class);
    
    private String[] values;     // 已选择的选项
    /**
     * Pipe-separated selection such as "0|2" or "1A2B|FF"; it is read as list positions or as
     * serial numbers depending on the loader.
     */
    private String value;        // 已选择的选项
    private String work;
    private String certCtmlName;

    private Map selects;

    /**
     * Dialog options in fetch order: keys are either plain strings or CertOptType objects, and
     * values are the strings "true" or "false".
     */
    private Map opertypeL;

    /**
     * Each matching branch runs its loader first and only then sets curPath, so a loader that
     * throws leaves curPath unchanged. Six work values return "operator". queryCtml, querySelfext,
     * queryOptAdmin, queryOperDn and any unrecognised or null work fall through to SUCCESS, and an
     * unrecognised value leaves the map empty.
     */
    public String execute() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // Created on every request so options from an earlier request never remain; every loader
        // writes into this map.
        opertypeL = new LinkedHashMap();

        try {
            if ("queryCtml".equals(work)) {
                getCtmlName();
                this.curPath = getText("nav.getCtmlName");
            } else if ("querySelfext".equals(work)) {
            	getSelfextName();
            	this.curPath = getText("nav.getSelfextName");
            } else if ("queryOptCert".equals(work)) {
                getOperCertSubject();
                this.curPath = getText("nav.getOperCertSubject");
                // Elapsed milliseconds are logged with the result name before each early return,
                // since these branches skip the common logging at the end.
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +
                    "operator");
                return "operator";
            } else if ("queryAdmin_optCount".equals(work)) {
                getAdmin_optCount();
                this.curPath = getText("nav.getAdmin");
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +
                    "operator");
                return "operator";
            } else if ("queryAdmin_logQuery".equals(work)) {
                getAdmin_logQuery();
                this.curPath = getText("nav.getOperatorDn");
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +
                    "operator");
                return "operator";
            }else if ("queryOptAdmin".equals(work)) {
                getOptAdmin();
                this.curPath = getText("nav.getAdmin");
            }else if ("queryRaName".equals(work)) { 
                getRaName();
                this.curPath = getText("nav.getRaName");
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +
                    "operator");
                return "operator";
            }else if("queryOperDn".equals(work)){
                getOperDN();
                this.curPath = getText("nav.getOperatorDn");
            } else if ("queryAdmin".equals(work)) {
                getSaleAdmin();
                this.curPath = getText("nav.getAdmin");
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +
                    "operator");
                return "operator";
            }else if ("queryAdmin_arcLogQuery".equals(work)) { // 存档记录查询
            	// Archive log queries reuse the log-query loader, so both work values build the
            	// same option list.
            	getAdmin_logQuery();
                this.curPath = getText("nav.getOperatorDn");
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +
                    "operator");
                return "operator";
            }
        } catch (Exception e) {
            // Only IDAException becomes an action error with the input result. Any other
            // exception, for example NumberFormatException from a non-numeric index token, is only
            // logged, and the method still returns SUCCESS with whatever options were added before
            // the failure.
            log.error("",e);
            if (e instanceof IDAException) {
                // errMsgFormat receives the error code and the error description as its two
                // arguments.
                addActionError(this.getText("errMsgFormat",
                        new String[] { ((IDAException) e).getErrCode(),
                            ((IDAException) e).getErrDesc() }));

                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +
                    "input");
                return "input";
            }           
        }

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
        return SUCCESS;
    }

    /**
     * Option holder whose name is the shown label and whose value is a certificate serial number.
     * It defines no equals or hashCode, so as a map key each instance is distinct by identity, and
     * two rows with the same subject give two entries.
     */
    public class CertOptType {
        private String name;
        private String value;

        public CertOptType() {
            super();
        }

        public CertOptType(String name, String value) {
            super();
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return this.value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

   /**
    * Lists certificate template names as string keys and marks them by position. With names [A, B,
    * C] and value "0|2", A and C map to "true" and B maps to "false".
    */
   public void getCtmlName() throws Exception{
	   long beginTime = System.currentTimeMillis();
       log.info("BEGIN INPARAM:");
       
       ApplicationContext context = CAAuditApplicationContext.getInstance();
       CertStatHandler certStatHandler = (CertStatHandler)context.getBean("certStatHandler");
       List resultList = certStatHandler.getCtmlName();             
       
       for (int i = 0; i < resultList.size(); i++) {
           String ctmlName = resultList.get(i).toString();
           // A repeated name reuses its existing key, so a later non-selected duplicate resets it
           // to "false" while it keeps its first position.
           opertypeL.put(ctmlName, "false");
           // getList is recomputed for each row but always yields the same tokens, since value
           // does not change during the loop.
           List flagList = this.getList(this.value);
           for (Iterator flagiter = flagList.iterator(); flagiter.hasNext();) {
               // A token that is not a decimal integer throws NumberFormatException out of the
               // loader; an index past the end of the list simply matches nothing.
               int selectedCtml = Integer.parseInt(flagiter.next().toString());
               if(i == selectedCtml){
                   // Removing and re-adding an entry that was just inserted keeps it last, so the
                   // map still follows fetch order; only a repeated name moves to the end.
                   opertypeL.remove(ctmlName);
                   opertypeL.put(ctmlName, "true");
                   break;
               }               
           }
       }
       
       long endTime = System.currentTimeMillis() - beginTime;
       log.info("END TOTALTIME:" + endTime + " ");       
    }
   
   /**
    * Same position-based marking as getCtmlName, applied to the self-defined extension names
    * returned by the handler.
    */
   public void getSelfextName() throws Exception{
	   long beginTime = System.currentTimeMillis();
       log.info("BEGIN INPARAM:");
       
       ApplicationContext context = CAAuditApplicationContext.getInstance();
       CertStatHandler certStatHandler = (CertStatHandler)context.getBean("certStatHandler");
       List resultList = certStatHandler.getSelfextName();             
       
       for (int i = 0; i < resultList.size(); i++) {
           String selfextName = resultList.get(i).toString();
           opertypeL.put(selfextName, "false");
           List flagList = this.getList(this.value);
           for (Iterator flagiter = flagList.iterator(); flagiter.hasNext();) {
        	   int selectedExt = Integer.parseInt(flagiter.next().toString());
               if(i == selectedExt){
                   opertypeL.remove(selfextName);
                   opertypeL.put(selfextName, "true");
                   break;
               }               
           }
       }
       
       long endTime = System.currentTimeMillis() - beginTime;
       log.info("END TOTALTIME:" + endTime + " ");       
    }
/**
 * 获取经办人主题项        
 */
    public void getOperCertSubject() throws Exception{
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        
        ApplicationContext context = CAAuditApplicationContext.getInstance();
        CertStatHandler certStatHandler = (CertStatHandler)context.getBean("certStatHandler");
        List resultList = certStatHandler.getOperCertSubject();             
        
        for (int i = 0; i < resultList.size(); i++) {
            Cert cert= (Cert) resultList.get(i);
            // Keys are CertOptType holders of subject and serial number, yet the selection is
            // still matched by position i, not by serial number.
            CertOptType admin = new CertOptType(cert.getSubject(),cert.getCertsn());
            opertypeL.put(admin, "false");
            List flagList = this.getList(this.value);
            for (Iterator flagiter = flagList.iterator(); flagiter.hasNext();) {
            	int selectedAdmin = Integer.parseInt(flagiter.next().toString());
                if(i == selectedAdmin){
                    opertypeL.remove(admin);
                    opertypeL.put(admin, "true");
                    break;
                }               
            }
        }
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");       
    }
    
    /**
     * 查询操作员信息,不包含注册员操作日志
     * @throws Exception
     */
    public void getOperDNExcludeRaAdminDn() throws Exception{
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        //从数据库中取出所有录入人员的DN
        ApplicationContext context = CAAuditApplicationContext.getInstance();
        QueryLogHandler logHandler = (QueryLogHandler)context.getBean("queryLogHandler");
        // Fetches operators other than registration administrators. getOperDN(List) handles the
        // rest, including the optional PMI row and duplicate removal.
        List resultList = logHandler.getAdminExcludeRaAdmin();       
        getOperDN(resultList);
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");       
    }
    
    /**
     * Adds the subject strings of the given Cert rows as keys. When PMI is on it appends to the
     * caller's list, so that list must accept add.
     */
    public void getOperDN(List resultList) throws Exception{
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        //从配置文件中取开关的值
        PMIConfig config = PMIConfig.getInstance();
        String PMIflag = config.getValue(PMIConfig.OPEN_PMI);
        // The PMI switch counts as on only for a non-null value equal to "true" ignoring case; a
        // fixed system certificate row then joins the options.
        if(PMIflag!=null && PMIflag.equalsIgnoreCase("true")){
            Cert user  = new Cert();
            user.setSubject("CN=PMISYSTEM,O=EXAMPLE,C=CN");
            user.setCertsn("123456789");
            resultList.add(user);
        }
        //屏蔽重复数据
        List tempSubjectList = new ArrayList();
        List tempResultList = new ArrayList();
        for(Object object:resultList){
            Cert tempCert = (Cert)object;
            String subject = tempCert.getSubject();
            if(!tempSubjectList.contains(subject)){
                tempSubjectList.add(subject);
                tempResultList.add(tempCert);
            }
        }
        
        // Same position marking as getCtmlName, but over the deduplicated rows.
        for (int i = 0; i < tempResultList.size(); i++) {
            Cert cert= (Cert) tempResultList.get(i);
            String operDN = cert.getSubject();
            opertypeL.put(operDN, "false");
            List flagList = this.getList(this.value);
            for (Iterator flagiter = flagList.iterator(); flagiter.hasNext();) {
                int selectedCtml = Integer.parseInt(flagiter.next().toString());
                if(i == selectedCtml){
                    opertypeL.remove(operDN);
                    opertypeL.put(operDN, "true");
                    break;
                }               
            }
        }
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");              
    }
    
    /**
     * 查询操作员信息
     * 
     * @throws Exception
     */
    public void getOperDN() throws Exception {
        long beginTime = System.currentTimeMillis();
        log.debug("BEGIN INPARAM:");
        //从数据库中取出所有录入人员的DN
        ApplicationContext context = CAAuditApplicationContext.getInstance();
        QueryLogHandler logHandler = (QueryLogHandler)context.getBean("queryLogHandler");
        // All operators are fetched, then deduplicated and marked by getOperDN(List).
        List resultList = logHandler.getAdmin();
        
        getOperDN(resultList);
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.debug("END TOTALTIME:" + endTime + " ");       
    }
    /*
     * 查询操作员列表（包含RA名称），按证书序列号标记已选项
     */
    public void getAdmin_logQuery() throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        ApplicationContext context = CAAuditApplicationContext.getInstance();
        QueryLogHandler logHandler = (QueryLogHandler)context.getBean("queryLogHandler");
        // Rows are Cert objects; unlike the position-based loaders, the selection tokens here are
        // serial numbers.
        List resultList = logHandler.getAdminIncludeRAName();
        PMIConfig config = PMIConfig.getInstance();
        String PMIflag = config.getValue(PMIConfig.OPEN_PMI);
        // With PMI on, the fixed system row is appended last, so its serial number can be selected
        // like any other.
        if(PMIflag!=null && PMIflag.equalsIgnoreCase("true")){
            Cert user  = new Cert();
            user.setSubject("CN=PMISYSTEM,O=EXAMPLE,C=CN");
            user.setCertsn("123456789");
            resultList.add(user);
        }
        
       for (Iterator iter = resultList.iterator(); iter.hasNext();) {
        Cert cert = (Cert)iter.next();
            CertOptType admin = new CertOptType(cert.getSubject(), cert.getCertsn());
            // A fresh CertOptType is created for each row, so repeated subjects or serials still
            // give separate entries.
            opertypeL.put(admin, "false");
            List flagList = this.getList(this.value);
            
            for (Iterator flagiter = flagList.iterator(); flagiter.hasNext();) {                
                String selectedAdmin = flagiter.next().toString();
                // The comparison ignores case, so a token "1a2b" selects serial "1A2B". A row with
                // a null serial is never selected, because equalsIgnoreCase returns false for
                // null.
                if(selectedAdmin.equalsIgnoreCase(cert.getCertsn())){
                   opertypeL.remove(admin);
                   opertypeL.put(admin, "true");
                   break;
                }               
            }
        }        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");       
    }
    
    /**
     * 代领证查询中,查询所有经办人的信息
     * @throws Exception
     */
    public void getAdmin_optCount() throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");

        //      从数据库中取出所有录入人员的DN
        ApplicationContext context = CAAuditApplicationContext.getInstance();
        QueryLogHandler logHandler = (QueryLogHandler)context.getBean("queryLogHandler");
        // Fetches operators other than registration administrators, without the subject
        // deduplication that getOperDN(List) applies.
        List resultList = logHandler.getAdminExcludeRaAdmin();
        
        //从配置文件中取开关的值
        PMIConfig config = PMIConfig.getInstance();
        String PMIflag = config.getValue(PMIConfig.OPEN_PMI);
        if(PMIflag!=null && PMIflag.equalsIgnoreCase("true")){
            Cert user  = new Cert();
            user.setSubject("CN=PMISYSTEM,O=EXAMPLE,C=CN");
            user.setCertsn("123456789");
            resultList.add(user);
        }
        
       for (Iterator iter = resultList.iterator(); iter.hasNext();) {
           Cert cert = (Cert)iter.next();
            CertOptType admin = new CertOptType(cert.getSubject(), cert.getCertsn());
            opertypeL.put(admin, "false");
            List flagList = this.getList(this.value);
            
            for (Iterator flagiter = flagList.iterator(); flagiter.hasNext();) {
                String selectedAdmin = flagiter.next().toString();
                // Serial-number matching as in getAdmin_logQuery, so the same value string works
                // for both lists.
                if(selectedAdmin.equalsIgnoreCase(cert.getCertsn())){
                   opertypeL.remove(admin);
                   opertypeL.put(admin, "true");
                   break;
                }               
            }
        }        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");       
    }

    /**
     * 根据交易平台DN获取报盘回盘相关操作
     */
    public void getSaleAdmin() throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");

        //      从数据库中取出所有录入人员的DN
        ApplicationContext context = CAAuditApplicationContext.getInstance();
        QueryLogHandler logHandler = (QueryLogHandler)context.getBean("queryLogHandler");
        // Trading platform administrators are marked by serial number; no PMI row is added here.
        List resultList = logHandler.getSaleAdmin();

        for (Iterator iter = resultList.iterator(); iter.hasNext();) {
            Cert cert = (Cert)iter.next();
            CertOptType admin = new CertOptType(cert.getSubject(), cert.getCertsn());
            opertypeL.put(admin, "false");
            List flagList = this.getList(this.value);

            for (Iterator flagiter = flagList.iterator(); flagiter.hasNext();) {
                String selectedAdmin = flagiter.next().toString();
                if(selectedAdmin.equalsIgnoreCase(cert.getCertsn())){
                   opertypeL.remove(admin);
                   opertypeL.put(admin, "true");
                   break;
                }               
            }
        }        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }

    /*
     *根据管理员登陆的证书获得操作人员列表 
     */
    public void getOptAdmin() throws Exception {
    	long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        
        ApplicationContext context = CAAuditApplicationContext.getInstance();
    	QueryLogHandler logHandler = (QueryLogHandler)context.getBean("queryLogHandler");
        // Same rows as getOperDN, but kept without deduplication and keyed by CertOptType, while
        // the selection is still by position.
        List resultList = logHandler.getAdmin();
        
        for (int i = 0; i < resultList.size(); i++) {
            Cert cert = (Cert) resultList.get(i);
            CertOptType admin = new CertOptType(cert.getSubject(),cert.getCertsn());
            opertypeL.put(admin, "false");
            List flagList = this.getList(this.value);
            for (Iterator flagiter = flagList.iterator(); flagiter.hasNext();) {
                int selectedAdmin = Integer.parseInt(flagiter.next().toString());
                if(i == selectedAdmin){
                    opertypeL.remove(admin);
                    opertypeL.put(admin, "true");
                    break;
                }               
            }
        }
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }
    
   public void getRaName() throws Exception {
       	long beginTime = System.currentTimeMillis();
           log.info("BEGIN INPARAM:");
           
           ApplicationContext context = CAAuditApplicationContext.getInstance();
       	QueryLogHandler logHandler = (QueryLogHandler)context.getBean("queryLogHandler");
           // A new OperationLogParams is passed, so the handler gets none of its fields set by
           // this action.
           List resultList = logHandler.getRaName(new OperationLogParams());
           for (int i = 0; i < resultList.size(); i++) {
               RaBaseDn ra = (RaBaseDn) resultList.get(i);
               // The label is the RA name and the stored value is its serial number, which is what
               // the selection tokens are compared against.
               CertOptType admin = new CertOptType(ra.getRaName(),ra.getCertsn());
               opertypeL.put(admin, "false");
               List flagList = this.getList(this.value);
               for (Iterator flagiter = flagList.iterator(); flagiter.hasNext();) {
                   String selectedAdmin = flagiter.next().toString();
                   if(selectedAdmin.equalsIgnoreCase(ra.getCertsn())){
                       opertypeL.remove(admin);
                       opertypeL.put(admin, "true");
                       break;
                   }               
               }
           }
           
           long endTime = System.currentTimeMillis() - beginTime;
           log.info("END TOTALTIME:" + endTime + " ");
       }

    /**
     * Splits a selection string into tokens: null or "" gives an empty list, "a|b" gives [a, b],
     * and "a" gives [a]. StringTokenizer skips empty tokens, so "|a||b|" also gives [a, b].
     */
    public List getList(String args) {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:String args=" + args);

        List list = new ArrayList();

        // Empty branch: the list stays empty, so no row is marked as selected.
        if (args == null || args.equals(""))
            ;
        else if (args.indexOf("|") >= 0) {
            StringTokenizer st = new StringTokenizer(args, "|");

            while (st.hasMoreTokens()) {
                list.add(st.nextToken());
            }
        } else {
            list.add(args);
        }

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + list);
        return list;
    }

    public Map getSelects() {
        return selects;
    }

    public void setSelects(Map selects) {
        this.selects = selects;
    }

    /**
     * Splits value on a literal pipe, which is escaped because split takes a regular expression.
     * Unlike getList, inner empty tokens remain ("a||b" gives [a, "", b]), trailing ones are
     * dropped, and a null value throws NullPointerException.
     */
    public String[] getValues() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");

        String[] returnStringArray = this.value.split("\\|");
        long endTime = System.currentTimeMillis() - beginTime;
        // Concatenating the array logs its type and identity hash, not its elements.
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String[]=" +
            returnStringArray);
        return returnStringArray;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public Map getOpertypeL() {
        return opertypeL;
    }

    public void setOpertypeL(Map opertypeL) {
        this.opertypeL = opertypeL;
    }
    
    public String getCertCtmlName() {
		return certCtmlName;
	}

	public void setCertCtmlName(String certCtmlName) {
		this.certCtmlName = certCtmlName;
	}
}
