/*
 * Holds the filter values of a key query form as strings: subject, serial number, status,
 * proposer, key algorithm with per-algorithm sizes, and three date windows for use, generation and
 * archiving. The constructor presets every window to the span from one year ago to today in
 * yyyy/MM/dd form and sets the action type to query, so a form shown before any input already
 * carries a one-year range. Setters store values as given, except the subject and serial number
 * setters, which trim and log them.
 */
package cn.com.talvevo.pki.web.km.key;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryParam {
	private static final Logger log = LoggerFactory.getLogger ( QueryParam.class );
	
	/**
	 * Default action type assigned by the constructor; setActionType can replace it with any
	 * string.
	 */
	public static final String ACTION_TYPE_QUERY = "query";
	
	private String subject;
	private boolean exactQuery;
	private String proposer;
	private String status;
	private String sn;
	private String keytype;
	private String keysize;
	/**
	 * One size field per algorithm, so a form can keep a separate chosen size for RSA, ECC and SM2
	 * alongside the generic keysize.
	 */
	private String keysize_RSA;
	private String keysize_ECC;
	private String keysize_SM2;
	/**
	 * All six window bounds are text, not dates; values passed to their setters are stored
	 * unchecked, so any format other than the constructor's yyyy/MM/dd is up to the caller.
	 */
	private String useStartTime ;
	private String useEndTime ;
	private String genStartTime;
	private String genEndTime;
	private String archStartTime;
	private String archEndTime;
	private String keybytype;
	private String userActionName;
	private String actionType;
	
	
	public QueryParam () {	
		Date today = new Date ();
		GregorianCalendar gc = new GregorianCalendar ();
		gc.setTime ( today );
		// Calendar.add moves back one year and clamps the day when it does not exist in that year,
		// so a leap day becomes the 28th of February.
		gc.add ( Calendar.YEAR, -1 );
		// Setting year, month and day to the values just read leaves the calendar unchanged, time
		// of day included; only the date part is formatted below.
		gc.set ( gc.get ( Calendar.YEAR ), gc.get ( Calendar.MONTH ), gc.get ( Calendar.DATE ) );
		// The pattern gives a zero-padded four-digit year, two-digit month and two-digit day
		// separated by slashes.
		SimpleDateFormat sf = new SimpleDateFormat ( "yyyy/MM/dd" );
		String starttime = sf.format ( gc.getTime () );
		String endtime = sf.format ( today );
		// The same start and end strings seed all three windows, so each starts as one year back
		// up to today.
		this.genStartTime = starttime;
		this.genEndTime = endtime;
		this.useStartTime = starttime;
		this.useEndTime = endtime;
		this.archStartTime = starttime;
		this.archEndTime = endtime;
		actionType = ACTION_TYPE_QUERY;
	}
	
	public boolean isExactQuery ( ) {
		return exactQuery;
	}

	public void setExactQuery ( boolean exactQuery ) {
		this.exactQuery = exactQuery;
	}

	public String getSn () {
		return sn;
	}

	public void setSn ( String sn ) {
		long beginTime = System.currentTimeMillis ();
		log.info ( "BEGIN INPARAM:String sn=" + sn );
		// trim needs a non-null argument: a null sn throws NullPointerException here, before the
		// closing log line, and the field keeps its old value.
		this.sn = ((sn).trim ());
		long endTime = System.currentTimeMillis () - beginTime;
		log.info ( "END TOTALTIME:" + endTime + " " );
	}

	public String getStatus () {
		return status;
	}

	public void setStatus ( String status ) {
		this.status = (status);
	}

	public String getSubject () {
		return subject;
	}

	public void setSubject ( String subject ) {
		long beginTime = System.currentTimeMillis ();
		log.info ( "BEGIN INPARAM:String subject=" + subject );
		// Same rule as setSn: leading and trailing whitespace is removed, and a null subject
		// throws NullPointerException.
		this.subject = ((subject).trim ());
		long endTime = System.currentTimeMillis () - beginTime;
		log.info ( "END TOTALTIME:" + endTime + " " );
	}

	public String getActionType () {
		return actionType;
	}

	public void setActionType ( String actionType ) {
		this.actionType = (actionType);
	}

	public String getProposer () {
		return proposer;
	}

	public void setProposer ( String proposer ) {
		this.proposer = (proposer);
	}

	public String getKeytype () {
		return keytype;
	}

	public void setKeytype ( String keytype ) {
		this.keytype = (keytype);
	}

	public String getKeysize () {
		return keysize;
	}
	
	public String getKeysize_RSA () {
		return keysize_RSA;
	}

	public void setKeysize_RSA ( String keysize_RSA ) {
		this.keysize_RSA = (keysize_RSA);
	}
	
	public String getKeysize_ECC () {
		return keysize_ECC;
	}

	public void setKeysize_ECC ( String keysize_ECC ) {
		this.keysize_ECC = (keysize_ECC);
	}
	
	public String getKeysize_SM2 () {
		return keysize_SM2;
	}

	public void setKeysize_SM2 ( String keysize_SM2 ) {
		this.keysize_SM2 = (keysize_SM2);
	}

	public void setKeysize ( String keysize ) {
		this.keysize = (keysize);
	}

	public String getUseStartTime () {
		return useStartTime;
	}

	public void setUseStartTime ( String useStartTime ) {
		this.useStartTime = useStartTime;
	}

	public String getUseEndTime () {
		return useEndTime;
	}

	public void setUseEndTime ( String useEndTime ) {
		this.useEndTime = useEndTime;
	}

	public String getGenStartTime () {
		return genStartTime;
	}

	public void setGenStartTime ( String genStartTime ) {
		this.genStartTime = genStartTime;
	}

	public String getGenEndTime () {
		return genEndTime;
	}

	public void setGenEndTime ( String genEndTime ) {
		this.genEndTime = genEndTime;
	}

	public String getArchStartTime () {
		return archStartTime;
	}

	public void setArchStartTime ( String archStartTime ) {
		this.archStartTime = archStartTime;
	}

	public String getArchEndTime () {
		return archEndTime;
	}

	public void setArchEndTime ( String archEndTime ) {
		this.archEndTime = archEndTime;
	}

	public String getKeybytype () {
		return keybytype;
	}

	public void setKeybytype ( String keybytype ) {
		this.keybytype = keybytype;
	}

	public String getUserActionName () {
		return userActionName;
	}

	public void setUserActionName ( String userActionName ) {
		this.userActionName = (userActionName);
	}
}
