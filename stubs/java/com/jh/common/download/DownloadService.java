// Replacement for the maker's download library, which is not published: a blocking HttpURLConnection download.
package com.jh.common.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService {
	private static final DownloadService INSTANCE = new DownloadService();

	public static DownloadService getInstance() {
		return INSTANCE;
	}

	/** Downloads url into filePath; on failure prints the error and leaves no file. */
	public void syncAdvanceTask(String url, String filePath) {
		File tmp = new File(filePath + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			}
			if (!tmp.renameTo(new File(filePath))) {
				throw new IOException("cannot rename " + tmp + " to " + filePath);
			}
		} catch (IOException e) {
			tmp.delete();
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
