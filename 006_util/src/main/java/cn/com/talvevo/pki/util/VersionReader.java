/*
 * Reads a version string from a jar's manifest. Both getVersion overloads open the jar, take the
 * manifest section named JIT and return its JIT-Version attribute, and main prints the result for
 * a fixed relative path.
 */
package cn.com.talvevo.pki.util;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * 版本号查询工具
 * 
 * 
 *  
 */
public class VersionReader {
	public static String getVersion(String jarFilePath) {
		try {
			JarFile file = new JarFile(jarFilePath);
			Manifest mani = file.getManifest();
			if (mani == null)
				return "";
			Attributes attr = mani.getAttributes("JIT");
			if (attr == null)
				return "";
			// If the section exists but lacks this attribute, getValue yields null, not "".
			return attr.getValue(new Attributes.Name("JIT-Version"));
		} catch (Exception e) {
			// Any failure opening or reading the jar is printed and reported as "".
			e.printStackTrace();
			return "";
		}

	}

	public static String getVersion(File jarFile) {
		try {
			JarFile file = new JarFile(jarFile);
			Manifest mani = file.getManifest();
			if (mani == null)
				return "";
			Attributes attr = mani.getAttributes("JIT");
			if (attr == null)
				return "";
			return attr.getValue(new Attributes.Name("JIT-Version"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	public static void main(String[] args) {
		String jarFilePath = "./dist/pki-test.jar";
		String version = VersionReader.getVersion(jarFilePath);
		System.out.println(version);
	}
}
