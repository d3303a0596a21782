/*
 * Builds Excel (.xls) exports of key-management logs, key queries and key statistics, and streams
 * each one into the current HTTP response as a file download. The constructor reads an INI-style
 * file into impExcelMap, which maps each [section] name to an ordered map from field key to column
 * title. Each export method looks up its own section and writes those titles as row 0. It then
 * walks the same keys again for every record, so the key order sets both the column order and
 * which bean getter fills each column. impExcelFileFUN sends a list to one of the two log exports
 * based on the class of its first element; the other export methods are called directly, and every
 * one returns null after writing the response.
 */
package cn.com.talvevo.pki.web.km;

import cn.com.talvevo.pki.audit.km.dao.model.CaOrgStatBean;
import cn.com.talvevo.pki.audit.km.dao.model.ConsoleOptLog;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.km.dao.model.OptTypeCountInfoBean;
import cn.com.talvevo.pki.audit.km.dao.model.StoredKeyBean;
import cn.com.talvevo.pki.km.key.vo.ArchivedKeyBean;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;
import cn.com.talvevo.pki.km.key.vo.StatisticStoredKeyBean;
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

public class ImpExcelFile extends ActionSupport{
	private static final Logger log = LoggerFactory.getLogger(ImpExcelFile.class);

	/**
	 * Set once by getInstance and then returned on every later call; the constructor is still
	 * public, so an instance made with new is separate and reads the config file again.
	 */
	private static ImpExcelFile instance = null;
	/**
	 * A relative path, so java.io.File resolves it against the process working directory and not
	 * against the web application root.
	 */
	private static String IMPEXCELCONFIGFILEPATH = "./config/km/impExcelConfig.ini";
	/**
	 * Maps a section name to a LinkedMap of key to column title; the LinkedMap keeps insertion
	 * order, and that order becomes the left-to-right column order of the sheet.
	 */
	private HashMap impExcelMap = new HashMap();
	
	/**
	 * Makes the instance lazily on the first call and returns the same object afterwards; the
	 * timing values go only to the log.
	 */
	public static ImpExcelFile getInstance() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (instance == null) {
			instance = new ImpExcelFile();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:ImpExcelFile=" + instance);

		return instance;
	}
	// 构造方法，读取导出excel模板文件的配置文件摸板
	public ImpExcelFile() {
		// The parse rules are: trimmed lines starting with "#" are skipped, "[name]" opens a
		// section, and any other line containing "=" adds a key and title to the open section.
		// Lines that match none of these, including blank lines, are ignored.
		String impExcelName = null;
		LinkedMap keyMap = null;
		try {
			File file = new File(IMPEXCELCONFIGFILEPATH);
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#")) {
					continue;
				}
				// When a header arrives, the map of the previous section is stored before the new
				// one starts. For example, "[操作日志]" opens the section named 操作日志. If a section
				// name appears twice, the later map replaces the earlier one in impExcelMap.
				if (line.startsWith("[") && line.endsWith("]")) {
					if (keyMap != null) {
						impExcelMap.put(impExcelName, keyMap);
					}
					impExcelName = line.substring(1, line.length() - 1);
					keyMap = new LinkedMap();

				} else if (line.indexOf('=') >= 0) {
					// split("=") keeps only the first two parts, so a value that contains "=" is
					// cut short at that point. For example, "a=b=c" stores "b". A line such as
					// "key=" gives a single part and is stored with an empty value. Any failure
					// is caught below and logged, and impExcelMap keeps only the sections stored
					// before the failure.
					String[] arrayLine = line.trim().split("=");
					// The length test matters for a line that is just "=": splitting it leaves no
					// parts, so it is skipped. "=b" is stored with an empty key. Spaces around "="
					// are kept, so "optType = x" stores the key "optType ", which the exports'
					// equalsIgnoreCase checks will not match.
					if (arrayLine.length != 0) {
						keyMap.put(arrayLine[0], arrayLine.length > 1 ? arrayLine[1] : "");
					}
				}
			}
			// The last section has no header after it, so it is stored here once the file ends.
			if (keyMap != null) {
				impExcelMap.put(impExcelName, keyMap);
			}
			bufferedReader.close();
		} catch (Exception e) {
			// Any failure, such as a missing file, is only logged. Sections that did not load
			// later cause the matching export to fail when it looks up its titles.
			log.error("", e);
		}
	}
	// 导出excel文件分配方法
	public String impExcelFileFUN(List list) {
		// Picks the export from the runtime class of element 0 only, and assumes all other
		// elements are the same type. An empty list makes list.get(0) throw, and this method does
		// not catch that. Any other element type returns null without writing a response.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		Object object = list.get(0);

		// OperationLogBean lists always go to the operation-log export, so
		// impExcel_ArcLogQueryKey, which takes the same bean type, is reached only by calling it
		// directly.
		if (object instanceof OperationLogBean) {
			String returnString = impExcel_OperationLogBean(list);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);

			return returnString;
		}
		if (object instanceof ConsoleOptLog) {
			String returnString = impExcel_ConsoleOptLog(list);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);

			return returnString;
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

		return null;
	}
	// 导出日志文件
	public String impExcel_OperationLogBean(List list) {
		// Writes one sheet row per OperationLogBean, using the 操作日志 section for the titles and the
		// columns, and sends it as OperationLogs.xls. It returns null on every path; the only
		// output is the response body.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		try {
			// The workbook is built fully in memory so that its byte count is known before
			// content-length is set.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("OperationLogs", 0);


			// 初始化标题
			LinkedMap certMap = (LinkedMap)impExcelMap.get("操作日志");
			Set keyset = certMap.keySet();
			String name = null;
			Iterator iterator = keyset.iterator();
			int cell_title = 0;
			// Row 0 holds the titles in section order. For example, a section listing
			// operatorSubject then optTime gives its title in column A and its title in column B.
			while (iterator.hasNext()) {
				name = (String) iterator.next();

				sheet.addCell(new Label(cell_title, 0, (String) certMap.get(name)));
				cell_title++;
			}

			// 添加内容
			for (int row = 0; row < list.size(); row++) {
				// Caps the data rows at list indexes 0 to 65534, that is sheet rows 1 to 65535
				// under the title row, within the 65536-row limit of the .xls format. For example,
				// a 70000-item list writes 65535 rows and skips the last 4465.
				if (row < 65535) {
					OperationLogBean operationLogBean = (OperationLogBean) list.get(row);
					// A new iterator is made for each record so that the cell index restarts at 0
					// and lines up with the titles in row 0.
					iterator = keyset.iterator();
					int cell = 0;
					while (iterator.hasNext()) {
						name = (String) iterator.next();

						// A key that matches none of the branches still advances cell, so its
						// column stays empty but later columns keep their places.
						if (name.equalsIgnoreCase("operatorSubject")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getOperatorSubject()));
						} else if (name.equalsIgnoreCase("optType")) {
							// The stored operation type is used as a resource key for
							// ActionSupport.getText, so the cell shows the localised text for that
							// type.
							sheet.addCell(new Label(cell, row + 1, (getText(operationLogBean.getOptType()))));
						} else if (name.equalsIgnoreCase("optTime")) {
							sheet.addCell(new Label(cell, row + 1, getFormattedTime(operationLogBean.getOptTime())));
						} else if (name.equalsIgnoreCase("clientIp")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getClientIp()));
						} else if (name.equalsIgnoreCase("optResult")) {
							// Builds the text key from the result value. For example, result 1
							// looks up "result_1"; a null result becomes "result_null" through
							// String.valueOf.
							sheet.addCell(new Label(cell, row + 1, getText("result_" + String.valueOf(operationLogBean.getOptResult()))));
						} else if(name.equalsIgnoreCase("auditResult")){
							// A null audit result, or any value below 1, shows 未审核; only values of
							// 1 or more show 已审核.
							if(operationLogBean.getAuditResult() != null) {
								if(operationLogBean.getAuditResult() >= 1) {
									sheet.addCell(new Label(cell, row + 1, "已审核"));
								} else {
									sheet.addCell(new Label(cell, row + 1, "未审核"));
								}
							} else {
								sheet.addCell(new Label(cell, row + 1, "未审核"));
							}
						}
						cell++;
					}
				}

			}
			// write must come before close, and both must finish before toByteArray, or the byte
			// count sent in content-length would not match the buffered file.
			workbook.write();
			workbook.close();
			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			// The attachment disposition makes the browser save the bytes as OperationLogs.xls
			// rather than show them.
			response.addHeader("Content-Disposition", "attachment; filename=OperationLogs.xls");
			response.addHeader("content-length", Integer.toString(os.toByteArray().length));

			// A failure while sending the bytes is logged and ends the method early with null; the
			// headers are already set by then.
			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}


		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

		return null;
	}
	// 控制台日志
	public String impExcel_ConsoleOptLog(List list) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("ConsoleOptLogs", 0);


			// 初始化标题
			LinkedMap certMap = (LinkedMap)impExcelMap.get("系统日志");
			Set keyset = certMap.keySet();
			String name = null;
			Iterator iterator = keyset.iterator();
			int cell_title = 0;
			while (iterator.hasNext()) {
				name = (String) iterator.next();

				sheet.addCell(new Label(cell_title, 0, (String) certMap.get(name)));
				cell_title++;
			}

			// 添加内容
			for (int row = 0; row < list.size(); row++) {
				// Same row cap as the operation-log export: at most 65535 data rows under the
				// title row.
				if (row < 65535) {
					ConsoleOptLog operationLogBean = (ConsoleOptLog) list.get(row);
					iterator = keyset.iterator();
					int cell = 0;
					while (iterator.hasNext()) {
						name = (String) iterator.next();

						if (name.equalsIgnoreCase("operator")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getOperator()));
						} else if (name.equalsIgnoreCase("optType")) {
							// As in the operation-log export, the type value is treated as a
							// resource key, and the result value is looked up as "result_" plus
							// its text.
							sheet.addCell(new Label(cell, row + 1, (getText(operationLogBean.getOpttype()))));
						} else if (name.equalsIgnoreCase("optTime")) {
							sheet.addCell(new Label(cell, row + 1, getFormattedTime(operationLogBean.getOpttime())));
						} else if (name.equalsIgnoreCase("clientIp")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getClientIp()));
						} else if (name.equalsIgnoreCase("optResult")) {
							sheet.addCell(new Label(cell, row + 1, getText("result_" + String.valueOf(operationLogBean.getOptresult()))));
						} else if(name.equalsIgnoreCase("auditResult")){
							// A null or below-1 audit result shows 未审核; 1 or more shows 已审核.
							if(operationLogBean.getAuditResult() != null) {
								if(operationLogBean.getAuditResult()>=1) {
									sheet.addCell(new Label(cell, row + 1, "已审核"));
								} else {
									sheet.addCell(new Label(cell, row + 1, "未审核"));
								}
							} else {
								sheet.addCell(new Label(cell, row + 1, "未审核"));
							}
						}
						cell++;
					}
				}

			}
			workbook.write();
			workbook.close();
			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			// The download name is ConsoleOptLogs.xls; the key exports below all use
			// OperationLogs.xls.
			response.addHeader("Content-Disposition", "attachment; filename=ConsoleOptLogs.xls");
			response.addHeader("content-length", Integer.toString(os.toByteArray().length));
			
			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

		return null;
	}
	// 获取时间格式
	public String getFormattedTime(long ltime){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long ltime=" + ltime);
		if (ltime == 0) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "0");

			return "0";
		}
		String returnString = JITTime.getFormattedTime(ltime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);

		return returnString;
	}
	/**
	 * Exports CurrentKeyBean records from the km.key.vo package using the 在用密钥库 section. It joins
	 * algorithm and size into one column and maps the status text to a localised label.
	 */
	public String impExcel_QueryCurrentKey(List list) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("curKeyQuery", 0);

			// 初始化标题
			LinkedMap certMap = (LinkedMap)impExcelMap.get("在用密钥库");
			Set keyset = certMap.keySet();
			String name = null;
			Iterator iterator = keyset.iterator();
			int cell_title = 0;
			while (iterator.hasNext()) {
				name = (String) iterator.next();

				sheet.addCell(new Label(cell_title, 0, (String) certMap.get(name)));
				cell_title++;
			}

			// 添加内容
			for (int row = 0; row < list.size(); row++) {
				if (row < 65535) {
					CurrentKeyBean operationLogBean = (CurrentKeyBean) list.get(row);
					iterator = keyset.iterator();
					int cell = 0;
					while (iterator.hasNext()) {
						name = (String) iterator.next();

						if (name.equalsIgnoreCase("certSn")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getCertSn()));
						} else if (name.equalsIgnoreCase("subject")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getSubject()));
						} else if (name.equalsIgnoreCase("applicant")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getApplicant()));
						} else if (name.equalsIgnoreCase("keyAlg")) {
							// Algorithm and size share one cell, for example "RSA" and 2048 give
							// "RSA/2048". A null size throws here and aborts the whole export
							// through the outer catch.
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyAlg() + "/" + operationLogBean.getKeySize().toString()));
						} else if (name.equalsIgnoreCase("useTime")) {
							sheet.addCell(new Label(cell, row + 1, getFormattedTime(operationLogBean.getUseTime())));
						} else if (name.equalsIgnoreCase("genTime")) {
							sheet.addCell(new Label(cell, row + 1, getFormattedTime(operationLogBean.getGenTime())));
						} else if (name.equalsIgnoreCase("status")) {
							// The tests run in the order USING, HOLD, REVOKED, and the first
							// substring found wins. A status containing none of them, but not a
							// null one, gets the c.stopuse text.
							if(operationLogBean.getStatus().contains("USING")) {
								sheet.addCell(new Label(cell, row + 1, getText("c.using")));
							} else if(operationLogBean.getStatus().contains("HOLD")) {
								sheet.addCell(new Label(cell, row + 1, getText("c.hold")));
							} else if(operationLogBean.getStatus().contains("REVOKED")) {
								sheet.addCell(new Label(cell, row + 1, getText("c.revoked")));
							} else {
								sheet.addCell(new Label(cell, row + 1, getText("c.stopuse")));
							}
						}
						cell++;
					}
				}

			}
			workbook.write();
			workbook.close();
			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition", "attachment; filename=OperationLogs.xls");
			response.addHeader("content-length", Integer.toString(os.toByteArray().length));

			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}


		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

		return null;
	}
	/**
	 * Exports StatisticStoredKeyBean counts by algorithm and size. It uses the 备用密钥库 section,
	 * which impExcel_StoredKeyStatistic also reads, so editing that section changes both sheets.
	 */
	public String impExcel_QueryTotalKey(List list) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("TotalKeyQuery", 0);

			// 初始化标题
			LinkedMap certMap = (LinkedMap)impExcelMap.get("备用密钥库");
			Set keyset = certMap.keySet();
			String name = null;
			Iterator iterator = keyset.iterator();
			int cell_title = 0;
			while (iterator.hasNext()) {
				name = (String) iterator.next();

				sheet.addCell(new Label(cell_title, 0, (String) certMap.get(name)));
				cell_title++;
			}

			// 添加内容
			for (int row = 0; row < list.size(); row++) {
				// Rows past list index 65534 are dropped, as in the other exports.
				if (row < 65535) {
					StatisticStoredKeyBean operationLogBean = (StatisticStoredKeyBean) list.get(row);
					iterator = keyset.iterator();
					int cell = 0;
					while (iterator.hasNext()) {
						name = (String) iterator.next();

						if (name.equalsIgnoreCase("keyAlgo")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyAlgo()));
						} else if (name.equalsIgnoreCase("keySize")) {
							// keySize and keyCount are written as text through toString, so a null
							// in either throws and the catch below ends the export with nothing
							// sent.
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeySize().toString()));
						} else if (name.equalsIgnoreCase("keyCount")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyCount().toString()));
						}
						cell++;
					}
				}

			}
			workbook.write();
			workbook.close();
			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition", "attachment; filename=OperationLogs.xls");
			response.addHeader("content-length", Integer.toString(os.toByteArray().length));

			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

		return null;
	}
	/**
	 * Exports km.key.vo ArchivedKeyBean records using the 归档密钥库 section. Unlike the current-key
	 * query, algorithm and size are separate columns here, and the archive time is matched by the
	 * key "ArchTime".
	 */
	public String impExcel_QueryArchivedKey(List list) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("ArchivedKeyQuery", 0);

			// 初始化标题
			LinkedMap certMap = (LinkedMap)impExcelMap.get("归档密钥库");
			Set keyset = certMap.keySet();
			String name = null;
			Iterator iterator = keyset.iterator();
			int cell_title = 0;
			while (iterator.hasNext()) {
				name = (String) iterator.next();

				sheet.addCell(new Label(cell_title, 0, (String) certMap.get(name)));
				cell_title++;
			}

			// 添加内容
			for (int row = 0; row < list.size(); row++) {
				if (row < 65535) {
					ArchivedKeyBean operationLogBean = (ArchivedKeyBean) list.get(row);
					iterator = keyset.iterator();
					int cell = 0;
					while (iterator.hasNext()) {
						name = (String) iterator.next();

						if (name.equalsIgnoreCase("certSn")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getCertSn()));
						} else if (name.equalsIgnoreCase("subject")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getSubject()));
						} else if (name.equalsIgnoreCase("applicant")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getApplicant()));
						} else if (name.equalsIgnoreCase("keyAlg")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyAlg()));
						} else if (name.equalsIgnoreCase("keySize")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeySize().toString()));
						} else if (name.equalsIgnoreCase("ArchTime")) {
							sheet.addCell(new Label(cell, row + 1, getFormattedTime(operationLogBean.getArchTime())));
						} else if (name.equalsIgnoreCase("useTime")) {
							sheet.addCell(new Label(cell, row + 1, getFormattedTime(operationLogBean.getUseTime())));
						} else if (name.equalsIgnoreCase("status")) {
							// Only two states are shown: any status containing USING gives 在用中,
							// and every other non-null status gives 停用.
							if(operationLogBean.getStatus().contains("USING")) {
								sheet.addCell(new Label(cell, row + 1, "在用中"));
							} else {
								sheet.addCell(new Label(cell, row + 1, "停用"));
							}
						}
						cell++;
					}
				}

			}
			workbook.write();
			workbook.close();
			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition", "attachment; filename=OperationLogs.xls");
			response.addHeader("content-length", Integer.toString(os.toByteArray().length));

			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}


		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

		return null;
	}
	/**
	 * Exports OperationLogBean records under the 归档日志 section. It adds an archive-time column and
	 * shows the result as a fixed two-way text instead of a resource lookup.
	 */
	public String impExcel_ArcLogQueryKey(List list) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("ArcLogQueryKey", 0);


			// 初始化标题
			LinkedMap certMap = (LinkedMap)impExcelMap.get("归档日志");
			Set keyset = certMap.keySet();
			String name = null;
			Iterator iterator = keyset.iterator();
			int cell_title = 0;
			while (iterator.hasNext()) {
				name = (String) iterator.next();

				sheet.addCell(new Label(cell_title, 0, (String) certMap.get(name)));
				cell_title++;
			}

			// 添加内容
			for (int row = 0; row < list.size(); row++) {
				if (row < 65535) {
					OperationLogBean operationLogBean = (OperationLogBean) list.get(row);
					iterator = keyset.iterator();
					int cell = 0;
					while (iterator.hasNext()) {
						name = (String) iterator.next();

						if (name.equalsIgnoreCase("operatorSubject")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getOperatorSubject()));
						} else if (name.equalsIgnoreCase("optType")) {
							sheet.addCell(new Label(cell, row + 1, (getText(operationLogBean.getOptType()))));
						} else if (name.equalsIgnoreCase("optTime")) {
							sheet.addCell(new Label(cell, row + 1, getFormattedTime(operationLogBean.getOptTime())));
						} else if (name.equalsIgnoreCase("archiveTime")) {
							sheet.addCell(new Label(cell, row + 1, getFormattedTime(operationLogBean.getArchiveTime())));
						} else if (name.equalsIgnoreCase("optResult")) {
							// Exactly 1 shows 成功 and any other value shows 失败. A null result
							// throws on longValue, which the outer catch logs, and no file is
							// sent.
							if(operationLogBean.getOptResult().longValue() == 1L) {
								sheet.addCell(new Label(cell, row + 1, "成功"));
							} else {
								sheet.addCell(new Label(cell, row + 1, "失败"));
							}
						} else if (name.equalsIgnoreCase("auditResult")) {
							// Audit text follows the same rule as the live log export: null or
							// below 1 gives 未审核.
							if(operationLogBean.getAuditResult() != null) {
								if(operationLogBean.getAuditResult() >= 1) {
									sheet.addCell(new Label(cell, row + 1, "已审核"));
								} else {
									sheet.addCell(new Label(cell, row + 1, "未审核"));
								}
							} else {
								sheet.addCell(new Label(cell, row + 1, "未审核"));
							}
						}
						cell++;
					}
				}
			}
			workbook.write();
			workbook.close();
			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition", "attachment; filename=OperationLogs.xls");
			response.addHeader("content-length", Integer.toString(os.toByteArray().length));

			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}


		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

		return null;
	}

	/**
	 * Exports StoredKeyBean counts with the 备用密钥库 titles. The config key is "keyAlgo" while the
	 * bean getter is getKeyAlg, so the section must keep the spelling keyAlgo for the algorithm
	 * column to be filled.
	 */
	public String impExcel_StoredKeyStatistic(List list) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("StoredKeyStatistic", 0);


			// 初始化标题
			LinkedMap certMap = (LinkedMap)impExcelMap.get("备用密钥库");
			Set keyset = certMap.keySet();
			String name = null;
			Iterator iterator = keyset.iterator();
			int cell_title = 0;
			while (iterator.hasNext()) {
				name = (String) iterator.next();

				sheet.addCell(new Label(cell_title, 0, (String) certMap.get(name)));
				cell_title++;
			}

			// 添加内容
			for (int row = 0; row < list.size(); row++) {
				// Same 65535-row cap as every other export in this class.
				if (row < 65535) {
					StoredKeyBean operationLogBean = (StoredKeyBean) list.get(row);
					iterator = keyset.iterator();
					int cell = 0;
					while (iterator.hasNext()) {
						name = (String) iterator.next();

						if (name.equalsIgnoreCase("keyAlgo")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyAlg()));
						} else if (name.equalsIgnoreCase("keySize")) {
							sheet.addCell(new Label(cell, row + 1, (operationLogBean.getKeySize().toString())));
						} else if (name.equalsIgnoreCase("keyCount")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyCount().toString()));
						}
						cell++;
					}
				}
			}
			workbook.write();
			workbook.close();
			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition", "attachment; filename=OperationLogs.xls");
			response.addHeader("content-length", Integer.toString(os.toByteArray().length));

			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

		return null;
	}
	/**
	 * Exports the audit-model CurrentKeyBean, which shares a simple name with the km.key.vo bean
	 * and is therefore fully qualified. It uses the 签发机构密钥 section, adds a key-id column and joins
	 * algorithm and size.
	 */
	public String impExcel_CurrentKeyQuery(List list) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("CurrentKeyQuery", 0);


			// 初始化标题
			LinkedMap certMap = (LinkedMap)impExcelMap.get("签发机构密钥");
			Set keyset = certMap.keySet();
			String name = null;
			Iterator iterator = keyset.iterator();
			int cell_title = 0;
			while (iterator.hasNext()) {
				name = (String) iterator.next();

				sheet.addCell(new Label(cell_title, 0, (String) certMap.get(name)));
				cell_title++;
			}

			// 添加内容
			for (int row = 0; row < list.size(); row++) {
				if (row < 65535) {
					cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyBean operationLogBean = (cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyBean) list.get(row);
					iterator = keyset.iterator();
					int cell = 0;
					while (iterator.hasNext()) {
						name = (String) iterator.next();

						if (name.equalsIgnoreCase("certSn")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getCertSn()));
						} else if (name.equalsIgnoreCase("subject")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getSubject()));
						} else if (name.equalsIgnoreCase("applicant")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getApplicant()));
						} else if (name.equalsIgnoreCase("keyID")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyId()));
						} else if (name.equalsIgnoreCase("keyAlg")) {
							// Joined like the other query exports, for example "SM2" and 256 give
							// "SM2/256"; a null size aborts the export through the outer catch.
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyAlg() + "/" + operationLogBean.getKeySize().toString()));
						} else if (name.equalsIgnoreCase("useTime")) {
							sheet.addCell(new Label(cell, row + 1, getFormattedTime(operationLogBean.getUseTime())));
						} 
						cell++;
					}
				}

			}
			workbook.write();
			workbook.close();
			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition", "attachment; filename=OperationLogs.xls");
			response.addHeader("content-length", Integer.toString(os.toByteArray().length));

			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

		return null;
	}
	/**
	 * Exports per-applicant key counts. If any row has a null algorithm, size or status, it
	 * removes that whole column after all rows are written, so a grouping that left a field empty
	 * leaves no blank column.
	 */
	public String impExcel_CurrentKeyStatistic(List list) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("CurrentKeyStatistic", 0);


			// 初始化标题
			LinkedMap certMap = (LinkedMap)impExcelMap.get("签发机构密钥统计");
			Set keyset = certMap.keySet();
			String name = null;
			Iterator iterator = keyset.iterator();
			int cell_title = 0;
			// Each flag turns to 1 as soon as any single row has a null in that field, and it
			// never resets, so one null row hides the column for all rows.
			int ikeyAlg = 0;

			int ikeySize = 0;
			int istatus = 0;
			while (iterator.hasNext()) {
				name = (String) iterator.next();

				sheet.addCell(new Label(cell_title, 0, (String) certMap.get(name)));
				cell_title++;
			}

			// 添加内容
			for (int row = 0; row < list.size(); row++) {
				if (row < 65535) {
					cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyBean operationLogBean = (cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyBean) list.get(row);
					iterator = keyset.iterator();
					int cell = 0;
					while (iterator.hasNext()) {
						name = (String) iterator.next();

						if (name.equalsIgnoreCase("applicant")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getApplicant()));
						} else if (name.equalsIgnoreCase("keyAlg")) {
							if(operationLogBean.getKeyAlg() == null) {
								ikeyAlg = 1;
								sheet.addCell(new Label(cell, row + 1, ""));
							} else {
								sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyAlg()));
							}

						} else if (name.equalsIgnoreCase("keySize")) {
							if(operationLogBean.getKeySize() == null) {
								ikeySize = 1;
								sheet.addCell(new Label(cell, row + 1,""));
							} else {
								sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeySize().toString()));
							}

						} else if (name.equalsIgnoreCase("status")) {
							if(operationLogBean.getStatus() == null) {
								istatus = 1;
								sheet.addCell(new Label(cell, row + 1, ""));
							} else {
								// The status is lowercased into a resource key, for example
								// "USING" looks up "c.using".
								sheet.addCell(new Label(cell, row + 1, getText("c." + (operationLogBean.getStatus().toLowerCase()))));
							}

						} else if (name.equalsIgnoreCase("keyCount")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyCount().toString()));
						}

						cell++;
					}
				}

			}
			// Columns are removed from the highest index down so that each removal does not shift
			// the ones still to go. For example, with size and status both flagged, column 3 goes
			// first, then column 2, and the key-count column moves from 4 to 2. The fixed indexes
			// assume keyAlg, keySize and status are the second, third and fourth keys of the
			// section.
			if(istatus == 1) {
				sheet.removeColumn(3);
			}
			if(ikeySize == 1) {
				sheet.removeColumn(2);
			}
			if(ikeyAlg == 1) {
				sheet.removeColumn(1);
			}
			workbook.write();
			workbook.close();
			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition", "attachment; filename=OperationLogs.xls");
			response.addHeader("content-length", Integer.toString(os.toByteArray().length));

			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

		return null;
	}
	/**
	 * Same approach as impExcel_CurrentKeyStatistic for the audit-model ArchivedKeyBean under
	 * 归档密钥统计, but without a status column, so only columns 2 and 1 can be removed.
	 */
	public String impExcel_ArchivedKeyStatistic(List list) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("CurrentKeyStatistic", 0);


			// 初始化标题
			LinkedMap certMap = (LinkedMap)impExcelMap.get("归档密钥统计");
			Set keyset = certMap.keySet();
			String name = null;
			Iterator iterator = keyset.iterator();
			int cell_title = 0;
			// Set by any row with a null algorithm or size; the matching column is removed after
			// the loop for every row.
			int ikeyAlg = 0;
			int ikeySize =0;
			while (iterator.hasNext()) {
				name = (String) iterator.next();

				sheet.addCell(new Label(cell_title, 0, (String) certMap.get(name)));
				cell_title++;
			}

			// 添加内容
			for (int row = 0; row < list.size(); row++) {
				if (row < 65535) {
					cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyBean operationLogBean = (cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyBean) list.get(row);
					iterator = keyset.iterator();
					int cell = 0;
					while (iterator.hasNext()) {
						name = (String) iterator.next();

						if (name.equalsIgnoreCase("applicant")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getApplicant()));
						} else if (name.equalsIgnoreCase("keyAlg")) {
							if(operationLogBean.getKeyAlg() == null) {
								ikeyAlg = 1;
								sheet.addCell(new Label(cell, row + 1, ""));
							} else {
								sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyAlg()));
							}
						} else if (name.equalsIgnoreCase("keySize")) {
							if(operationLogBean.getKeySize() == null) {
								ikeySize = 1;
								sheet.addCell(new Label(cell, row + 1,""));
							} else {
								sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeySize().toString()));
							}
						}  else if (name.equalsIgnoreCase("keyCount")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyCount().toString()));
						}
						cell++;
					}
				}

			}
			// Column 2 is removed before column 1 for the same index-shift reason as in the
			// current-key statistic; both indexes assume keyAlg and keySize are the second and
			// third keys.
			if(ikeySize == 1) {
				sheet.removeColumn(2);
			}
			if(ikeyAlg == 1) {
				sheet.removeColumn(1);
			}
			workbook.write();
			workbook.close();
			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition", "attachment; filename=OperationLogs.xls");
			response.addHeader("content-length", Integer.toString(os.toByteArray().length));

			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

		return null;
	}
	/**
	 * Exports the audit-model ArchivedKeyBean under the 归档密钥查询 section with certificate, subject,
	 * applicant, key id, joined algorithm and size, and archive time. The sheet is named
	 * CurrentKeyQuery.
	 */
	public String impExcel_ArchivedKeyQuery(List list) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("CurrentKeyQuery", 0);


			// 初始化标题
			LinkedMap certMap = (LinkedMap)impExcelMap.get("归档密钥查询");
			Set keyset = certMap.keySet();
			String name = null;
			Iterator iterator = keyset.iterator();
			int cell_title = 0;
			while (iterator.hasNext()) {
				name = (String) iterator.next();

				sheet.addCell(new Label(cell_title, 0, (String) certMap.get(name)));
				cell_title++;
			}

			// 添加内容
			for (int row = 0; row < list.size(); row++) {
				if (row < 65535) {
					cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyBean operationLogBean = (cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyBean) list.get(row);
					iterator = keyset.iterator();
					int cell = 0;
					while (iterator.hasNext()) {
						name = (String) iterator.next();

						if (name.equalsIgnoreCase("certSn")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getCertSn()));
						} else if (name.equalsIgnoreCase("subject")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getSubject()));
						} else if (name.equalsIgnoreCase("applicant")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getApplicant()));
						} else if (name.equalsIgnoreCase("keyID")) {
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyId()));
						} else if (name.equalsIgnoreCase("keyAlg")) {
							// Joined as algorithm, "/", size; a null size throws and ends the
							// export in the catch below.
							sheet.addCell(new Label(cell, row + 1, operationLogBean.getKeyAlg() + "/" + operationLogBean.getKeySize().toString()));
						} else if (name.equalsIgnoreCase("archiveTime")) {
							sheet.addCell(new Label(cell, row + 1, getFormattedTime(operationLogBean.getArchiveTime())));
						} 
						cell++;
					}
				}

			}
			workbook.write();
			workbook.close();
			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition", "attachment; filename=OperationLogs.xls");
			response.addHeader("content-length", Integer.toString(os.toByteArray().length));

			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);

				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);
		return null;
	}
	/**
	 * Writes one sheet row per operation-type entry of each CaOrgStatBean, so an organisation
	 * spreads over as many rows as it has entries, then adds a totals row. The sums build up
	 * during the same pass that writes the cells.
	 */
	public String impExcel_OrgCountStat(List list) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			WritableSheet sheet = workbook.createSheet("OrgCountStat", 0);

			// 初始化标题
			LinkedMap certMap = (LinkedMap)impExcelMap.get("签发机构业务量统计");
			Set keyset = certMap.keySet();
			String name = null;
			Iterator iterator = keyset.iterator();
			int cell_title = 0;
			while (iterator.hasNext()) {
				name = (String) iterator.next();

				sheet.addCell(new Label(cell_title, 0, (String) certMap.get(name)));
				cell_title++;
			}
			// Running totals are longs; each adds only when its key is in the section, so a column
			// left out of the config also shows 0 in the totals row.
			long totalApplyKeyCount = 0;
			long totalRecoverKeyCount = 0;
			long totalUpdKeyStatusCount = 0;
			long totalAuthCount = 0;
			// currow counts written sheet rows, which differs from the list index because each
			// bean can add several rows or none. For example, two beans with 2 and 3 entries fill
			// rows 1 to 5.
			int currow = 0;
			// 添加内容
			for (int row = 0; row < list.size(); row++) {
				// The 65535 cap counts beans rather than sheet rows, so it bounds the outer loop
				// only.
				if (row < 65535) {
					CaOrgStatBean operationLogBean = (CaOrgStatBean) list.get(row);
					for(Iterator it = operationLogBean.getOptTypeCountInfoBeans().iterator();it.hasNext();){
						
						OptTypeCountInfoBean tempBean = (OptTypeCountInfoBean) it.next();
						
						iterator = keyset.iterator();
						int cell = 0;
						while (iterator.hasNext()) {
							name = (String) iterator.next();

							if (name.equalsIgnoreCase("CaAlias")) {
								sheet.addCell(new Label(cell, currow+1, operationLogBean.getCaAlias()));
							} else if (name.equalsIgnoreCase("keyAlg")) {
								// Algorithm and size are joined with a space here, for example
								// "SM2 256", unlike the "/" in the key queries.
								sheet.addCell(new Label(cell, currow+1, tempBean.getKeyAlg() + " " + tempBean.getKeySize()));
							} else if (name.equalsIgnoreCase("applyKeyCount")) {
								sheet.addCell(new Label(cell, currow+1, tempBean.getApplyKeyCount().toString()));
								totalApplyKeyCount+=tempBean.getApplyKeyCount();
							} else if (name.equalsIgnoreCase("recoverKeyCount")) {
								sheet.addCell(new Label(cell, currow+1, tempBean.getRecoverKeyCount().toString()));
								totalRecoverKeyCount+=tempBean.getRecoverKeyCount();
							} else if (name.equalsIgnoreCase("updKeyStatusCount")) {
								sheet.addCell(new Label(cell, currow+1, tempBean.getUpdKeyStatusCount().toString()));
								totalUpdKeyStatusCount+=tempBean.getUpdKeyStatusCount();
							} else if (name.equalsIgnoreCase("authCount")) {
								sheet.addCell(new Label(cell, currow+1, tempBean.getAuthCount().toString()));
								totalAuthCount+=tempBean.getAuthCount();
							}  
							cell++;
						}
						currow++;
					}
					
					
				}

			}
			//添加合计部分的项
			sheet.addCell(new Label(0, currow+1, "合计"));		
			// The totals row sits just below the last data row, for example row 6 after five
			// entries. Its positions are fixed at columns 0 and 2 to 5, with column 1 left empty,
			// so they assume the section order CaAlias, keyAlg and then the four counts.
			sheet.addCell(new Label(2, currow+1, String.valueOf(totalApplyKeyCount)));	
			sheet.addCell(new Label(3, currow+1, String.valueOf(totalRecoverKeyCount)));	
			sheet.addCell(new Label(4, currow+1, String.valueOf(totalUpdKeyStatusCount)));	
			sheet.addCell(new Label(5, currow+1, String.valueOf(totalAuthCount)));
			
			workbook.write();
			workbook.close();
			HttpServletResponse response = ServletActionContext.getResponse();
			response.addHeader("content-type", "application/vnd.ms-excel;");
			response.addHeader("Content-Disposition", "attachment; filename=OperationLogs.xls");
			response.addHeader("content-length", Integer.toString(os.toByteArray().length));

			try {
				response.getOutputStream().write(os.toByteArray());
			} catch (IOException e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);
				return null;
			}
			os.close();
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);
		return null;
	}
}
