// Stand-in for the B4A RandomAccessFile library: reads at positions of a file.
package anywheresoftware.b4a.randomaccessfile;

import java.io.IOException;

public class RandomAccessFile {
	private java.io.RandomAccessFile file;

	public void Initialize(String dir, String fileName, boolean readOnly) throws IOException {
		file = new java.io.RandomAccessFile(new java.io.File(dir, fileName), readOnly ? "r" : "rw");
	}

	public long getSize() throws IOException {
		return file.length();
	}

	public int ReadBytes(byte[] buffer, int start, int length, long position) throws IOException {
		file.seek(position);
		return file.read(buffer, start, length);
	}

	public void Close() throws IOException {
		file.close();
	}
}
