/*
 * Builds .xls spreadsheets with the jxl library from lists of certificate records, operation and
 * console log entries, and certificate and operation statistics, then streams each one to the
 * current Struts2 HTTP response as a file attachment. The constructor reads an INI-style file once
 * into a map from section name to an ordered key-to-title map. Each export method looks up its own
 * section, writes the titles as row 0 and then one row per record, choosing each cell's value by
 * matching the key against field names. impExcelFileFUN picks a record exporter from the runtime
 * type of the first list element and two flags that must be set on the instance beforehand; the
 * statistics exporters are separate entry points it never reaches. Every export builds the whole
 * workbook in memory, sets headers, writes the bytes and returns null on every path, so the
 * spreadsheet reaches the caller only through the response.
 */
package cn.com.talvevo.pki.web.ca;

import cn.com.talvevo.pki.audit.ca.dao.model.CertCountInfoValueBean;
import cn.com.talvevo.pki.audit.ca.dao.model.CertStatusStatParams;
import cn.com.talvevo.pki.audit.ca.dao.model.ConsoleOptLog;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.ca.dao.model.OptTypeCountInfoValueBean;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.util.time.JITTime;

import com.opensymphony.xwork2.ActionSupport;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description excel文件导出
 */
public class ImpExcelFile extends ActionSupport{
	/**
	 * Shared by every method for the BEGIN/END trace lines. The BEGIN line concatenates the whole
	 * input list, so its toString output, one entry per record, lands in the log on each export.
	 */
	private static final Logger log = LoggerFactory.getLogger(ImpExcelFile.class); 

	/**
	 * Set by the first getInstance call and reused afterwards, so the configuration file is read
	 * once for all callers that go through getInstance.
	 */
	private static ImpExcelFile instance = null;

	/**
	 * A relative path, so java.io.File resolves it against the JVM's working directory, not
	 * against the web application's folder.
	 */
	private static String IMPEXCELCONFIGFILEPATH = "./config/ca/impExcelConfig.ini";
	
	/** 配置节名 -> 该节中字段与标题的对应 */
	private HashMap impExcelMap = new HashMap();
	
	/** 证书是否是从证书归档中导出 */
	private boolean isAtchCert = false;
	/** 用于日志，0：操作日志，1：操作归档日志*/
	private int iArchOrLogInfo = 0;
	public int getiArchOrLogInfo() {
		return iArchOrLogInfo;
	}
	/**
	 * Only the value 1 changes dispatch in impExcelFileFUN: OperationLogBean lists then use the
	 * archive-log section and method, and any other value (0 included) selects the live
	 * operation-log export.
	 */
	public void setiArchOrLogInfo(int iArchOrLogInfo) {
		this.iArchOrLogInfo = iArchOrLogInfo;
	}

	/**
	 * @return the isAtchCert
	 */
	public boolean isAtchCert() {
		return isAtchCert;
	}
	/**
	 * @param isAtchCert the isAtchCert to set
	 */
	public void setAtchCert(boolean isAtchCert) {
		// The flag lives on the instance and stays set for later impExcelFileFUN calls until it is
		// reset, which matters when the instance comes from getInstance and is shared.
		this.isAtchCert = isAtchCert;
	}

	/**
	 * 获取ImpExcelFile实例
	 * 
	 * @return ImpExcelFile
	 */
	public static ImpExcelFile getInstance() {
		// Lazy creation: the constructor, and so the configuration read, runs only when no
		// instance exists yet; every later call returns that same object with whatever flags
		// earlier callers left on it.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// A plain null check with no locking; the returned object is the one stored in the static
		// field at that moment.
		if (instance == null)
		{
			instance = new ImpExcelFile();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:ImpExcelFile="+instance);
		return instance;
	}

	
	/**
	 * 读取导出配置文件
	 */
	public ImpExcelFile() {
		// Name of the section being read; it is paired with keyMap_temp and stored only when the
		// next header or the end of the file is reached.
		String impExcelName_temp = null;	// 配置节名
		// Stays null until the first "[...]" header, so key lines above any header have no map to
		// go into.
		LinkedMap keyMap_temp = null;	// 该节中字段与标题的对应

		// Any exception, such as a missing file, is caught below. Sections stored so far are kept,
		// and an export whose section is absent later fails on a null map and sends nothing.
		try {
			/** 读取路径为 IMPEXCELCONFIGFILEPATH 的配置文件，其内容作为导出的标题 */
			File file = new File(IMPEXCELCONFIGFILEPATH); 
			// FileReader decodes with the default charset, so the Chinese section names only match
			// the literals used by the export methods when that charset matches the file's
			// encoding.
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String line ; 
			while((line = bufferedReader.readLine()) != null){ 
				// Trimming first means that indented headers, comments and key lines are still
				// recognised, and that a blank line becomes empty and matches none of the branches
				// below.
				line = line.trim();// 去掉两边的空格

				// Only a leading '#' marks a comment; a '#' later in a key line stays part of its
				// key or value.
				if ( line.startsWith("#") )		// 跳过注释
					continue;
				else if ( line.startsWith("[") && line.endsWith("]") ) {
					// A new header closes the previous section. A section name that appears twice
					// replaces the earlier map in impExcelMap.
					if ( keyMap_temp != null )
						impExcelMap.put(impExcelName_temp, keyMap_temp);
					// Strips the brackets, so "[证书信息]" gives the section name 证书信息, which
					// impExcel_CertInfo looks up.
					impExcelName_temp = line.substring(1, line.length() - 1);
					// LinkedMap keeps keys in the order they appear in the file, and that order
					// becomes the column order of the export.
					keyMap_temp = new LinkedMap();

				} else if ( line.indexOf('=') >= 0 ) {
					// The split is on every '='. For example, "a=b=c" keeps only "a" -> "b". A
					// line such as "a=" yields a single element and is stored with an empty value.
					String[] arrayLine = line.trim().split("=");
					// A line made only of '=' characters splits into zero elements, so "=" is
					// skipped here instead of failing on arrayLine[0].
					if (arrayLine.length != 0) {
						// The key is the field name an export method matches and the value is the
						// column title. A key line before any header hits a null keyMap_temp, and
						// the resulting exception ends loading through the catch below.
						keyMap_temp.put(arrayLine[0], arrayLine.length > 1 ? arrayLine[1] : "");
					}
				}
			}
			// The last section has no following header to store it, so it is stored here after the
			// loop.
			if ( keyMap_temp != null )
				impExcelMap.put(impExcelName_temp, keyMap_temp);
			bufferedReader.close();
		} catch (Exception e) {
			log.error("", e); 
		}

	}
	
	/**
	 * Entry point for record exports. Only the first element's type is checked, so every element
	 * must be of that same type; a different element later in the list makes the chosen exporter's
	 * cast fail, which is logged there and leaves the response empty. The result is whatever the
	 * chosen exporter returns, which is null on all of its paths.
	 */
	public String impExcelFileFUN(List list)
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list="+list);

		// A null or empty list returns before any spreadsheet or header is produced, so the
		// response is left untouched.
		if (null == list || list.size() <= 0)
		{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
			return null;
		}

		/** 利用list中的第一个元素的类型来判断是哪一种excel文件 */
		Object element = list.get(0);

		// The archive checks must come before the plain instanceof checks, because archived and
		// live records share the same class; swapping the order would make the flags never take
		// effect.
		String fileName = null;
		// 证书导出都在这个方法中进行
		if ( isAtchCert && element instanceof CertInfo)
		{
			fileName = impExcel_CertArchInfo(list);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+fileName);
			return fileName;
		}
		else if (element instanceof CertInfo)
		{
			fileName = impExcel_CertInfo(list);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+fileName);
			return fileName;
		}
		else if (iArchOrLogInfo == 1 && element instanceof OperationLogBean) 
		{
			// The archive-log layout reads section 归档日志 and has no clientIp branch, so a clientIp
			// key in that section produces an empty column.
			fileName = impExcel_OperationArcLogBean(list);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+fileName);
			return fileName;	
		}
		else if (element instanceof OperationLogBean) 
		{
			fileName = impExcel_OperationLogBean(list);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+fileName);
			return fileName;	
		}
		else if (element instanceof ConsoleOptLog) 
		{
			// Console logs have no archive variant, so neither flag affects this branch.
			fileName = impExcel_ConsoleOptLog (list);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+fileName);
			return fileName;	
		}
		// Any other element type falls through here: nothing is written and null is returned.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
		return null;
	}
	
	/**
	 * 证书信息导出
	 * @param list
	 * @return
	 */
	public String impExcel_CertInfo(List list) {
		// Exports certificate records using section 证书信息. The workbook is filled in a byte buffer,
		// closed, and only then copied to the response, so a failure while filling sends nothing.
		// The method returns null on every path.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list="+list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream(); // 字节输出流
			// jxl writes into the in-memory buffer os; nothing reaches the client until the bytes
			// are copied into the response below.
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("CertInfos", 0);
			/* 证书字段匹配 */
			LinkedMap certMap = (LinkedMap)impExcelMap.get("证书信息");
			// If section 证书信息 was not loaded, certMap is null and this call throws; the exception
			// is caught at the end of the method and nothing is sent.
			Set keyset = certMap.keySet();

			/* 写标题 */
			String name = null;
			int cell = 0;
			// Writes the title row at row 0: one column per configured key, in file order, with
			// the key's value as the title.
			Iterator iterator = keyset.iterator();
			while (iterator.hasNext()) {
				name = (String) iterator.next();
				sheet.addCell(new Label(cell, 0, (String) certMap.get(name)));
				cell++;
			}

			// Data goes to row + 1 because row 0 holds the titles. With the 0xffff cap, a
			// 70000-element list exports elements 0..65534 into sheet rows 1..65535 and drops the
			// rest.
			for (int row = 0; row < list.size() && row < 0xffff; row++) // row为数据行号，最多导出65535行
			{
				cell = 0;
				// The cast is unchecked, so a list element of another type throws here; the catch
				// below logs it and the client gets no file.
				CertInfo bean = (CertInfo) list.get(row);
	    		iterator = keyset.iterator();
				while (iterator.hasNext()) {
					name = (String) iterator.next();
				
					/**
					 * 流水号对应的字段为certSN
					 */
					if (name.equalsIgnoreCase("certSN")) {
						// Keys are matched with equalsIgnoreCase, so CERTSN or certsn in the
						// configuration file selects this column too.
						sheet.addCell(new Label(cell, row + 1, bean.getCertSN()));
					}
					/**
					 * 授权码对应的字段为authCode
					 */
					else if (name.equalsIgnoreCase("authCode")) {
						sheet.addCell(new Label(cell, row + 1, bean.getAuthCode()));
					}
					/**
					 * 模板对应的字段为ctmlName
					 */
					else if (name.equalsIgnoreCase("ctmlName")) {
						sheet.addCell(new Label(cell, row + 1, bean.getCtmlName()));
					}
					/**
					 * 主题对应的字段为subject
					 */
					else if (name.equalsIgnoreCase("subject")) {
						sheet.addCell(new Label(cell, row + 1, bean.getSubject()));
					}
					/**
					 * 证书拥有人对应的字段为commonname
					 */
					else if (name.equalsIgnoreCase("commonname")) {
						sheet.addCell(new Label(cell, row + 1, bean.getCommonname()));
					}
					/**
					 * 有效期从 对应的字段为notBefore
					 */
					else if (name.equalsIgnoreCase("notBefore")) {
						// Time fields go through getFormattedTime, which shows 0 as "0" and
						// formats any other value with JITTime.
						sheet.addCell(new Label(cell, row + 1, getFormattedTime(bean.getNotBefore())));
					}
					/**
					 * 有效期到 对应的字段为notAfter
					 */
					else if (name.equalsIgnoreCase("notAfter")) {
						sheet.addCell(new Label(cell, row + 1, getFormattedTime(bean.getNotAfter())));
					}
					/**
					 * 有效期 对应的字段为validity
					 */
					else if (name.equalsIgnoreCase("validity")) {
						// Numeric fields are turned into text with String.valueOf, so every cell
						// in this sheet is a text Label, not a number cell.
						sheet.addCell(new Label(cell, row + 1, String.valueOf(bean.getValidity())));
					}
					/**
					 * 申请人对应的字段为applicant
					 */
					else if (name.equalsIgnoreCase("applicant")) {
						sheet.addCell(new Label(cell, row + 1, bean.getApplicant()));
					}
					/**
					 * 对应的字段为cdpid
					 */
					else if (name.equalsIgnoreCase("cdpid")) {
						sheet.addCell(new Label(cell, row + 1, String.valueOf(bean.getCdpid())));
					}
					/**
					 * 签发时间 对应的字段为createTime
					 */
					else if (name.equalsIgnoreCase("createTime")) {
						sheet.addCell(new Label(cell, row + 1, getFormattedTime(bean.getCreateTime())));
					}
					/**
					 * 归档时间对应的字段为archivetime
					 */
					else if (name.equalsIgnoreCase("archivetime")) {
						sheet.addCell(new Label(cell, row + 1, getFormattedTime(bean.getArchivetime())));
					}
					/**
					 * 证书状态 对应的字段为certStatus
					 */
					else if (name.equalsIgnoreCase("certStatus")) {
						// The status value is used as a resource key for ActionSupport.getText, so
						// the cell shows the localized text for that key.
						sheet.addCell(new Label(cell, row + 1, getText(bean.getCertStatus())));
						
					}
					/**
					 * 吊销原因 对应的字段为revokeReason
					 */
					else if (name.equalsIgnoreCase("revokeReason")) {
						// 吊销原因
						sheet.addCell(new Label(cell, row + 1, bean.getRevokeReason()));
					}
					/**
					 * 描述 对应的字段为revokeDesc
					 */
					else if (name.equalsIgnoreCase("revokeDesc")) {
						sheet.addCell(new Label(cell, row + 1, bean.getRevokeDesc()));
					}
					/**
					 * 吊销时间 对应的字段为revokeTime
					 */
					else if (name.equalsIgnoreCase("revokeTime")) {
						sheet.addCell(new Label(cell, row + 1, 
								getFormattedTime(bean.getRevokeTime())));
					}
					/**
					 * 授权码更新时间 对应的字段为authCodeUpdateTime
					 */
					else if (name.equalsIgnoreCase("authCodeUpdateTime")) {
						sheet.addCell(new Label(cell, row + 1, 
								getFormattedTime(bean.getAuthCodeUpdateTime())));
					}
					/**
					 * 原始SN 对应的字段为oldSN
					 */
					else if (name.equalsIgnoreCase("oldSN")) {
						sheet.addCell(new Label(cell, row + 1, bean.getOldSN()));
					}
					/**
					 * 双证书SN 对应的字段为doublecertsn
					 */
					else if (name.equalsIgnoreCase("doublecertsn")) {
						sheet.addCell(new Label(cell, row + 1, bean.getDoublecertsn()));
					}					
					/**
					 * 原始双证书SN 对应的字段为olddoublecertsn
					 */
					else if (name.equalsIgnoreCase("olddoublecertsn")) {
						sheet.addCell(new Label(cell, row + 1, bean.getOlddoublecertsn()));
					}	
					// The column advances for every configured key, even one that matched no
					// branch, so an unknown key leaves an empty column under its title and keeps
					// later columns aligned with the header.
					cell ++;
				}
			}
			// write() serialises the sheets into os and close() finishes the workbook; both must
			// run before os is read, or the buffer holds an incomplete file.
			workbook.write();
			workbook.close();

			// 将excel文件下载到电脑上

			HttpServletResponse response = ServletActionContext.getResponse();
			// Headers are added before any body bytes, because once body output commits the
			// response, later headers no longer reach the client.
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition",
					"attachment; filename=CertInfos.xls");
			// The length comes from the buffered bytes, so a 20480-byte workbook sends
			// content-length 20480, matching exactly what the next write sends.
			response.addHeader("content-length", Integer.toString(os
					.toByteArray().length));
			try {
				// The whole file goes out in one write from the buffer.
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				// A failed write is logged and ends the method with null; by then the headers may
				// already have been sent.
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
				return null;
			}
			os.close();
		} catch (Exception e) {
			// Catches failures from the steps above, such as a missing section, a cast error or a
			// jxl error. No body is written in those cases.
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
		// The success path also returns null; the file reaches the caller only through the HTTP
		// response.
		return null;
	}

	/**
	 * 归档证书信息导出
	 * @param list
	 * @return
	 */
	public String impExcel_CertArchInfo(List list) {
		// Same flow as impExcel_CertInfo, but it reads section 归档证书信息 and names the sheet and the
		// download ArchCertInfos. impExcelFileFUN reaches it only when isAtchCert is true.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list="+list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream(); // 字节输出流
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("ArchCertInfos", 0);
			/* 证书字段匹配 */
			LinkedMap certMap = (LinkedMap)impExcelMap.get("归档证书信息");
			// Throws if section 归档证书信息 is missing; the catch at the end of the method logs it and
			// nothing is sent.
			Set keyset = certMap.keySet();

			/* 写标题 */
			String name = null;
			int cell = 0;
			Iterator iterator = keyset.iterator();
			while (iterator.hasNext()) {
				name = (String) iterator.next();
				sheet.addCell(new Label(cell, 0, (String) certMap.get(name)));
				cell++;
			}

			// Same 65535-row cap as the live export; row 0 holds the titles, so data starts at row
			// 1.
			for (int row = 0; row < list.size() && row < 0xffff; row++) // row为数据行号，最多导出65535行
			{
				CertInfo bean = null;
				cell = 0;
				bean = (CertInfo) list.get(row);
	    		iterator = keyset.iterator();
				while (iterator.hasNext()) {
					name = (String) iterator.next();
				
					/**
					 * 流水号对应的字段为certSN
					 */
					if (name.equalsIgnoreCase("certSN")) {
						sheet.addCell(new Label(cell, row + 1, bean.getCertSN()));
					}
					/**
					 * 授权码对应的字段为authCode
					 */
					else if (name.equalsIgnoreCase("authCode")) {
						sheet.addCell(new Label(cell, row + 1, bean.getAuthCode()));
					}
					/**
					 * 模板对应的字段为ctmlName
					 */
					else if (name.equalsIgnoreCase("ctmlName")) {
						sheet.addCell(new Label(cell, row + 1, bean.getCtmlName()));
					}
					/**
					 * 主题对应的字段为subject
					 */
					else if (name.equalsIgnoreCase("subject")) {
						sheet.addCell(new Label(cell, row + 1, bean.getSubject()));
					}
					/**
					 * 证书拥有人对应的字段为commonname
					 */
					else if (name.equalsIgnoreCase("commonname")) {
						sheet.addCell(new Label(cell, row + 1, bean.getCommonname()));
					}
					/**
					 * 有效期从 对应的字段为notBefore
					 */
					else if (name.equalsIgnoreCase("notBefore")) {
						sheet.addCell(new Label(cell, row + 1, getFormattedTime(bean.getNotBefore())));
					}
					/**
					 * 有效期到 对应的字段为notAfter
					 */
					else if (name.equalsIgnoreCase("notAfter")) {
						sheet.addCell(new Label(cell, row + 1, getFormattedTime(bean.getNotAfter())));
					}
					/**
					 * 有效期 对应的字段为validity
					 */
					else if (name.equalsIgnoreCase("validity")) {
						sheet.addCell(new Label(cell, row + 1, String.valueOf(bean.getValidity())));
					}
					/**
					 * 申请人对应的字段为applicant
					 */
					else if (name.equalsIgnoreCase("applicant")) {
						sheet.addCell(new Label(cell, row + 1, bean.getApplicant()));
					}
					/**
					 * 对应的字段为cdpid
					 */
					else if (name.equalsIgnoreCase("cdpid")) {
						sheet.addCell(new Label(cell, row + 1, String.valueOf(bean.getCdpid())));
					}
					/**
					 * 签发时间 对应的字段为createTime
					 */
					else if (name.equalsIgnoreCase("createTime")) {
						sheet.addCell(new Label(cell, row + 1, getFormattedTime(bean.getCreateTime())));
					}
					/**
					 * 归档时间对应的字段为archivetime
					 */
					else if (name.equalsIgnoreCase("archivetime")) {
						sheet.addCell(new Label(cell, row + 1, getFormattedTime(bean.getArchivetime())));
					}
					/**
					 * 证书状态 对应的字段为certStatus
					 */
					else if (name.equalsIgnoreCase("certStatus")) {
						sheet.addCell(new Label(cell, row + 1, getText(bean.getCertStatus())));
						
					}
					/**
					 * 吊销原因 对应的字段为revokeReason
					 */
					else if (name.equalsIgnoreCase("revokeReason")) {
						// 吊销原因
						sheet.addCell(new Label(cell, row + 1, bean.getRevokeReason()));
					}
					/**
					 * 描述 对应的字段为revokeDesc
					 */
					else if (name.equalsIgnoreCase("revokeDesc")) {
						sheet.addCell(new Label(cell, row + 1, bean.getRevokeDesc()));
					}
					/**
					 * 吊销时间 对应的字段为revokeTime
					 */
					else if (name.equalsIgnoreCase("revokeTime")) {
						sheet.addCell(new Label(cell, row + 1, 
								getFormattedTime(bean.getRevokeTime())));
					}
					/**
					 * 授权码更新时间 对应的字段为authCodeUpdateTime
					 */
					else if (name.equalsIgnoreCase("authCodeUpdateTime")) {
						sheet.addCell(new Label(cell, row + 1, 
								getFormattedTime(bean.getAuthCodeUpdateTime())));
					}
					/**
					 * 原始SN 对应的字段为oldSN
					 */
					else if (name.equalsIgnoreCase("oldSN")) {
						sheet.addCell(new Label(cell, row + 1, bean.getOldSN()));
					}
					/**
					 * 双证书SN 对应的字段为doublecertsn
					 */
					else if (name.equalsIgnoreCase("doublecertsn")) {
						sheet.addCell(new Label(cell, row + 1, bean.getDoublecertsn()));
					}					
					/**
					 * 原始双证书SN 对应的字段为olddoublecertsn
					 */
					else if (name.equalsIgnoreCase("olddoublecertsn")) {
						sheet.addCell(new Label(cell, row + 1, bean.getOlddoublecertsn()));
					}	
					// As in the live export, every key advances the column whether or not a branch
					// matched, which keeps data cells under their titles.
					cell ++;
				}
			}
			workbook.write();
			workbook.close();

			// 将excel文件下载到电脑上

			HttpServletResponse response = ServletActionContext.getResponse();
			// Headers come before the body write, for the same reason as in the live certificate
			// export.
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition",
					"attachment; filename=ArchCertInfos.xls");
			response.addHeader("content-length", Integer.toString(os
					.toByteArray().length));
			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
		return null;
	}

	/**
	 * 证书实时操作日志导出
	 * @param list
	 * @return
	 */
	public String impExcel_OperationLogBean(List list) {
		// Exports live operation-log entries using section 操作日志, one row per OperationLogBean,
		// following the same buffer, close and copy-to-response flow as the certificate exports.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list="+list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream(); // 字节输出流
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("OperationLogs", 0);
			/* 日志字段匹配 */
			LinkedMap certMap = (LinkedMap)impExcelMap.get("操作日志");
			// Section 操作日志 must exist, or this throws and the catch below ends the export with
			// nothing sent.
			Set keyset = certMap.keySet();

			/* 写标题 */
			String name = null;
			int cell = 0;
			Iterator iterator = keyset.iterator();
			while (iterator.hasNext()) {
				name = (String) iterator.next();
				sheet.addCell(new Label(cell, 0, (String) certMap.get(name)));
				cell++;
			}

			// Caps data at sheet rows 1..65535; entries past index 65534 are not exported.
			for (int row = 0; row < list.size() && row < 0xffff; row++) // row为数据行号，最多导出65535行
			{
				OperationLogBean bean = (OperationLogBean) list.get(row);
				cell = 0;
	    		iterator = keyset.iterator();
				while (iterator.hasNext()) {
					name = (String) iterator.next();
				
					/**
					 * 操作员流水号对应的字段为operatorSn
					 */
					if (name.equalsIgnoreCase("operatorSn")) {
						sheet.addCell(new Label(cell, row + 1, bean.getOperatorSn()));
					}
					/**
					 * 操作员主题对应的字段为operatorSubject
					 */
					else if (name.equalsIgnoreCase("operatorSubject")) {
						sheet.addCell(new Label(cell, row + 1, bean.getOperatorSubject()));
					}
					/**
					 * 操作对象id对应的字段为objectId
					 */
					else if (name.equalsIgnoreCase("objectId")) {
						sheet.addCell(new Label(cell, row + 1, bean.getObjectId()));
					}
					/**
					 * 操作对象类型描述 对应的字段为objectType
					 */
					else if (name.equalsIgnoreCase("objectType")) {
						// Object and operation types are resource keys resolved through
						// ActionSupport.getText, not raw values.
						sheet.addCell(new Label(cell, row + 1, getText(bean.getObjectType())));
					}
					/**
					 * 操作类型描述 对应的字段为optType
					 */
					else if (name.equalsIgnoreCase("optType")) {
						sheet.addCell(new Label(cell, row + 1, getText(bean.getOptType())));
					}
					/**
					 * 操作对象Ctml Name 对应的字段为objectCtmlName
					 */
					else if (name.equalsIgnoreCase("objectCtmlName")) {
						sheet.addCell(new Label(cell, row + 1, bean.getObjectCtmlName()));
					}
					/**
					 * 操作时间 对应的字段为optTime
					 */
					else if (name.equalsIgnoreCase("optTime")) {
						sheet.addCell(new Label(cell, row + 1, 
								getFormattedTime(bean.getOptTime())));
					}
					/**
					 * 客户端ip/地址 对应的字段为clientIp
					 */
					else if (name.equalsIgnoreCase("clientIp")) {
						sheet.addCell(new Label(cell, row + 1, bean.getClientIp()));
					}
					/**
					 * 操作结果 对应的字段为optResult
					 */
					else if (name.equalsIgnoreCase("optResult")) {
						// The result is looked up under a key built from it; an optResult of 0
						// reads the text for key "result_0".
						sheet.addCell(new Label(cell, row + 1, 
								getText("result_"+String.valueOf(bean.getOptResult()))));
						
					}
					/**
					 * 备注 对应的字段为optRemark
					 */
					else if (name.equalsIgnoreCase("optRemark")) {
						sheet.addCell(new Label(cell, row + 1, bean.getOptRemark()));
					}
					/**
					 * 归档时间 对应的字段为archiveTime
					 */
					else if (name.equalsIgnoreCase("archiveTime")) {
						// A null archive time is shown as "0", the same text getFormattedTime
						// gives for a zero time, so unarchived rows look alike in either case.
						if (bean.getArchiveTime() == null)
						{
							sheet.addCell(new Label(cell, row + 1, "0"));
						}else{
							sheet.addCell(new Label(cell, row + 1, 
									getFormattedTime(bean.getArchiveTime())));
						}
					}
					/**
					 * 审批结果 对应的字段为auditResult
					 */
					else if (name.equalsIgnoreCase("auditResult")) {
						// Null and any value below 1 both show as 未审核 (not reviewed); 1 or more
						// shows as 已审核 (reviewed). For example, 0 gives 未审核 and 2 gives 已审核.
						if (bean.getAuditResult() != null) {
							if (bean.getAuditResult() >= 1) {
								sheet.addCell(new Label(cell, row + 1, "已审核"));
							} else {
								sheet.addCell(new Label(cell, row + 1, "未审核"));
							}
						} else {
							sheet.addCell(new Label(cell, row + 1, "未审核")); // 未审核
						} 
					}

					// Advances for every key, including ones not handled above, such as a key
					// meant for another section.
					cell ++;
				}
			}
			workbook.write();
			workbook.close();

			// 将excel文件下载到电脑上

			HttpServletResponse response = ServletActionContext.getResponse();
			// The headers mirror the other exports; only the file name differs, here
			// OperationLogs.xls.
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition",
					"attachment; filename=OperationLogs.xls");
			response.addHeader("content-length", Integer.toString(os
					.toByteArray().length));
			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
		return null;
	}
	
	/**
	 * 证书操作日志归档日志导出
	 * @param list
	 * @return
	 */
	public String impExcel_OperationArcLogBean(List list) {
		// Archive counterpart of impExcel_OperationLogBean, selected when iArchOrLogInfo is 1. It
		// reads section 归档日志 and has no clientIp branch, but it uses the same sheet and download
		// name as the live log export.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list="+list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream(); // 字节输出流
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("OperationLogs", 0);
			/* 日志字段匹配 */
			LinkedMap certMap = (LinkedMap)impExcelMap.get("归档日志");
			// Throws if section 归档日志 was not loaded; the catch at the end of the method handles
			// it.
			Set keyset = certMap.keySet();

			/* 写标题 */
			String name = null;
			int cell = 0;
			Iterator iterator = keyset.iterator();
			while (iterator.hasNext()) {
				name = (String) iterator.next();
				sheet.addCell(new Label(cell, 0, (String) certMap.get(name)));
				cell++;
			}

			for (int row = 0; row < list.size() && row < 0xffff; row++) // row为数据行号，最多导出65535行
			{
				OperationLogBean bean = (OperationLogBean) list.get(row);
				cell = 0;
	    		iterator = keyset.iterator();
				while (iterator.hasNext()) {
					name = (String) iterator.next();
				
					/**
					 * 操作员流水号对应的字段为operatorSn
					 */
					if (name.equalsIgnoreCase("operatorSn")) {
						sheet.addCell(new Label(cell, row + 1, bean.getOperatorSn()));
					}
					/**
					 * 操作员主题对应的字段为operatorSubject
					 */
					else if (name.equalsIgnoreCase("operatorSubject")) {
						sheet.addCell(new Label(cell, row + 1, bean.getOperatorSubject()));
					}
					/**
					 * 操作对象id对应的字段为objectId
					 */
					else if (name.equalsIgnoreCase("objectId")) {
						sheet.addCell(new Label(cell, row + 1, bean.getObjectId()));
					}
					/**
					 * 操作对象类型描述 对应的字段为objectType
					 */
					else if (name.equalsIgnoreCase("objectType")) {
						sheet.addCell(new Label(cell, row + 1, getText(bean.getObjectType())));
					}
					/**
					 * 操作类型描述 对应的字段为optType
					 */
					else if (name.equalsIgnoreCase("optType")) {
						sheet.addCell(new Label(cell, row + 1, getText(bean.getOptType())));
					}
					/**
					 * 操作对象Ctml Name 对应的字段为objectCtmlName
					 */
					else if (name.equalsIgnoreCase("objectCtmlName")) {
						sheet.addCell(new Label(cell, row + 1, bean.getObjectCtmlName()));
					}
					/**
					 * 操作时间 对应的字段为optTime
					 */
					else if (name.equalsIgnoreCase("optTime")) {
						sheet.addCell(new Label(cell, row + 1, 
								getFormattedTime(bean.getOptTime())));
					}
					/**
					 * 操作结果 对应的字段为optResult
					 */
					else if (name.equalsIgnoreCase("optResult")) {
						// Same result-key scheme as the live log: the key is "result_" followed by
						// the numeric result.
						sheet.addCell(new Label(cell, row + 1, 
								getText("result_"+String.valueOf(bean.getOptResult()))));
						
					}
					/**
					 * 备注 对应的字段为optRemark
					 */
					else if (name.equalsIgnoreCase("optRemark")) {
						sheet.addCell(new Label(cell, row + 1, bean.getOptRemark()));
					}
					/**
					 * 归档时间 对应的字段为archiveTime
					 */
					else if (name.equalsIgnoreCase("archiveTime")) {
						// Null archive time prints "0", as in the live-log export.
						if (bean.getArchiveTime() == null)
						{
							sheet.addCell(new Label(cell, row + 1, "0"));
						}else{
							sheet.addCell(new Label(cell, row + 1, 
									getFormattedTime(bean.getArchiveTime())));
						}
					}
					/**
					 * 审批结果 对应的字段为auditResult
					 */
					else if (name.equalsIgnoreCase("auditResult")) {
						// Null counts as not reviewed, as do values below 1.
						if (bean.getAuditResult() != null) {
							if (bean.getAuditResult() >= 1) {
								sheet.addCell(new Label(cell, row + 1, "已审核"));
							} else {
								sheet.addCell(new Label(cell, row + 1, "未审核"));
							}
						} else {
							sheet.addCell(new Label(cell, row + 1, "未审核")); // 未审核
						} 
					}

					cell ++;
				}
			}
			workbook.write();
			workbook.close();

			// 将excel文件下载到电脑上

			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition",
					"attachment; filename=OperationLogs.xls");
			response.addHeader("content-length", Integer.toString(os
					.toByteArray().length));
			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
		return null;
	}
	
	/**
	 * 操作员日志导出
	 * @param list
	 * @return
	 */
	public String impExcel_ConsoleOptLog(List list) {
		// Exports console operator logs using section 系统日志. The configuration keys are the same
		// camel-case names as in the other log sections, but the bean's getters use lower-case
		// names such as getOpttype and getOpttime.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list="+list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream(); // 字节输出流
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("ConsoleOptLogs", 0);
			/* 日志字段匹配 */
			LinkedMap certMap = (LinkedMap)impExcelMap.get("系统日志");
			// Throws if section 系统日志 is missing, and the catch at the end of the method ends the
			// export.
			Set keyset = certMap.keySet();

			/* 写标题 */
			String name = null;
			int cell = 0;
			Iterator iterator = keyset.iterator();
			while (iterator.hasNext()) {
				name = (String) iterator.next();
				sheet.addCell(new Label(cell, 0, (String) certMap.get(name)));
				cell++;
			}

			for (int row = 0; row < list.size() && row < 0xffff; row++) // row为数据行号，最多导出65535行
			{
				ConsoleOptLog bean = (ConsoleOptLog) list.get(row);
				cell = 0;
	    		iterator = keyset.iterator();
				while (iterator.hasNext()) {
					name = (String) iterator.next();
				
					/**
					 * 操作员对应的字段为operator
					 */
					if (name.equalsIgnoreCase("operator")) {
						sheet.addCell(new Label(cell, row + 1, bean.getOperator()));
					}
					/**
					 * 操作类型描述 对应的字段为optType
					 */
					else if (name.equalsIgnoreCase("optType")) {
						// The operation type is resolved as a resource key via getText, as in the
						// certificate operation logs.
						sheet.addCell(new Label(cell, row + 1, getText(bean.getOpttype())));
					}
					/**
					 * 操作时间 对应的字段为optTime
					 */
					else if (name.equalsIgnoreCase("optTime")) {
						sheet.addCell(new Label(cell, row + 1, 
								getFormattedTime(bean.getOpttime())));
					}
					/**
					 * 客户端ip/地址 对应的字段为clientIp
					 */
					else if (name.equalsIgnoreCase("clientIp")) {
						sheet.addCell(new Label(cell, row + 1, bean.getClientIp()));
					}
					/**
					 * 操作结果 对应的字段为optResult
					 */
					else if (name.equalsIgnoreCase("optResult")) {
						// The key is "result_" plus the result; a value of 1 reads key "result_1".
						sheet.addCell(new Label(cell, row + 1, 
								getText("result_"+String.valueOf(bean.getOptresult()))));
						
					}
					/**
					 * 审批结果 对应的字段为auditResult
					 */
					else if (name.equalsIgnoreCase("auditResult")) {
						// Null or a value below 1 means not reviewed; 1 or more means reviewed.
						if (bean.getAuditResult() != null) {
							if (bean.getAuditResult() >= 1) {
								sheet.addCell(new Label(cell, row + 1, "已审核"));
							} else {
								sheet.addCell(new Label(cell, row + 1, "未审核"));
							}
						} else {
							sheet.addCell(new Label(cell, row + 1, "未审核")); // 未审核
						} 
					}

					cell ++;
				}
			}
			workbook.write();
			workbook.close();

			// 将excel文件下载到电脑上

			HttpServletResponse response = ServletActionContext.getResponse();
			// The same header sequence as the other exports, with ConsoleOptLogs.xls as the
			// download name.
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition",
					"attachment; filename=ConsoleOptLogs.xls");
			response.addHeader("content-length", Integer.toString(os
					.toByteArray().length));
			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
		return null;
	}


	/**
	 * 获取格式化时间
	 * 
	 * @param ltime
	 *            long 需要格式化时间
	 * @return String 格式化后的时间，ltime为0时返回"0"
	 */
	public String getFormattedTime(long ltime) {
		// Zero is treated as "no time" and printed as "0"; only non-zero values are handed to
		// JITTime for formatting.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long ltime="+ltime);
		// Checked before calling JITTime so that unset times print as "0" and are never formatted
		// as a real date.
		if (ltime == 0) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"0");
			return "0";
		}
		// Formatting is delegated entirely to JITTime, so its output format sets how every date
		// column in these spreadsheets looks.
		String returnString = JITTime.getFormattedTime(ltime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		return returnString;
	}
	
	
	/**
	 * Certificate-status statistics. list.get(0) must be a Map from template name to a Map from
	 * operator DN to CertCountInfoValueBean, and params decides whether the template and operator
	 * columns appear. It writes one row per template and operator pair, adds running totals, and
	 * finishes with a totals row after the data. An empty list throws at list.get(0), is logged,
	 * and nothing is sent.
	 */
	public String impExcel_CertstatusCount(List list,CertStatusStatParams params) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list="+list+", CertStatusStatParams params="+params);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream(); // 字节输出流
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("CertstatusCount", 0);
			/* 统计字段匹配 */
			LinkedMap certMap = (LinkedMap)impExcelMap.get("证书状态统计");
			// Section 证书状态统计 lists the template and operator keys CtmlName and OperDn plus the
			// count keys, in the order the columns should appear.
			Set keyset = certMap.keySet();

			/* 写标题 */
			String name = null;
			int cell = 0;
			Iterator iterator = keyset.iterator();
			while (iterator.hasNext()) {
				name = (String) iterator.next();
				// Exact-case comparison: the CtmlName column exists only when grouping by template
				// is on, and the continue skips it without using a column.
				if ("CtmlName".equals(name))
				{
					if (!params.getGroupReqCtmlName())
					{
						continue;
					}else
					{
						sheet.addCell(new Label(cell, 0, (String) certMap.get("CtmlName")));
					}
				}
				// The same rule applies to the operator-DN column, controlled by getGroupOperDN.
				if ("OperDn".equals(name))
				{
					if (!params.getGroupOperDN())
					{
						continue;
					}else
					{
						sheet.addCell(new Label(cell, 0, (String) certMap.get("OperDn")));
					}
				}
				// Every key not skipped above gets its title in the current column, count keys
				// included.
				sheet.addCell(new Label(cell, 0, (String) certMap.get(name)));
				cell++;
			}
			// Outer map from template name to inner map; its iteration order sets the order of the
			// row groups.
			Map resultMap = (Map) list.get(0);
			int row = 0;
			
			// Running totals across all data rows, written into the final totals row; each count
			// branch below adds to exactly one of them.
			Long useAll = 0L;		// 使用中
			Long undownAll = 0L;		// 未下载
			Long holdAll = 0L;		// 已冻结
			Long revokeAll = 0L;		// 已吊销
			Long validAll = 0L;		// 有效
			Long invalidAll = 0L;		// 已失效
			Long overdueAll = 0L;		// 已过期
			Long totalAll = 0L;		// 总数
			
			// Both loops stop once row reaches 0xffff, so the data rows stay within 1..65535.
			Iterator iter1 = resultMap.keySet().iterator();
			while(iter1.hasNext()&&row<0xffff)
			{
				/** 模板名称 */
				String ctmlName = (String) iter1.next();
				cell = 0;
				// The template name is written only on the first row of its group, because later
				// rows of that group restart at cellNextLine, which is past this column.
				if(params.getGroupReqCtmlName())
				{
					sheet.addCell(new Label(cell, row + 1, ctmlName));
					cell ++;
				}
				
				// Column where each operator's row restarts. With both groupings on, template A
				// with operators X and Y gives row 1 as A, X, counts and row 2 as an empty cell,
				// Y, counts.
				int cellNextLine = cell;
				/** 操作员DN与统计内容的对应 */
				Map certCountMap = (Map) resultMap.get(ctmlName);
				// One sheet row per operator DN under this template.
				Iterator iter2 = certCountMap.keySet().iterator();
				while (iter2.hasNext()&& row < 0xffff) 
				{
					/** 操作员DN */
					String operDn = (String) iter2.next();
					// The operator DN is written on every row when grouping by operator is on.
					if (params.getGroupOperDN())
					{
						sheet.addCell(new Label(cell, row + 1, operDn));
						cell ++;
					}
					
					int cellNextLine2 = cell;
					
					/**
					 * 操作员DN下的统计内容
					 */
					CertCountInfoValueBean certCountInfo1 = (CertCountInfoValueBean) certCountMap.get(operDn);
		    		// Walks the configured keys again so the count cells follow the same column
		    		// order as the titles.
		    		iterator = keyset.iterator();
		    		while (iterator.hasNext()) 
		    		{
		    			name = (String) iterator.next();
						
						/**
						 * 使用中
						 */
						if (name.equalsIgnoreCase("Use")) {
							// Each count is written as text and also added to its running total;
							// for example, use counts of 3 and 4 on two rows give a Use total of
							// 7.
							sheet.addCell(new Label(cell, row + 1, Long.toString(certCountInfo1.getStatusUse())));
							useAll = useAll + certCountInfo1.getStatusUse();
						}
						/**
						 * 未下载
						 */
						else if (name.equalsIgnoreCase("Undown" )) {
							sheet.addCell(new Label(cell, row + 1, Long.toString(certCountInfo1.getStatusUndown())));
							undownAll = undownAll + certCountInfo1.getStatusUndown();
						}
						/**
						 * 已冻结
						 */
						else if (name.equalsIgnoreCase( "Hold" )) {
							sheet.addCell(new Label(cell, row + 1, Long.toString(certCountInfo1.getStatusHold())));
							holdAll = holdAll + certCountInfo1.getStatusHold();
						}
						/**
						 * 已吊销
						 */
						else if (name.equalsIgnoreCase( "Revoke" )) {
							revokeAll = revokeAll + certCountInfo1.getStatusRevoke();
							sheet.addCell(new Label(cell, row + 1, Long.toString(certCountInfo1.getStatusRevoke())));
						}
						/**
						 * 有效
						 */
						else if (name.equalsIgnoreCase( "Valid" )) {
							sheet.addCell(new Label(cell, row + 1, Long.toString(certCountInfo1.getStatusValid())));
							validAll = validAll + certCountInfo1.getStatusValid();
						}
						/**
						 * 已失效
						 */
						else if (name.equalsIgnoreCase( "Invalid" )) {
							sheet.addCell(new Label(cell, row + 1, Long.toString(certCountInfo1.getStatusInvalid())));
							invalidAll = invalidAll + certCountInfo1.getStatusInvalid();
						}
						/**
						 * 已过期
						 */
						else if (name.equalsIgnoreCase( "Overdue" )) {
							sheet.addCell(new Label(cell, row + 1, Long.toString(certCountInfo1.getStatusOverdue())));
							overdueAll = overdueAll + certCountInfo1.getStatusOverdue();
						}
						/**
						 * 合计
						 */
						else if (name.equalsIgnoreCase( "all" )) {
							sheet.addCell(new Label(cell, row + 1, Long.toString(certCountInfo1.getAuthCount())));
							totalAll = totalAll + certCountInfo1.getAuthCount();
						} else {
							// Keys other than the eight count names, including CtmlName and
							// OperDn, skip cell++ here because their columns were already written
							// before this loop.
							continue;
						}
						
						cell ++;
		    		}
		    		// Resets to the first column after the template column so the next operator's
		    		// row lines up with the header.
		    		cell = cellNextLine;
		    		// row counts data rows written; the totals row below uses row + 1, just under
		    		// the last data row.
		    		row ++;
				}
			}
			
			/* 写合计行 */
			cell = 0;
    		// Totals row, walked over the same keys as the title row so each total lands under its
    		// title.
    		iterator = keyset.iterator();
    		while (iterator.hasNext()) 
    		{
    			name = (String) iterator.next();
				if ("CtmlName".equals(name))
				{
					if (!params.getGroupReqCtmlName())
					{
						continue;
					}else{
						// Grouping columns in the totals row show the title stored under key "all"
						// in place of a name.
						sheet.addCell(new Label(cell, row + 1, (String) certMap.get("all")));
					}
				}
				if ("OperDn".equals(name))
				{
					if (!params.getGroupOperDN())
					{
						continue;
					}else{
						sheet.addCell(new Label(cell, row + 1, (String) certMap.get("all")));
					}
				}
				
				/**
				 * 使用中
				 */
				if (name.equalsIgnoreCase("Use")) {
					// Each total is written under its own key, in the column where that count
					// appeared in every data row.
					sheet.addCell(new Label(cell, row + 1, Long.toString(useAll)));
				}
				/**
				 * 未下载
				 */
				else if (name.equalsIgnoreCase("Undown" )) {
					sheet.addCell(new Label(cell, row + 1, Long.toString(undownAll)));
				}
				/**
				 * 已冻结
				 */
				else if (name.equalsIgnoreCase( "Hold" )) {
					sheet.addCell(new Label(cell, row + 1, Long.toString(holdAll)));
				}
				/**
				 * 已吊销
				 */
				else if (name.equalsIgnoreCase( "Revoke" )) {
					sheet.addCell(new Label(cell, row + 1, Long.toString(revokeAll)));
				}
				/**
				 * 有效
				 */
				else if (name.equalsIgnoreCase( "Valid" )) {
					sheet.addCell(new Label(cell, row + 1, Long.toString(validAll)));
				}
				/**
				 * 已失效
				 */
				else if (name.equalsIgnoreCase( "Invalid" )) {
					sheet.addCell(new Label(cell, row + 1, Long.toString(invalidAll)));
				}
				/**
				 * 已过期
				 */
				else if (name.equalsIgnoreCase( "Overdue" )) {
					sheet.addCell(new Label(cell, row + 1, Long.toString(overdueAll)));
				}
				/**
				 * 合计
				 */
				else if (name.equalsIgnoreCase( "all" )) {
					sheet.addCell(new Label(cell, row + 1, Long.toString(totalAll)));
				}
				
				cell ++;
    		}
			
			workbook.write();
			workbook.close();

			// 将excel文件下载到电脑上

			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition",
					"attachment; filename=CertstatusCount.xls");
			response.addHeader("content-length", Integer.toString(os
					.toByteArray().length));
			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
		return null;
	}


	/**
	 * Operation-count statistics. The column titles come from colName, supplied by the caller, not
	 * from the configuration file, and the operation-type columns and their order come from
	 * params.getOptTypeList(). list.get(0) must be a Map from operator to a Map from template name
	 * to OptTypeCountInfoValueBean. Each data row ends with the sum of its listed counts, and a
	 * final row holds the per-type totals and their grand total.
	 */
	public String impExcel_OpercontStat(List list,OperationLogParams params, Map colName) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list="+list+", OperationLogParams params="+params+", Map colName="+colName);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream(); // 字节输出流
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("OperCountStat", 0);
			Set keyset = colName.keySet();
			// Ordered list of operation-type keys such as CERTREQUST; its order fixes both the
			// header columns and the data cells.
			List colList = params.getOptTypeList();
			/* 写标题 */
			String name = null;
			int cell = 0;
			// The optional grouping columns come first: operator, then template, each titled from
			// colName.
			if (params.getGroupOperator())
			{
				sheet.addCell(new Label(cell, 0, (String) colName.get("vt_operSubject")));
				cell++;
			}
			if (params.getGroupCtmlName())
			{
				sheet.addCell(new Label(cell, 0, (String) colName.get("vt_ctmlName")));
				cell++;
			}
			Iterator iterator = colList.iterator();
			while (iterator.hasNext()) {
				name = (String) iterator.next();
				sheet.addCell(new Label(cell, 0, (String) colName.get(name)));
				if ((String) colName.get(name) != ""){
					cell++;	
				}				
			}
			// The last header column holds the per-row total, titled from key vt_statAllCount.
			sheet.addCell(new Label(cell, 0, (String) colName.get("vt_statAllCount")));
			// An empty list throws here; the exception is logged by the catch at the end and
			// nothing is sent.
			Map resultMap = (Map) list.get(0);
			int row = 0;
			// Each running total belongs to one operation type through the branch that adds to it
			// below, not through its name: CERTREQUST adds to ApplyAddTotalCount, CERTDOWNLOAD to
			// ACUpdateAppAddTotalCount, and so on.
			Long ApplyAddTotalCount = 0L;		// 证书申请合计
			Long ACUpdateAppAddTotalCount = 0L;		// 证书下载合计
			Long HoldApplyAddTotalCount = 0L;		// 证书申请并下载合计
			Long RevokeApplyAddTotalCount = 0L;		// 证书更新合计
			Long UnholdApplyAddTotalCount = 0L;		// 证书吊销合计
			Long UpdateApplyAddTotalCount = 0L;		// 证书冻结合计
			Long RecoverKeyApplyAddTotalCount = 0L;		// 证书解冻合计
			
			Long ApplyAuditTotalCount = 0L;		// 授权码更新合计
			Long ACUpdtAppAuditTotalCount = 0L;		// 密钥恢复合计
			Long HoldApplyAuditTotalCount = 0L;		// 证书更新下载合计
			Long RevokeApplyAuditTotalCount = 0L;		// 证书归档合计
			Long UnholdApplyAuditTotalCount = 0L;		// 批量申请合计
			Long UpdateApplyAuditTotalCount = 0L;		// 批量冻结合计
			Long selfUpdateApplyAuditTotalCount = 0L;		// 批量解冻合计
			Long RecoverKeyApplyAuditTotalCount = 0L;		// 批量吊销合计
			
			Long ApplyModifyTotalCount = 0L;		// 批量更新合计
			Long ACUpdtAppModifyTotalCount = 0L;
			Long HoldApplyModifyTotalCount = 0L;
			Long RevokeApplyModifyTotalCount = 0L;
			Long UnholdApplyModifyTotalCount = 0L;
			Long UpdateApplyModifyTotalCount = 0L;
			Long RecoverKeyApplyModifyTotalCount = 0L;
			
			Long extendValidTotalCount = 0L;		// 证书延期并下载合计
			
			// One group of rows per operator, bounded by the same 0xffff row cap as the other
			// exports.
			Iterator iter1 = resultMap.keySet().iterator();
			while(iter1.hasNext()&&row<0xffff)
			{
				/** 操作员 */
				String operator = (String) iter1.next();
				cell = 0;
				if(params.getGroupOperator())
				{
					sheet.addCell(new Label(cell, row + 1, operator));
					cell ++;
				}
				
				// Column where each template row of this operator restarts, so the operator name
				// appears only on the group's first row.
				int cellNextLine = cell;
				/** 模板名称与统计内容的对应 */
				Map ctmlMap = (Map) resultMap.get(operator);
				int col = 0;
				Iterator iter2 = ctmlMap.keySet().iterator();
				while (iter2.hasNext()&& row < 0xffff) 
				{
					col++;
					/** 模板名称 */
					String ctmlName = (String) iter2.next();
					if (params.getGroupCtmlName())
					{
						sheet.addCell(new Label(cell, row + 1, ctmlName));
						cell ++;
					}
					
					/**
					 * 模板名称下的统计内容
					 */
					OptTypeCountInfoValueBean optTypeCountInfoValueBean = (OptTypeCountInfoValueBean) ctmlMap.get(ctmlName);
					// Per-row sum of the listed operation types, written after the last type
					// column.
					Long allCount = 0L;
					iterator = (colList).iterator();
		    		while (iterator.hasNext()) 
		    		{
		    			/** 操作类型 */
						String operationType = (String) iterator.next();
						
						/**
						 * 证书申请
						 */
						if ("CERTREQUST".equals(operationType)) {
							// Each branch adds its count to the row sum and to the matching
							// running total, then writes it. For a list of CERTREQUST and
							// CERTDOWNLOAD with counts 3 and 2, the row reads 3, 2, 5.
							allCount = allCount + optTypeCountInfoValueBean.getCertRequestCount();
							ApplyAddTotalCount = ApplyAddTotalCount + optTypeCountInfoValueBean.getCertRequestCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertRequestCount())));
						}
						/**
						 * 证书下载
						 */
						else if ("CERTDOWNLOAD".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertDownloadCount();
							ACUpdateAppAddTotalCount = ACUpdateAppAddTotalCount + optTypeCountInfoValueBean.getCertDownloadCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertDownloadCount())));
						}
						/**
						 * 证书申请并下载
						 */
						else if ("CERTREQDOWN".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertReqDownCount();
							HoldApplyAddTotalCount = HoldApplyAddTotalCount + optTypeCountInfoValueBean.getCertReqDownCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertReqDownCount())));
						}
						/**
						 * 证书更新
						 */
						else if ("CERTUPDATE".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertUpdateCount();
							RevokeApplyAddTotalCount = RevokeApplyAddTotalCount + optTypeCountInfoValueBean.getCertUpdateCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertUpdateCount())));
						}
						/**
						 * 证书吊销
						 */
						else if ("CERTREVOKE".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertRevokeCount();
							UnholdApplyAddTotalCount = UnholdApplyAddTotalCount + optTypeCountInfoValueBean.getCertRevokeCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertRevokeCount())));
						}
						/**
						 * 证书冻结
						 */
						else if ("CERTHOLD".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertHoldCount();
							UpdateApplyAddTotalCount = UpdateApplyAddTotalCount + optTypeCountInfoValueBean.getCertHoldCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertHoldCount())));
						}
						/**
						 * 证书解冻
						 */
						else if ("CERTUNHOLD".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertUnholdCount();
							RecoverKeyApplyAddTotalCount = RecoverKeyApplyAddTotalCount + optTypeCountInfoValueBean.getCertUnholdCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertUnholdCount())));
						}
						/**
						 * 授权码更新
						 */
						else if ("AUTHCODEUPDATE".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertAuthcodeUpdateCount();
							ApplyAuditTotalCount = ApplyAuditTotalCount + optTypeCountInfoValueBean.getCertAuthcodeUpdateCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertAuthcodeUpdateCount())));
						}
						/**
						 * 密钥恢复
						 */
						else if ("RECOVERKEY".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertKeyRecoverCount();
							ACUpdtAppAuditTotalCount = ACUpdtAppAuditTotalCount + optTypeCountInfoValueBean.getCertKeyRecoverCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertKeyRecoverCount())));
						}
						/**
						 * 证书更新下载
						 */
						else if ("CERTUPDATEDOWN".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertUpdateDownCount();
							HoldApplyAuditTotalCount = HoldApplyAuditTotalCount + optTypeCountInfoValueBean.getCertUpdateDownCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertUpdateDownCount())));
						}
						/**
						 * 证书归档，标题为空时不输出该列
						 */
						else if ("CERTARCHIVE".equals(operationType )) {
							if (colName.get("CERTARCHIVE") != "") {
								allCount = allCount + optTypeCountInfoValueBean.getCertArchiveCount();
								RevokeApplyAuditTotalCount = RevokeApplyAuditTotalCount + optTypeCountInfoValueBean.getCertArchiveCount();
								sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertArchiveCount())));
							} else {
								// The decrement cancels the cell++ at the end of the loop, so the
								// next operation type uses this same column.
								cell--;
							}
						}
						/**
						 * 批量申请
						 */
						else if ("CERTBATCHREQUEST".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertBatchReqCount();
							UnholdApplyAuditTotalCount = UnholdApplyAuditTotalCount + optTypeCountInfoValueBean.getCertBatchReqCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertBatchReqCount())));
						}
						/**
						 * 批量冻结
						 */
						else if ("CERTBATCHHOLD".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertBatchHoldCount();
							UpdateApplyAuditTotalCount = UpdateApplyAuditTotalCount + optTypeCountInfoValueBean.getCertBatchHoldCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertBatchHoldCount())));
						}
						/**
						 * 批量解冻
						 */
						else if ("CERTBATCHUNHOLD".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertBatchUnholdCount();
							selfUpdateApplyAuditTotalCount = selfUpdateApplyAuditTotalCount + optTypeCountInfoValueBean.getCertBatchUnholdCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertBatchUnholdCount())));
						}
						/**
						 * 批量吊销
						 */
						else if ("CERTBATCHREVOKE".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertBatchRevokeCount();
							RecoverKeyApplyAuditTotalCount = RecoverKeyApplyAuditTotalCount + optTypeCountInfoValueBean.getCertBatchRevokeCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertBatchRevokeCount())));
						}
						/**
						 * 批量更新
						 */
						else if ("CERTBATCHUPDATE".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertBatchUpdateCount();
							ApplyModifyTotalCount = ApplyModifyTotalCount + optTypeCountInfoValueBean.getCertBatchUpdateCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertBatchUpdateCount())));
						}
						/**
						 * 证书延期并下载
						 */
						else if ("CERTDELAYANDDOWN".equals(operationType )) {
							allCount = allCount + optTypeCountInfoValueBean.getCertExtendValidCount();
							extendValidTotalCount = extendValidTotalCount + optTypeCountInfoValueBean.getCertExtendValidCount();
							sheet.addCell(new Label(cell, row + 1, Long.toString(optTypeCountInfoValueBean.getCertExtendValidCount())));
						} else {
							// Unknown type keys use no column, so later values shift left under
							// the titles.
							continue;
						}
						
						cell ++;
		    		}
		    		// The row sum goes in the column right after the last written type column,
		    		// under the vt_statAllCount title.
		    		sheet.addCell(new Label(cell, row + 1, Long.toString(allCount)));
		    		// Moves back past the operator column so the next template row lines up with
		    		// the header.
		    		cell = cellNextLine;
		    		row ++;
				}

			}
			/* 写合计行 */
			cell = 0;
			// In the totals row, each grouping column shows the vt_statAllCount title in place of
			// a name.
			if (params.getGroupOperator())
			{
				sheet.addCell(new Label(cell, row + 1, (String) colName.get("vt_statAllCount")));
				cell ++;
			}
			if (params.getGroupCtmlName())
			{
				sheet.addCell(new Label(cell, row + 1, (String) colName.get("vt_statAllCount")));
				cell ++;
			}
			// Grand total: the sum of the per-type totals for the listed types, written in the
			// last column of the totals row.
			Long allCount = 0L;
    		iterator = colList.iterator();
    		while (iterator.hasNext()) 
    		{
    			/** 操作类型 */
				String operationType = (String) iterator.next();
				
				/**
				 * 证书申请
				 */
				if ("CERTREQUST".equals(operationType)) {
					// Writes each type's running total in the same column order as the data rows,
					// adding it to the grand total as it goes.
					allCount = allCount + ApplyAddTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(ApplyAddTotalCount)));
				}
				/**
				 * 证书下载
				 */
				else if ("CERTDOWNLOAD".equals(operationType )) {
					allCount = allCount + ACUpdateAppAddTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(ACUpdateAppAddTotalCount)));
				}
				/**
				 * 证书申请并下载
				 */
				else if ("CERTREQDOWN".equals(operationType )) {
					allCount = allCount + HoldApplyAddTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(HoldApplyAddTotalCount)));
				}
				/**
				 * 证书更新
				 */
				else if ("CERTUPDATE".equals(operationType )) {
					allCount = allCount + RevokeApplyAddTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(RevokeApplyAddTotalCount)));
				}
				/**
				 * 证书吊销
				 */
				else if ("CERTREVOKE".equals(operationType )) {
					allCount = allCount + UnholdApplyAddTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(UnholdApplyAddTotalCount)));
				}
				/**
				 * 证书冻结
				 */
				else if ("CERTHOLD".equals(operationType )) {
					allCount = allCount + UpdateApplyAddTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(UpdateApplyAddTotalCount)));
				}
				/**
				 * 证书解冻
				 */
				else if ("CERTUNHOLD".equals(operationType )) {
					allCount = allCount + RecoverKeyApplyAddTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(RecoverKeyApplyAddTotalCount)));
				}
				/**
				 * 授权码更新
				 */
				else if ("AUTHCODEUPDATE".equals(operationType )) {
					allCount = allCount + ApplyAuditTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(ApplyAuditTotalCount)));
				}
				/**
				 * 密钥恢复
				 */
				else if ("RECOVERKEY".equals(operationType )) {
					allCount = allCount + ACUpdtAppAuditTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(ACUpdtAppAuditTotalCount)));
				}
				/**
				 * 证书更新下载
				 */
				else if ("CERTUPDATEDOWN".equals(operationType )) {
					allCount = allCount + HoldApplyAuditTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(HoldApplyAuditTotalCount)));
				}
				/**
				 * 证书归档，标题为空时不输出该列
				 */
				else if ("CERTARCHIVE".equals(operationType )) {
					if (colName.get("CERTARCHIVE") != "") {
						allCount = allCount + RevokeApplyAuditTotalCount;
						sheet.addCell(new Label(cell, row + 1, Long.toString(RevokeApplyAuditTotalCount)));
					} else {
						cell--;
					}
				}
				/**
				 * 批量申请
				 */
				else if ("CERTBATCHREQUEST".equals(operationType )) {
					allCount = allCount + UnholdApplyAuditTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(UnholdApplyAuditTotalCount)));
				}
				/**
				 * 批量冻结
				 */
				else if ("CERTBATCHHOLD".equals(operationType )) {
					allCount = allCount + UpdateApplyAuditTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(UpdateApplyAuditTotalCount)));
				}
				/**
				 * 批量解冻
				 */
				else if ("CERTBATCHUNHOLD".equals(operationType )) {
					allCount = allCount + selfUpdateApplyAuditTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(selfUpdateApplyAuditTotalCount)));
				}
				/**
				 * 批量吊销
				 */
				else if ("CERTBATCHREVOKE".equals(operationType )) {
					allCount = allCount + RecoverKeyApplyAuditTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(RecoverKeyApplyAuditTotalCount)));
				}
				/**
				 * 批量更新
				 */
				else if ("CERTBATCHUPDATE".equals(operationType )) {
					allCount = allCount + ApplyModifyTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(ApplyModifyTotalCount)));
				}
				/**
				 * 证书延期并下载
				 */
				else if ("CERTDELAYANDDOWN".equals(operationType )) {
					allCount = allCount + extendValidTotalCount;
					sheet.addCell(new Label(cell, row + 1, Long.toString(extendValidTotalCount)));
				} else {
					continue;
				}
				
				cell ++;
    		}
    		// With per-type totals of 10 and 4, the grand total cell reads 14.
    		sheet.addCell(new Label(cell, row + 1, Long.toString(allCount)));
			workbook.write();
			workbook.close();

			// 将excel文件下载到电脑上

			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition",
					"attachment; filename=OperCountStat.xls");
			response.addHeader("content-length", Integer.toString(os
					.toByteArray().length));
			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
		return null;	
	}


	/**
	 * Exports template key counts using section 模板密钥. list.get(0) must be a Map from template name
	 * to its key count, and each entry becomes one row in the map's iteration order. Rows are
	 * added from row 1 upward, under the title row.
	 */
	public String impExcel_CtmlKeyStat(List list) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list="+list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream(); // 字节输出流
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("ctmlKeyStat", 0);
			/* 统计字段匹配 */
			LinkedMap certMap = (LinkedMap)impExcelMap.get("模板密钥");
			Set keyset = certMap.keySet();

			/* 写标题 */
			String name = null;
			int cell = 0;
			Iterator iterator = keyset.iterator();
			while (iterator.hasNext()) {
				name = (String) iterator.next();
				sheet.addCell(new Label(cell, 0, (String) certMap.get(name)));
				cell++;
			}
			// An empty list throws at list.get(0); the catch at the end logs it and nothing is
			// sent.
			Map temp = (Map) list.get(0);
			Set entries = temp.entrySet();
			if(entries !=null){//判断entries是否为空
				int row = 0;
				Iterator it = entries.iterator();
				while(it.hasNext()) {
					// Each entry starts again at column 0 and walks every configured key, so the
					// columns follow the section's key order.
					cell = 0;
					Map.Entry entry = (Map.Entry)it.next();
					iterator = keyset.iterator();
					while (iterator.hasNext()) 
					{
						name = (String) iterator.next();
					
						if (name.equalsIgnoreCase( "No" )) {
							// A 1-based running number. With keys No, CtmlName and KeyNum in that
							// order, entries A=3 and B=5 give rows "1, A, 3" and "2, B, 5".
							sheet.addCell(new Label(cell, row + 1, String.valueOf(row+1)));
						}
						if (name.equalsIgnoreCase( "CtmlName" )) {
							// The map key is cast to String, so the outer map must be keyed by
							// template-name strings.
							sheet.addCell(new Label(cell, row + 1, (String) entry.getKey()));
						} else if (name.equalsIgnoreCase( "KeyNum" )) {
							// String.valueOf turns the count into text whatever its boxed type.
							sheet.addCell(new Label(cell, row + 1, String.valueOf(entry.getValue())));
						}
						cell ++;
					}
					// One sheet row per map entry.
					row ++;
				}
			}
			workbook.write();
			workbook.close();

			// 将excel文件下载到电脑上

			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition",
					"attachment; filename=ConsoleOptLogs.xls");
			response.addHeader("content-length", Integer.toString(os
					.toByteArray().length));
			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
		return null;
	}
}
