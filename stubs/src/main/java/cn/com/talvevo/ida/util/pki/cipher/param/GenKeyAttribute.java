// Stand-in for the outside crypto toolkit's key attribute: the device key slot and whether the
// private key may leave the device.
package cn.com.talvevo.ida.util.pki.cipher.param;

public class GenKeyAttribute {

	private boolean isExport = true;

	private int keyNum = -1;

	public boolean getIsExport() {
		return isExport;
	}

	public void setIsExport(boolean isExport) {
		this.isExport = isExport;
	}

	public int getKeyNum() {
		return keyNum;
	}

	public void setKeyNum(int keyNum) {
		this.keyNum = keyNum;
	}
}
