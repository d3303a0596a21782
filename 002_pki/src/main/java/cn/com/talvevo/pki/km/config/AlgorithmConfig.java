/*
 * Reads key=value lines from the algorithm.ini file into a Properties table when the shared
 * instance is first created. Later lookups and overrides work only on that in-memory table, and
 * nothing is written back to the file.
 */
package cn.com.talvevo.pki.km.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Properties;

public class AlgorithmConfig
{
	
    private static final long serialVersionUID = -2708671205249106770L;
    
    private static AlgorithmConfig instance;
	private Properties			   props		= new Properties();
	
	private static String			CONFIG_FILE	= "./config/km/algorithm.ini";
    
    public static AlgorithmConfig getInstance()
	{
		if (instance == null)
			instance = new AlgorithmConfig();
		return instance;
	}
	
	public AlgorithmConfig()
	{
		
		String keyName = null;
		try
		{
			File file = new File(CONFIG_FILE);
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String line;
			while ((line = bufferedReader.readLine()) != null)
			{
				line = line.trim();
				// Lines starting with # are skipped, and so is any line without '=', which
				// includes blank lines.
				if (line.startsWith("#"))
					continue;
				int comment = line.indexOf('=');
				if (comment < 0)
					continue;
				// Splitting on every '=' keeps only the text between the first and second one, so
				// "A=b=c" stores A as "b".
				String[] arrayLine = line.trim().split("=");
				if (arrayLine.length == 0)
					continue;
				// A line like "KEY=" splits to one element, so it is stored with an empty value.
				props.put(arrayLine[0], arrayLine.length > 1 ? arrayLine[1] : "");
			}
			bufferedReader.close();
		}
		catch (Exception e)
		{
			// A missing or unreadable file is only printed here, so the instance still exists and
			// getValue returns null for keys that were not read.
			e.printStackTrace();
		}
		
	}
	
	public String getValue(String name)
	{
		return props.getProperty(name);
	}
	
	public void setValue(String name, String value)
	{
		props.setProperty(name, value);
	}
	
	public static void main(String[] args)
	{
	    String p11File = getInstance().getValue("3DES");
	    
	    
	    System.out.println(p11File);
	}
	
}
