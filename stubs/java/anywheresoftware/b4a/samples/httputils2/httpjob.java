// Stand-in for the HttpUtils2 module's HttpJob: one HTTP request and its answer.
package anywheresoftware.b4a.samples.httputils2;

import anywheresoftware.b4a.BA;

import java.nio.charset.StandardCharsets;

public class httpjob {
	public String _jobname = "";
	public boolean _success;
	public String _errormessage = "";
	byte[] response = new byte[0];
	private BA ba;

	/**
	 * The target argument is ignored here. JobDone is later looked up in the sub table of the ba
	 * passed in, whereas HttpUtils2 keeps the target and calls that module's JobDone.
	 */
	public String _initialize(BA ba, String name, Object target) {
		this.ba = ba;
		_jobname = name;
		return "";
	}

	public String _poststring(String url, String text) {
		httputils2service.submit(this, ba, url, text.getBytes(StandardCharsets.UTF_8));
		return "";
	}

	public String _getstring() {
		return new String(response, StandardCharsets.UTF_8);
	}

	public String _release() {
		response = new byte[0];
		return "";
	}
}
