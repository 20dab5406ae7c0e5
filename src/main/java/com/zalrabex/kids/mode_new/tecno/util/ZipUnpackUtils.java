/*
 * Unpacks a zip entry by entry into a canonical target folder, copying each through one 8 KB
 * buffer, and reads a whole file into a UTF-8 string.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUnpackUtils {
	private static String tag = "ZipUnpackUtils";

	/**
	 * Unpacks every entry of the zip into folder, creating the folders it needs. Entries whose
	 * path would lead outside folder are skipped.
	 */
	public static void Unzip(String zipPath, String folder) {
		ZipInputStream zis = null;
		try {
			// Canonical paths let the prefix check below compare resolved locations, with symbolic
			// links and .. already followed.
			File base = new File(folder).getCanonicalFile();
			base.mkdirs();
			zis = new ZipInputStream(new FileInputStream(zipPath));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(base, entry.getName()).getCanonicalFile();
				// The separator suffix stops a sibling such as base2 passing as inside base; an
				// entry resolving to base itself is skipped too.
				if (!target.getPath().startsWith(base.getPath() + File.separator)) {
					Log.w(tag, "skipped entry " + entry.getName());
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					// read returns -1 at the end of the current entry, not of the archive.
					while ((len = zis.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			// An error stops the unpacking; files already written stay.
			Log.e(tag, "unzip failed: " + zipPath, e);
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The file's text read as UTF-8, or "" when it cannot be read.
	 */
	public static String ReadTxtFile(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int len;
				// The whole file is held in memory before decoding, so a multibyte character split
				// across buffers still decodes whole.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e(tag, "read failed: " + path, e);
			return "";
		}
	}
}
