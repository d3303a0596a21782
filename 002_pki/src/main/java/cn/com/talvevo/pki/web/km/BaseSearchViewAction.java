/*
 * Base class for search page actions. execute keeps the Pager in the HTTP session under PAGER
 * according to submitType, then calls the subclass's doSearch. It then either numbers the rows and
 * computes the page count for display, or in Excel mode passes the rows to an export method. Page
 * and back requests reuse the stored pager, so they continue the search that a search request
 * began. When the pager's from value is "esc", the result is "esuccess" with its own navigation
 * path.
 */
package cn.com.talvevo.pki.web.km;

import cn.com.talvevo.pki.web.BaseAction;

import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public abstract class BaseSearchViewAction extends BaseAction {
    /**
     * Page size as submitted text. Only a page request reads it, and a non-empty value replaces
     * the stored pager's row count.
     */
    private String pagerRow;
    protected static final String PAGER = "pager";
    protected static final String SUBMIT_TYPE_SEARCH = "search";
    protected static final String SUBMIT_TYPE_PAGE = "page";
    protected static final String SUBMIT_TYPE_BACK = "back";
    private String queryType;
    private String submitType;
    private Pager pager;
    private List resultList;
    private boolean impExcel;
    private String excelNull;
    protected String leftInput;

    // 导入导出excel文件
    public boolean isImpExcel() {
        return impExcel;
    }

    public void setImpExcel(boolean impExcel) {
        this.impExcel = impExcel;
    }

    public String getExcelNull() {
        return excelNull;
    }

    public void setExcelNull(String excelNull) {
        this.excelNull = excelNull;
    }

    protected Map<String, String> radios = new Hashtable<String, String>(2);

    public BaseSearchViewAction() {
        super();
        submitType = SUBMIT_TYPE_SEARCH;
        pager = new Pager();
    }

    @Override
    public String execute() throws Exception {
        this.input();
        Map session = ActionContext.getContext().getSession();
        if (SUBMIT_TYPE_SEARCH.equals(submitType)) {
            session.put(PAGER, pager);
        } else if (SUBMIT_TYPE_PAGE.equals(submitType)) {
            // The offset bound from this request is kept because the next line swaps in the
            // session pager, which still holds the previous offset. A pagerRow that is not a
            // number makes parseInt throw NumberFormatException out of execute.
            int offset = pager.getOffset();
            pager = (Pager) session.get(PAGER);
            if (pagerRow != null && !pagerRow.equals("")) {
                pager.setPageRow(Integer.parseInt(pagerRow));
                session.put(PAGER, pager);
            }
            pager.setOffset(offset);
        } else if (SUBMIT_TYPE_BACK.equals(submitType)) {
            pager = (Pager) session.get(PAGER);
        }
        try {
            List searchList = null;
            try {
                // A search failure returns at once with its message as an action error, giving
                // "esuccess" or INPUT, so no result list is built.
                searchList = doSearch();
            } catch (Exception e) {
                addActionError(e.getMessage());
                if ("esc".equalsIgnoreCase(pager.getFrom())) {
                    this.curPath=(getText("nav.keymanage") + ">>" + getText("nav.escrowgetkey"));
                    return "esuccess";
                } else
                    return INPUT;
            }
            if (searchList != null && searchList.size() > 0) {
                if (!impExcel) {
                    // Rows are numbered on from pager.getFirst(). For example, first 21 with 10
                    // rows gives 21 to 30 and sets last to 30.
                    int num = pager.getFirst();
                    resultList = new ArrayList(searchList.size());
                    int i = 0;
                    while (i < searchList.size()) {
                        resultList.add(i, new SearchResult(num, searchList.get(i)));
                        i++;
                        num++;
                    }
                    pager.setLast(num - 1);
                    int totalRow = pager.getTotalRow();
                    int pageRow = pager.getPageRow();
                    // This is ceiling division: 45 rows at 10 per page gives 4 with a remainder,
                    // so 5 pages. A pageRow of 0 throws ArithmeticException, which the outer catch
                    // turns into an action error.
                    int totalPage = totalRow / pageRow;
                    boolean remain = (totalRow % pageRow != 0);
                    if (remain)
                        totalPage++;
                    pager.setTotalPage(totalPage);
                } else {
                    // Export mode picks its export method from the "ModuleType" session attribute,
                    // removes the attribute before exporting, and returns the export's result
                    // name. If neither value matches, control falls through to the normal result.
                    if (session.get("ModuleType") == "QueryCurrentKey") {
                        session.remove("ModuleType");
                        return new ImpExcelFile().impExcel_QueryCurrentKey(searchList);
                    } else if (session.get("ModuleType") == "QueryArchivedKey") {
                        session.remove("ModuleType");
                        return new ImpExcelFile().impExcel_QueryArchivedKey(searchList);
                    }
                }
            } else if (impExcel) {
                // An export with no rows sets excelNull to "true" for the view instead of
                // producing a file.
                excelNull = "true";
            }
        } catch (Exception e) {
            addActionError(e.getMessage());
        }
        if ("esc".equalsIgnoreCase(pager.getFrom())) {
            this.curPath=(getText("nav.keymanage") + ">>" + getText("nav.escrowgetkey"));
            return "esuccess";
        } else
            return SUCCESS;
    }

    /**
     * execute reads the pager's total row count after this returns, so the page count depends on
     * what the search leaves in the pager.
     */
    abstract protected List doSearch() throws Exception;

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public List getResultList() {
        return resultList;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setResultList(List resultList) {
        this.resultList = resultList;
    }

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public static String getSUBMIT_TYPE_BACK() {
        return SUBMIT_TYPE_BACK;
    }

    public static String getSUBMIT_TYPE_PAGE() {
        return SUBMIT_TYPE_PAGE;
    }

    public static String getSUBMIT_TYPE_SEARCH() {
        return SUBMIT_TYPE_SEARCH;
    }

    public Map<String, String> getRadios() {
        radios.put("current", getText("forcurrentkey"));
        radios.put("achived", getText("forarchivedkey"));
        return radios;
    }

    public void setRadios(Map<String, String> radios) {
        this.radios = radios;
    }

    public String getLeftInput() {
        return leftInput;
    }

    public void setLeftInput(String leftInput) {
        this.leftInput = leftInput;
    }

    public String getPagerRow() {
        return pagerRow;
    }

    public void setPagerRow(String pagerRow) {
        this.pagerRow = pagerRow;
    }



    /**
     * 判断subject中是否包含保留字符
     *
     * @param subject
     * @return true:不包含 false:包含
     */
    public boolean checkLdapDN(String subject)
    {

        char tmp;
        boolean f=true;
        // The loop stops at the first reserved character, so "cn=a+b" returns false at '+'. An
        // empty subject returns true, and a null one throws NullPointerException.
        char[] valueChars = subject.toCharArray();
        for (int i=0; i<valueChars.length;i++) {
            tmp=valueChars[i];

            if (  tmp== '+' || tmp== ';' || tmp== '"'

                    || tmp== '\\'||  tmp=='/' || tmp== '#' || tmp== ':'  ||tmp== '*' ||tmp== '?' ||tmp=='<' ||tmp=='>'||tmp=='|')   //一般不容易在subject中包含的字符
                    {
                f= false;
                break;
            }
        }
        return f;
    }


}
