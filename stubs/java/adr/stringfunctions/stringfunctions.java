// Stand-in for the StringFunctions library; its member names are obfuscated, their meaning comes from their one caller.
package adr.stringfunctions;

import anywheresoftware.b4a.BA;

public class stringfunctions {
	private BA ba;

	public String _initialize(BA ba) {
		this.ba = ba;
		return "";
	}

	public int _v7(String text, String find) {
		return text.indexOf(find);
	}

	public String _vvvv7(String text, int start) {
		return text.substring(start);
	}

	public String _vvv6(String text, int length) {
		return text.substring(0, Math.min(length, text.length()));
	}

	public String _vvvv2(String text) {
		return text.toLowerCase(BA.cul);
	}
}
