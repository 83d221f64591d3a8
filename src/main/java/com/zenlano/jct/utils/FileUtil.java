/*
 * Reads a whole file into memory in 4 KB chunks and returns null on any IOException, including a
 * missing file.
 */
package com.zenlano.jct.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * 读取整个文件；读取失败返回 null
	 */
	public static byte[] readFileByBytes(String path) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 only at end of file. The stream is closed in finally on both paths,
			// and a failing close is ignored.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
