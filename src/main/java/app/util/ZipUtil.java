/*
 * Writes a file or directory tree into a zip archive. zipFile opens the output stream and passes
 * the source's parent path and own name to addToZip, which recurses through directories.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    	public static void addToZip(String childDirPrefix, String childPath, ZipOutputStream zipOutputStream) throws Exception {
		if (zipOutputStream == null) {
			return;
		}
		File file = new File(childDirPrefix + childPath);
		if (file.isFile()) {
			ZipEntry zipEntry = new ZipEntry(childPath);
			// File contents are copied in 4096-byte chunks, and the input stream is closed in
			// finally even if writing fails.
			FileInputStream inputStream = new FileInputStream(file);
			try {
			zipOutputStream.putNextEntry(zipEntry);
			byte[] buff = new byte[4096];
			while (true) {
				int length = inputStream.read(buff);
				if (length == -1) {
					break;
				}
				zipOutputStream.write(buff, 0, length);
			}
			} finally {
				inputStream.close();
			}
			zipOutputStream.closeEntry();
			return;
		}
		String[] children = file.list();
		if (children.length <= 0) {
			// An empty directory still gets an entry, named with a trailing separator, so it
			// survives in the archive.
			zipOutputStream.putNextEntry(new ZipEntry(childPath + File.separator));
			zipOutputStream.closeEntry();
		}
		for (String str : children) {
			addToZip(childDirPrefix + childPath + "/", str, zipOutputStream);
		}
	}

    public static void zipFile(final String sourceFile,final String outPutFile) throws Exception {
		ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(outPutFile));
		try {
		File file = new File(sourceFile);
		addToZip(file.getParent() + File.separator, file.getName(), zipOutputStream);
		// finish writes the archive's central directory, and close in finally releases the output
		// file even when adding entries throws.
		zipOutputStream.finish();
		} finally {
			zipOutputStream.close();
		}
	}
}
