/*
 * Unpacks a zip archive entry by entry into a target folder, creating directories as they appear
 * or as a file's parent needs them.
 */
package com.selrobex.sdk.message.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {

	/**
	 * Extracts every entry of the zip file into the folder, replacing files of the same name.
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString))) {
			ZipEntry entry;
			// One 8192-byte buffer is reused for every entry; read returns -1 at the end of the
			// current entry, not of the archive, so each inner loop copies exactly one file.
			byte[] buffer = new byte[8192];
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(outPathString, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				}
			}
		}
	}
}
