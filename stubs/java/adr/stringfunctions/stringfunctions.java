// Stand-in for the StringFunctions library: the string helpers that main calls.
package adr.stringfunctions;

import anywheresoftware.b4a.BA;

public class stringfunctions {
	private BA ba;

	public String _initialize(BA ba) {
		this.ba = ba;
		return "";
	}

	public int _indexof(String text, String find) {
		return text.indexOf(find);
	}

	public String _substringfrom(String text, int start) {
		return text.substring(start);
	}

	public String _left(String text, int length) {
		return text.substring(0, Math.min(length, text.length()));
	}

	public String _lowercase(String text) {
		return text.toLowerCase(BA.cul);
	}
}
