/*
 * Standalone harness that appends error-certificate rows to an Excel workbook using jxl, writing a
 * header row at the top of each sheet. Each call reads the existing file, copies it to a writable
 * workbook, appends one row to the last sheet and writes it back. main calls writeErrorCertSn four
 * times per iteration over ten million iterations, which drives the rollover to new sheets past
 * 65000 rows.
 */
package cn.com.talvevo.pki.ca.scheduler;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 错误证书SN写入excel文件测试类
 */

public class testWriteExec {
	
	/**
	 * method getCurrentTimd
	 * 返回当前时间
	 * @return 当前时间，DateFormat.MEDIUM格式的日期时间
	 */
	public String getCurrentTimd(){
		String dateTime = "";
		Date now = new Date( );//取得当前时间  
		DateFormat d1 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);  
		dateTime = d1.format(now);
		return dateTime;
	}

	/**
	 * method writeErrorCertSn
	 *   写错误SN到文件
	 * @param certSubject 证书DN
	 * @param certSn 证书SN
	 * @param errorMsg 业务异常
	 */
	public void writeErrorCertSn(String certSubject,String certSn,String errorMsg) {
		//定义excel文件
		String filePath = "E:/Svn_PlatForm/WorkSpace/ca/log/ca/ldapError.xls";	
		try {
			//取当前时间
			String dateTime = getCurrentTimd();
			File file = new File(filePath);
			if(!file.exists()){//如果文件不存在，则创建
					WritableWorkbook book = Workbook.createWorkbook(new File(filePath));
				WritableSheet sheet = book.createSheet("ErrorCertSN", 0);
				// The header fills row 0, so getRows then returns 1 and the first data row is
				// written at row 1.
				sheet.addCell(new Label(0, 0, "证书DN"));
				sheet.addCell(new Label(1, 0, "证书SN"));
				sheet.addCell(new Label(2, 0, "错误原因"));
				sheet.addCell(new Label(3, 0, "发生时间"));
				int curCount = sheet.getRows();
				sheet.addCell(new Label(0, curCount, certSubject));
				sheet.addCell(new Label(1, curCount, certSn));
				sheet.addCell(new Label(2, curCount, errorMsg));
				sheet.addCell(new Label(3, curCount, dateTime));
				book.write();
				book.close();
			}else{//如果文件存在，则写excel文件
				// The file is reopened and fully rewritten on every call, so each append costs
				// time in proportion to the rows already stored.
				Workbook wb = Workbook.getWorkbook(new File(filePath));
				WritableWorkbook book = Workbook.createWorkbook(new File(filePath),wb);
				WritableSheet[] sheetList = book.getSheets();
				WritableSheet sheet = book.getSheet(sheetList.length - 1);
				int curCount = sheet.getRows();
				// A rolled-over sheet gets its own header, so its first data row is also row 1.
				if(curCount>65000){
					String sheetName = "ErrorCertSN";
					sheetName += Integer.toString(sheetList.length);
					sheet = book.createSheet(sheetName, sheetList.length);
					sheet.addCell(new Label(0, 0, "证书DN"));
					sheet.addCell(new Label(1, 0, "证书SN"));
					sheet.addCell(new Label(2, 0, "错误原因"));
					sheet.addCell(new Label(3, 0, "发生时间"));
					curCount = sheet.getRows();
				}	
				sheet.addCell(new Label(0, curCount, certSubject));
				sheet.addCell(new Label(1, curCount, certSn));
				sheet.addCell(new Label(2, curCount, errorMsg));
				sheet.addCell(new Label(3, curCount, dateTime));
				book.write();
				book.close();
				wb.close();
			}
		} catch (Exception e) {
			//忽略写文件异常
		}
	}

	public static void main(String[] args) {
		testWriteExec test = new testWriteExec();
		// Each iteration appends four rows, so sheets pass 65000 rows and roll over repeatedly
		// during the run.
		for(int i=0;i<10000000;i++){
			test.writeErrorCertSn("dn1", "aa1", "aa2");
			test.writeErrorCertSn("dn2", "aa11", "aa22");
			test.writeErrorCertSn("dn3", "aa111", "aa222");
			test.writeErrorCertSn("dn4", "aa1111", "aa2222");
		}
		
	}
}
