// Stand-in for the AppUpdating library's cl_appupdate: reads the installed and the published version,
// downloads the new APK and starts its install, raising <event>_UpdateComplete after each step.
package eu.dgconsulting.appupdating;

import android.content.Intent;
import android.net.Uri;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.phone.PackageManagerWrapper;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class cl_appupdate {
	public final int _ok_curver = 1;
	public final int _ok_webver = 2;
	public final int _ok_newerapk = 3;
	public final int _no_newerapk = 4;
	public final int _ok_download = 5;
	public final int _ok_install = 6;
	private BA ba;
	private String event;
	private String packageName = "";
	private String txtUrl = "";
	private String apkUrl = "";
	private String curVn = "";
	private String webVn = "";
	private String changeLog = "";
	private int status;

	public String _initialize(BA ba, Object target, String eventName) {
		this.ba = ba;
		event = eventName + "_updatecomplete";
		return "";
	}

	public String _setpackagename(String name) {
		packageName = name;
		return "";
	}

	public String _setnewvertxt(String url) {
		txtUrl = url;
		return "";
	}

	public String _setnewverapk(String url) {
		apkUrl = url;
		return "";
	}

	public String _readcurvn() throws Exception {
		curVn = new PackageManagerWrapper().GetVersionName(packageName);
		done(_ok_curver);
		return "";
	}

	public String _readwebvn() {
		httputils2service.executor.execute(() -> {
			try {
				String[] info = new String(httputils2service.fetch(txtUrl, null), StandardCharsets.UTF_8).split("\r?\n", 2);
				BA.handler.post(() -> {
					webVn = info[0].trim();
					changeLog = info.length > 1 ? info[1] : "";
					done(_ok_webver);
				});
			} catch (IOException e) {
				// A failed fetch here only logs: no event is raised and the status keeps its last
				// value. The AppUpdating library instead reports such a failure through an error
				// status on _UpdateComplete.
				BA.LogInfo("Update check failed: " + e);
			}
		});
		return "";
	}

	public String _downloadapk() {
		httputils2service.executor.execute(() -> {
			try {
				byte[] apk = httputils2service.fetch(apkUrl, null);
				try (FileOutputStream out = new FileOutputStream(apkFile())) {
					out.write(apk);
				}
				BA.handler.post(() -> done(_ok_download));
			} catch (IOException e) {
				// A failed download likewise only logs, with no event and no error status.
				BA.LogInfo("Update download failed: " + e);
			}
		});
		return "";
	}

	public String _installapk() {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apkFile()), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ba.context.startActivity(install);
		done(_ok_install);
		return "";
	}

	public int _getstatus() {
		return status;
	}

	public String _getcurvn() {
		return curVn;
	}

	public String _getwebvn() {
		return webVn;
	}

	public String _getwebchangelog() {
		return changeLog;
	}

	private File apkFile() {
		return new File(ba.context.getFilesDir(), packageName + ".apk");
	}

	private void done(int newStatus) {
		status = newStatus;
		ba.raiseEvent(this, event);
	}
}
