// Stand-in for the outside crypto toolkit's library entry point. Only the software library
// "JSOFT_LIB" exists here (real crypto through BouncyCastle); the PKCS#11 device "JSJY05B_LIB" is
// not rebuilt and answers with a PKIException.
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class JCrypto {

	private static final String JSOFT_LIB = "JSOFT_LIB";

	private static final String JSJY05B_LIB = "JSJY05B_LIB";

	private static final JCrypto instance = new JCrypto();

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
		return new Session(deviceName);
	}

	private static void checkDevice(String deviceName, String deviceNumber) throws PKIException {
		if (JSOFT_LIB.equalsIgnoreCase(deviceName)) {
			return;
		}
		if (JSJY05B_LIB.equalsIgnoreCase(deviceName)) {
			throw new PKIException("8001", "crypto device " + deviceName + " (" + deviceNumber
					+ ") is not available: only the software library JSOFT_LIB is provided");
		}
		throw new PKIException("8001", "unknown crypto library: " + deviceName);
	}
}
