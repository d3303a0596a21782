// Stand-in for the outside crypto toolkit's library entry point: the software library "JSOFT_LIB"
// (real crypto through BouncyCastle). The PKCS#11 device "JSJY05B_LIB" is not rebuilt: its
// sessions do the work in software over BouncyCastle as well, so that the project's code runs
// (see Session for SCB2 and SF33). Each device number gets a random master key (MASTERKEY) when it
// is first opened; it lives only in this process, so nothing kept under it outlives a restart.
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;

import java.security.SecureRandom;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class JCrypto {

	private static final String JSOFT_LIB = "JSOFT_LIB";

	private static final String JSJY05B_LIB = "JSJY05B_LIB";

	private static final JCrypto instance = new JCrypto();

	private final Map<String, byte[]> masterKeys = new HashMap<String, byte[]>();

	// first, so that JKS key stores can hold SM2 certificates (the JDK's own X.509 parser knows no SM2 curve)
	static {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.insertProviderAt(new BouncyCastleProvider(), 1);
		}
	}

	private JCrypto() {
	}

	public static JCrypto getInstance() {
		return instance;
	}

	public void initialize(String deviceName, String deviceNumber) throws PKIException {
		checkDevice(deviceName, deviceNumber);
	}

	public Session openSession(String deviceName) throws PKIException {
		return openSession(deviceName, null);
	}

	public Session openSession(String deviceName, String deviceNumber) throws PKIException {
		checkDevice(deviceName, deviceNumber);
		return new Session(deviceName, JSJY05B_LIB.equalsIgnoreCase(deviceName) ? masterKey(deviceNumber) : null);
	}

	private synchronized byte[] masterKey(String deviceNumber) {
		byte[] key = masterKeys.get(deviceNumber);
		if (key == null) {
			key = new byte[16];
			new SecureRandom().nextBytes(key);
			masterKeys.put(deviceNumber, key);
		}
		return key;
	}

	private static void checkDevice(String deviceName, String deviceNumber) throws PKIException {
		if (JSOFT_LIB.equalsIgnoreCase(deviceName) || JSJY05B_LIB.equalsIgnoreCase(deviceName)) {
			return;
		}
		throw new PKIException("8001", "unknown crypto library: " + deviceName);
	}
}
