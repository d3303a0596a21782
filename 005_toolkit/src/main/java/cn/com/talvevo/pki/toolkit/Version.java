/*
 * Returns a fixed build label string for the toolkit.
 */
package cn.com.talvevo.pki.toolkit;

public class Version {
	public static String getVersion(){
		return "SRQ05_5.0-RATookit5_0_2_1-lastmodification_200604031526";
	}
}
