/*
 * Counts stored keys grouped by algorithm and key size, optionally filtered by one algorithm and
 * one size, and either shows the counts or hands them to an Excel export. The chosen algorithm
 * picks which of the three per-algorithm size fields is read; the generic keysize field is not
 * read by execute. Failures, whether thrown or reported by the response, return to the input view,
 * while success returns "success" or the export's own result name.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.key.request.StatisticStoredKeyRequest;
import cn.com.talvevo.pki.km.key.response.StatisticStoredKeyResponse;
import cn.com.talvevo.pki.km.key.vo.StatisticStoredKeyBean;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.km.ImpExcelFile;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatStoredKeyAction extends BaseAction {
	private static final Logger log = LoggerFactory.getLogger ( StatStoredKeyAction.class );
	private static final long serialVersionUID = 4307753992176707968L;
	private String keytype;
	private String keysize;
	private String keysize_RSA;// 密钥长度RSA
	private String keysize_ECC;// 密钥长度ECC
	private String keysize_SM2;// 密钥长度SM2
	/**
	 * Set to "true" by both input and execute before any request is sent, so the page sees true
	 * even when the query fails.
	 */
	private String flag = "false";
	/**
	 * Filled from the response's count list on success; a failed query leaves it as it was.
	 */
	private List<StatisticStoredKeyBean> list = null;
	/**
	 * When true and the count list is not empty, execute returns the export result instead of
	 * showing the table.
	 */
	private boolean impExcel;
	/**
	 * Set to "true" only when export was asked for but the query returned no rows.
	 */
	private String excelNull;

	public boolean isImpExcel () {
		return impExcel;
	}
	
	public void setImpExcel ( boolean impExcel ) {
		this.impExcel = impExcel;
	}
	
	public String getExcelNull () {
		return excelNull;
	}
	
	public void setExcelNull ( String excelNull ) {
		this.excelNull = excelNull;
	}
	
	@Override
	public String input () {

		long beginTime = System.currentTimeMillis ();
		log.info ( "BEGIN INPARAM:" );
		// Only the singleton is fetched here; its return value is not kept.
		InternalConfig.getInstance ();
		flag = "true";
		long endTime = System.currentTimeMillis () - beginTime;
		log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input" );
		return "input";
	}

	public String execute () {

		long beginTime = System.currentTimeMillis ();
		log.info ( "BEGIN INPARAM:" );
		curPath = getText ( "nav.keymanage" ) + ">>" + getText ( "nav.statisticstoredkey" );
		Response response;
		StatisticStoredKeyRequest request = new StatisticStoredKeyRequest ();
		InternalConfig.getInstance ();
		flag = "true";
		// keytype "all" clears both filters. For RSA, ECC or SM2 the algorithm becomes the filter
		// and the matching size field decides the size: "all" clears it, anything else must parse
		// as an int, so "2048" filters on size 2048 while "abc" throws NumberFormatException
		// outside the try below. Any other keytype, null included, calls neither filter setter.
		if ( "all".equals ( keytype ) ) {
			request.setWhereKeyAlgo ( null );
			request.setWhereKeySize ( null );
		} else if ( "RSA".equals ( keytype ) ) {
			request.setWhereKeyAlgo ( keytype );
			if ( "all".equals ( keysize_RSA ) ) {
				request.setWhereKeySize ( null );
			} else {
				request.setWhereKeySize ( Integer.parseInt ( keysize_RSA ) );
			}
		} else if ( "ECC".equals ( keytype ) ) {
			request.setWhereKeyAlgo ( keytype );
			if ( "all".equals ( keysize_ECC ) ) {
				request.setWhereKeySize ( null );
			} else {
				request.setWhereKeySize ( Integer.parseInt ( keysize_ECC ) );
			}
		} else if ( "SM2".equals ( keytype ) ) {
			request.setWhereKeyAlgo ( keytype );
			if ( "all".equals ( keysize_SM2 ) ) {
				request.setWhereKeySize ( null );
			} else {
				request.setWhereKeySize ( Integer.parseInt ( keysize_SM2 ) );
			}
		}
		// Grouping by both columns makes each returned row one algorithm and size pair with its
		// count.
		request.setGroupKeyAlgo ( true );
		request.setGroupKeySize ( true );
		// Errors here return "input", keeping the form on screen with the message rather than
		// showing an empty result.
		try {
			response = ( Response ) connector.doBusiness ( request );
		} catch ( Exception e ) {
			log.error ( "", e );
			String[] err = new String[]{"8399998", getText ( "errMsg" ) };
			this.addActionError ( getText ( "errMsgFormat", err ) );
			long endTime = System.currentTimeMillis () - beginTime;
			log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input" );
			return "input";
		}

		if ( !response.getErr ().equals ( "0" ) ) {
			String[] errMsg = new String[]{response.getErr (), response.getMsg (),};
			this.addActionError ( getText ( "errMsgFormat", errMsg ) );
			this.errList = this.getErr ( response );
			long endTime = System.currentTimeMillis () - beginTime;
			log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input" );
			return "input";
		} else {
			StatisticStoredKeyResponse statisticStoredKeyResponse = ( StatisticStoredKeyResponse ) response;
			list = statisticStoredKeyResponse.getCountList ();
			// A non-empty list with export asked for ends the request with whatever result name
			// impExcel_QueryTotalKey returns; an empty list with export sets excelNull and falls
			// through to the normal success view.
			if ( list.size () > 0 && this.impExcel ) {
				ImpExcelFile obj = new ImpExcelFile ();
				String returnString = obj.impExcel_QueryTotalKey ( list );
				long endTime = System.currentTimeMillis () - beginTime;
				log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString );
				return returnString;
			} else if ( this.impExcel ) {
				this.excelNull = "true";
			}
		}
		long endTime = System.currentTimeMillis () - beginTime;
		log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success" );
		return "success";
	}

	public String getKeytype () {
		return keytype;
	}

	public void setKeytype ( String keytype ) {
		this.keytype = keytype;
	}

	public String getKeysize () {
		return keysize;
	}

	public void setKeysize ( String keysize ) {
		this.keysize = keysize;
	}

	public List<StatisticStoredKeyBean> getList () {
		return list;
	}

	public void setList ( List<StatisticStoredKeyBean> list ) {
		this.list = list;
	}

	public String getKeysize_RSA () {
		return keysize_RSA;
	}

	public void setKeysize_RSA ( String keysize_RSA ) {
		this.keysize_RSA = keysize_RSA;
	}

	public String getKeysize_ECC () {
		return keysize_ECC;
	}

	public void setKeysize_ECC ( String keysize_ECC ) {
		this.keysize_ECC = keysize_ECC;
	}

	
	public String getKeysize_SM2() {
		return keysize_SM2;
	}

	public void setKeysize_SM2(String keysize_SM2) {
		this.keysize_SM2 = keysize_SM2;
	}

	
	public String getFlag () {
		return flag;
	}

	public void setFlag ( String flag ) {
		this.flag = flag;
	}

}
