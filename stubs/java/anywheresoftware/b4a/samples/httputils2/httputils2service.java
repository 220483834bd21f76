// Stand-in for the HttpUtils2 module's service: runs HTTP jobs on a background thread and hands each
// finished job to its target's JobDone sub on the main thread.
package anywheresoftware.b4a.samples.httputils2;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class httputils2service {
	public static ExecutorService executor;

	public static String _process_globals() throws Exception {
		executor = Executors.newCachedThreadPool();
		return "";
	}

	static void submit(httpjob job, BA ba, String url, byte[] postData) {
		executor.execute(() -> {
			try {
				job.response = fetch(url, postData);
				job._success = true;
			} catch (IOException e) {
				job._success = false;
				job._errormessage = e.toString();
			}
			// ba.raiseEvent finds "jobdone" in the process-wide sub table rather than on a job's
			// target, as HttpUtils2 does. While the activity is paused, the call is queued until
			// the activity resumes.
			BA.handler.post(() -> ba.raiseEvent(job, "jobdone", job));
		});
	}

	public static byte[] fetch(String url, byte[] postData) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(30000);
		con.setReadTimeout(30000);
		if (postData != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = con.getOutputStream()) {
				out.write(postData);
			}
		}
		if (con.getResponseCode() >= 300)
			throw new IOException(con.getResponseCode() + " " + con.getResponseMessage());
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toByteArray();
		}
	}
}
