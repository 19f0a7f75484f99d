/*
 * Unpacks a zip archive into the folder given at construction. Each entry's name is resolved under
 * that folder: directory entries become folders, and file entries are copied in 4 KB chunks. Any
 * exception is printed and ends the extraction, leaving the entries written so far.
 */
package com.bratator.geneatiqueMobile.Utile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip file under a folder, creating the sub-folders it needs.
 */
public class Decompress {
	private String location;

	public Decompress(String location) {
		this.location = location;
	}

	public void unzip(String zipFile) {
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry ze;
			while ((ze = zin.getNextEntry()) != null) {
				File file = new File(location, ze.getName());
				if (ze.isDirectory()) {
					file.mkdirs();
				} else {
					// Creates any missing parent folders, since an archive may list a file before
					// its directory entry, or without one.
					file.getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int read;
					while ((read = zin.read(buffer)) != -1) {
						fout.write(buffer, 0, read);
					}
					fout.close();
				}
				zin.closeEntry();
			}
			zin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
