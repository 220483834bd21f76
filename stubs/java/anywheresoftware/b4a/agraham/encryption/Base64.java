// Stand-in for the Encryption library's Base64.
package anywheresoftware.b4a.agraham.encryption;

import java.util.Arrays;

public class Base64 {
	public byte[] DecodeStoB(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}

	public String EncodeBtoS(byte[] data, int start, int length) {
		return java.util.Base64.getEncoder().encodeToString(Arrays.copyOfRange(data, start, start + length));
	}
}
