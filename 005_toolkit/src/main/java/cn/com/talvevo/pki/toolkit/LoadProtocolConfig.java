package cn.com.talvevo.pki.toolkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

public class LoadProtocolConfig
{

	private static LoadProtocolConfig instance;

	/**
	 * This is the key name used to look up the protocol in the loaded map.
	 */
	public static String protocolName = "PROTOCOL_NAME";

	private static String ProtocolConfigFILEPATH = "./protocolConfig.ini";

	private HashMap<String, String> impExcelMap = new HashMap<String, String>();

	/**
	 * The instance is created lazily without locking, so concurrent first calls may each read the
	 * file.
	 */
	public static LoadProtocolConfig getInstance() throws Exception
	{
		if (instance == null)
		{
			instance = new LoadProtocolConfig();
		}
		return instance;
	}

	public LoadProtocolConfig() throws Exception
	{
		try
		{
			File file = new File(ProtocolConfigFILEPATH);
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String line = "";
			while ((line = bufferedReader.readLine()) != null)
			{
				line = line.trim();
				// Comment lines start with "#" after trimming. Lines without "=" or with an empty
				// value are skipped.
				if (!line.startsWith("#"))
				{
					if (line.indexOf('=') >= 0)
					{
						// The split is on every "=", so in "a=b=c" only "b" is kept. The key is
						// not trimmed.
						String[] arrayLine = line.trim().split("=");
						if (arrayLine.length > 1)
						{
							if (null != arrayLine[1]
									&& !"".equals(arrayLine[1]))
							{
								impExcelMap.put(arrayLine[0], arrayLine[1]
										.trim());
							}
						}
					}
				}
			}
			bufferedReader.close();
		}
		catch (Exception e)
		{
			throw new Exception(e);
		}
	}

	/**
	 * Returns null for a key that is absent or had no value.
	 */
	public String getValue(String name)
	{
		return this.impExcelMap.get(name);
	}
}
