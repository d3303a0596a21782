package cn.com.talvevo.pki.netcert.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * SM3 digests of 003_netcert against the GB/T 32905 test vector, through the software device.
 */
public class StringSm3UtilTest {

	private static final String SM3_ABC = "66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0";

	@Test
	public void digestsTextAndHexInputToTheStandardVector() throws Exception {
		assertEquals(SM3_ABC, StringSm3Util.strToSm3("abc", "UTF-8"));
		// "616263" is the hex form of the bytes of "abc", so both entry points must give the same
		// digest.
		assertEquals(SM3_ABC, StringSm3Util.hexStrToSm3("616263"));
	}
}
