package com.tallanex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

	/**
	 * Reads the whole file as UTF-8 text; lines are joined with '\n'.
	 */
	public static String getStringFromFile(String path) throws Exception {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			String line;
			boolean first = true;
			while ((line = reader.readLine()) != null) {
				if (!first)
					sb.append('\n');
				sb.append(line);
				first = false;
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/**
	 * Writes the content to a new file in the system temporary folder and returns it; null when
	 * the file cannot be written.
	 */
	public static File writeStringToTmpFile(String content, String prefix, String suffix) {
		try {
			File tmpFile = File.createTempFile(prefix, suffix);
			FileWriter writer = new FileWriter(tmpFile);
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
			return tmpFile;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static void deleteDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory())
					deleteDirectory(f);
				else
					f.delete();
			}
		}
		dir.delete();
	}
}
