/*
 * Copies files from the server's photo directory into the local cache directory under the same
 * relative path, and reads cached files back as bytes. The GIF download simply delegates to the
 * bitmap download, and both directions share the private copy helper. That helper closes both
 * streams once the input is drained. Results are reported as 1 or 0 for downloads and null for
 * reads, and a failure never throws.
 */
package com.brivovo.yourtable.util;

import com.brivovo.yourtable.http.HttpUrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把服务器上的图片、动画下载到本地缓存目录 cacheDir，文件名即服务器上的相对地址
 */
public class ImageDowloadUtil {

	/**
	 * 下载 photoDir + address 到 cacheDir/address，成功返回1，失败返回0。第一个参数不使用。
	 */
	public static int saveBmpToSd(String path, String address) {
		// The file is built before the try so the catch can delete anything partly written.
		File file = new File(HttpUrlConfig.cacheDir + "/" + address);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpUrlConfig.photoDir + address).openConnection();
			// Any status other than 200 returns 0 before the file or its folders exist.
			if (conn.getResponseCode() != 200)
				return 0;
			// Creates the nested folders that an address containing slashes needs.
			file.getParentFile().mkdirs();
			copy(conn.getInputStream(), new FileOutputStream(file));
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return 0;
		}
	}

	/**
	 * 下载GIF动画，成功返回1
	 */
	public static int saveGifToSD(String path, String address) {
		return saveBmpToSd(path, address);
	}

	/**
	 * 读取本地缓存的GIF动画，不存在时返回null
	 */
	public static byte[] getGifFromSD(String name) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copy(new FileInputStream(HttpUrlConfig.cacheDir + "/" + name), bos);
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[4096];
		int length;
		while ((length = is.read(buffer)) > 0) {
			os.write(buffer, 0, length);
		}
		os.close();
		is.close();
	}
}
