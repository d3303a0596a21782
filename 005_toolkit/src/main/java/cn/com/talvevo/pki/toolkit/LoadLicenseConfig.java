package cn.com.talvevo.pki.toolkit;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/**
 * Loads and verifies the license file once per JVM. A successful check is cached, and a failed one
 * is retried on the next call.
 */
public class LoadLicenseConfig
{

	private static LoadLicenseConfig instance;

	private LoadLicenseConfig(){

	}

	public static final String SOFTNAME = "RATK";

	public static final String NOLIMITCODE = "7vGcVDBtqmntpJwCcmI7214rNB8=";

	/**
	 * The order is: load, read the soft name, check the expiry, match the soft name, then match
	 * the machine code. An expired license is reported before a wrong soft name.
	 */
	private LoadLicenseConfig(String fileroad) throws LicenseVerifiyException{
		// A null or empty path falls back to ./license.lce in the working directory.
		if(fileroad == null || "".equals(fileroad)){
			fileroad = "./license.lce";
		}
		String licsoftname = null;
		String licCode = null;
		String licTime = null;
		IDAFormula licenseAPI = null;	

		// init
		try
		{
			licenseAPI = IDAFormula.getInstance(fileroad);
		}
		catch (Exception ex)
		{
			throw new LicenseVerifiyException(
					LicenseVerifiyException.FILE_LOAD_ERROR,
					LicenseVerifiyException.FILE_LOAD_ERROR_DETAIL, ex);
		}
		try
		{
			licsoftname = licenseAPI.getSystemValue1();
		}
		catch (LicenseException e)
		{
			throw new LicenseVerifiyException(
					LicenseVerifiyException.Lic_SOFTNAME_ERROR,
					LicenseVerifiyException.Lic_SOFTNAME_ERROR_DETAIL, e);
		}
		
		
		
		// getSystem value3()
		
		try
		{
			licTime = licenseAPI.getSystemValue3();
		}
		catch (LicenseException e)
		{
			throw new LicenseVerifiyException(
					LicenseVerifiyException.Lic_DATE_ERROR,
					LicenseVerifiyException.Lic_DATE_ERROR_DETAIL, e);
		}
		
		// An empty value or the text "NULL" means the license never expires.
		if(null!=licTime&&!licTime.equals("")&&!licTime.equals("NULL")){
			// The value is in seconds and is decoded by Long.decode, so hex such as "0x..." is
			// accepted. Each second becomes 1000 ms, for example 1700000000 becomes 1700000000000
			// ms.
			final Date date = new Date(Long.decode(licTime) * 1000);
			final Long afterTime = date.getTime();
			if (afterTime != null && afterTime != 0){
			Date nowDate = new Date();
			Long nowTime = nowDate.getTime();
			// The license counts as expired at the exact expiry instant, not only after it.
			if (nowTime >= afterTime)
			{
				throw new LicenseVerifiyException(
						LicenseVerifiyException.Lic_DATE_IS_OVERDUE,
						LicenseVerifiyException.Lic_DATE_IS_OVERDUE_DETAIL);
				}
			}
		}		
		if (!SOFTNAME.equals(licsoftname))
		{
			throw new LicenseVerifiyException(
					LicenseVerifiyException.Verify_SOFTNAME_ERROR,
					LicenseVerifiyException.Verify_SOFTNAME_ERROR_DETAIL);
		}
		try
		{
			licCode = licenseAPI.getCustomValue("限制码");
		}
		catch (LicenseException e)
		{
			throw new LicenseVerifiyException(
					LicenseVerifiyException.Lic_CODE_ERROR,
					LicenseVerifiyException.Lic_CODE_ERROR_DETAIL, e);
		}
		if (null == licCode || "".equals(licCode))
		{
			throw new LicenseVerifiyException(
					LicenseVerifiyException.Lic_CODE_ERROR,
					LicenseVerifiyException.Lic_CODE_ERROR_DETAIL);
		}
		List<String> codeList = new ArrayList<String>();
		try
		{
			codeList = getCodeList();
		}
		catch (Exception ex)
		{
			throw new LicenseVerifiyException(
					LicenseVerifiyException.GET_LOCAL_CODE_ERROR,
					LicenseVerifiyException.GET_LOCAL_CODE_ERROR_DETAIL, ex);
		}
		boolean isOK = false;

		// The NOLIMITCODE value accepts any machine. Any other code must equal one of the local
		// codes exactly.
		if (!NOLIMITCODE.equals(licCode))
		{
			for (int i = 0; i < codeList.size(); i++)
			{
				if (codeList.get(i).equals(licCode))
				{
					isOK = true;
					break;
				}
			}
		}
		else
		{
			isOK = true;
		}
		if (!isOK)
		{
			throw new LicenseVerifiyException(
					LicenseVerifiyException.Verify_CODE_ERROR,
					LicenseVerifiyException.Verify_CODE_ERROR_DETAIL, codeList);
		}
	}

	/**
	 * 得到机器IP及机器MAC生成码清单 生成规则：MAC+IP
	 * @return List<String>
	 * @see Base64和sha1
	 * @throws Exception
	 */
	private List<String> getCodeList() throws Exception{
		List<String> iplist = getLocalIPList();
		List<String> codelist = new ArrayList<String>();
		// Every non-loopback IPv4 address gives one code, so a license matches if it fits any
		// address on the machine.
		if (iplist != null && iplist.size() > 0)
		{
			for (int i = 0; i < iplist.size(); i++)
			{
				if (!"127.0.0.1".equals(((String) iplist.get(i))))
				{
					codelist.add(getCode(iplist.get(i)));
				}
			}
		}
		return codelist;
	}

	/**
	 * 得到机器IP列表
	 * @return list<string>
	 * @throws Exception
	 */
	private List<String> getLocalIPList() throws Exception{
		List<String> ipList = new ArrayList<String>();

		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
		// 遍历所有的网络接口
		while (networkInterfaces.hasMoreElements())
		{
			NetworkInterface networkInterface = networkInterfaces.nextElement();
			Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
			while (inetAddresses.hasMoreElements())
			{
				InetAddress inetAddress = inetAddresses.nextElement();
				if (inetAddress != null && inetAddress instanceof Inet4Address)
				{
					String ip = inetAddress.getHostAddress();
					ipList.add(ip);
				}
			}
		}
		return ipList;
	}



	/**
	 * 生成机器IP生成码
	 * @return  string
	 * @throws Exception
	 */
	private String getCode(String ip) throws Exception{
		String mac = getMac(ip);
		String sourceData = mac+ip;
		
		//调用第三方jar包生成摘要
		Provider bcProvider = java.security.Security.getProvider("BC");
		// BC is registered on first use because the digest below asks for the BC provider by name.
		if (bcProvider == null)
		{
			java.security.Security.addProvider(new BouncyCastleProvider());	
		}
		MessageDigest m = MessageDigest.getInstance("SHA1","BC");
		// The digest input is the MAC text followed by the IP text. getBytes uses the platform
		// charset, and the result is a Base64 encoding of the SHA-1 digest.
		m.update(sourceData.getBytes());
        byte[] digest = m.digest();
		return new String(Base64.encode(digest));
	}


	/**
	 * This expects a dotted IPv4 address. More than four parts throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private byte[] ipv4Address2BinaryArray(String ipAdd)
	{
		byte[] binIP = new byte[4];
		String[] strs = ipAdd.split("\\.");
		for (int i = 0; i < strs.length; ++i)
		{
			binIP[i] = (byte) Integer.parseInt(strs[i]);
		}
		return binIP;
	}

	/**
	 * 用于将字节转换成字符串.
	 * @param b
	 * @return 转换后的字符串.
	 */
	private String hexByte(byte b)
	{
		// Sign extension makes negative bytes print as ffffffxx, so only the last two hex digits
		// are kept. For example, 10 gives "0a".
		String s = "000000" + Integer.toHexString(b);
		return s.substring(s.length() - 2);
	}
	
	private String getMac(String ip) throws Exception{
		String mac_s = "";
		InetAddress inetAddress = InetAddress.getByAddress(ipv4Address2BinaryArray(ip));
		NetworkInterface net = NetworkInterface.getByInetAddress(inetAddress);
		byte[] mac = net.getHardwareAddress();
		// Interfaces without a hardware address give an empty MAC, so only the IP is digested.
		if (mac != null && mac.length >= 6) {
			mac_s = hexByte(mac[0]) + "-"
					+ hexByte(mac[1]) + "-"
					+ hexByte(mac[2]) + "-"
					+ hexByte(mac[3]) + "-"
					+ hexByte(mac[4]) + "-"
					+ hexByte(mac[5]);
		}
		// Upper case gives a form like "0A-1B-2C-3D-4E-5F", which the license code must match.
		return mac_s.toUpperCase();
	
	}

	

	public static LoadLicenseConfig getInstance(String fileroad) throws LicenseVerifiyException {
		// This uses double-checked locking. After the first success the fileroad argument is
		// ignored.
		if (instance == null) {
			synchronized (LoadLicenseConfig.class){
				if (instance == null) {
					try{
						instance = new LoadLicenseConfig(fileroad);
					}catch(LicenseVerifiyException ex){
						// The instance is reset so that the next call reloads and checks the
						// license again.
						instance = null;
						throw ex ;
					}
				}
			}
		}
		return instance;
	}



	public static void main(String[] args) throws Exception{
	}




}
