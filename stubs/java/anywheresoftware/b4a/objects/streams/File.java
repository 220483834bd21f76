// Stand-in for the B4A runtime's File: the app's folders and an in-memory output stream.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;

public class File {
	public static String getDirInternal() {
		return BA.applicationContext.getFilesDir().getPath();
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<ByteArrayOutputStream> {
		public void InitializeToBytesArray(int startSize) {
			setObject(new ByteArrayOutputStream(startSize));
		}

		public void WriteBytes(byte[] buffer, int start, int length) {
			getObject().write(buffer, start, length);
		}

		public byte[] ToBytesArray() {
			return getObject().toByteArray();
		}
	}
}
