package com.belvatix.camera.net;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压缩
 */
public class ZipUnPack {
	private static final int BUFFER_SIZE = 8 * 1024;
	private String _zipFile;
	private String _location;
	private byte[] _buffer;

	public ZipUnPack(String zipFile, String location) {
		_zipFile = zipFile;
		_location = location;
		_buffer = new byte[BUFFER_SIZE];
		dirChecker("");
	}

	public String unzip() {
		String secondFolderPah = null;
		FileInputStream fileIn = null;
		ZipInputStream zipIn = null;
		ZipEntry ze = null;

		File tmpStageFile = null;
		OutputStream tmpOut = null;

		Boolean mustStopUnzipping = true;
		File outputDir = new File(_location);

		try {
			try {
				fileIn = new FileInputStream(new File(_zipFile));
				zipIn = new ZipInputStream(fileIn);

				// The loop only runs while mustStopUnzipping is true; an IOException clears it and
				// leaves the loop through the catch.
				while ((ze = zipIn.getNextEntry()) != null && mustStopUnzipping) {
					// Canonical paths resolve "../" in entry names, so an entry whose target falls
					// outside the location is dropped.
					if (!isInsideLocation(ze.getName())) {
						// Skip entries that would be written outside the target directory
						continue;
					}
					if (ze.isDirectory()) {
						dirChecker(ze.getName());
						// Holds the last directory entry seen, so the return value is null when
						// the archive lists no directory entries.
						secondFolderPah = outputDir.getAbsolutePath() + "/" + ze.getName();
					} else {

						// Each file is written to a temp file in the output folder first and
						// renamed into place only after a full copy, so a failed copy never leaves
						// a partial file under the entry's name.
						tmpStageFile = File.createTempFile("decomp", ".tmp", outputDir);
						tmpOut = new BufferedOutputStream(new FileOutputStream(tmpStageFile));
						copyStream(zipIn, tmpOut, _buffer, BUFFER_SIZE);
						zipIn.closeEntry();
						tmpOut.close();
						tmpOut = null;
						// The rename result is not checked, so if an entry's parent folder is
						// missing or a same-named file blocks it, the data stays in the temp file.
						tmpStageFile.renameTo(new File(_location + ze.getName()));
						tmpStageFile = null;
					}
				}

			} catch (IOException e) {
				mustStopUnzipping = false;
				e.printStackTrace();
				Log.i("===", " IOException ");
			}
		} finally {
			// Only non-null if an IOException struck mid-copy, so the partial temp file is
			// removed.
			if (tmpStageFile != null) {
				try {
					// If the temporary file still exists,
					// we delete it.
					tmpStageFile.delete();
				} catch (Exception e) {
				}
			}
			if (tmpOut != null) {
				try {
					// If the temporary file is still open,
					// we close it.
					tmpOut.close();
				} catch (Exception e) {

				}
			}
			if (zipIn != null) {
				try {
					// We close of the current entry.
					zipIn.closeEntry();
				} catch (Exception e) {

				}
			}
			if (fileIn != null) {
				try {
					// Finally, we close the stream.
					fileIn.close();
				} catch (Exception e) {

				}
			}
		}
		mustStopUnzipping = true;
		return secondFolderPah;
	}

	private void dirChecker(String dir) {
		// The location is joined by plain concatenation, so it must end with a separator.
		File f = new File(_location + dir);

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	/*********************** Utilities **************************************/

	private boolean isInsideLocation(String name) throws IOException {
		String base = new File(_location).getCanonicalPath();
		String target = new File(_location + name).getCanonicalPath();
		// This is a string prefix test, so a sibling folder whose name starts with the base name
		// also passes.
		return target.startsWith(base);
	}

	private void copyStream(InputStream is, OutputStream os, byte[] buffer, int bufferSize) throws IOException {
		int readCount;

		try {
			while ((readCount = is.read(buffer, 0, bufferSize)) != -1) {
				os.write(buffer, 0, readCount);
			}
		} catch (IOException e) {
			throw e;
		}

	}
}
