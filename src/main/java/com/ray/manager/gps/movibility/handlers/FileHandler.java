/*
 * Static file helpers. One extracts a zip archive into the movibility folder under the app
 * directory and returns the sorted names of the entries it wrote. Another renders a stack trace as
 * a string. A third writes text to a file named by the current time in an errors folder. Errors
 * are printed and swallowed, and streams are closed through closeQuietly.
 */
package com.ray.manager.gps.movibility.handlers;

import android.content.Context;

import com.soltalin.SoltaLin;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHandler
{

	/**
	 * Built once, at class initialisation, from SoltaLin.getAppDirectory().
	 */
	private final static String LOCATION =
			SoltaLin.getAppDirectory() + "/movibility/";

	public static ArrayList<String> extractZipFiles(String zipFile)
	{
		ArrayList<String> entriesName = new ArrayList<String>();
		ZipInputStream zis = null;
		FileOutputStream fos = null;
		try
		{
			File zipfile = new File(zipFile);
			byte[] buf = new byte[8 * 1024];
			zis = new ZipInputStream(new FileInputStream(zipfile));
			ZipEntry fileContent;
			fileContent = zis.getNextEntry();
			// The trailing separator keeps a sibling folder such as "movibility2" from passing the
			// prefix test below.
			String basePath = new File(LOCATION).getCanonicalPath() + File.separator;

			while (fileContent != null)
			{
				String smartCard = fileContent.getName();

				File zippedFile = new File(LOCATION + smartCard);
				// Entries whose resolved path falls outside the base folder, such as "../x", are
				// skipped and left out of the returned list.
				if (!zippedFile.getCanonicalPath().startsWith(basePath))
				{
					zis.closeEntry();
					fileContent = zis.getNextEntry();
					continue;
				}
				entriesName.add(smartCard);
				// An existing file at the target is replaced.
				if (zippedFile.exists())
				{
					zippedFile.delete();
				}
				zippedFile.getParentFile().mkdirs();
				zippedFile.createNewFile();
				fos = new FileOutputStream(zippedFile);
				int readLen = 0;

				while ((readLen = zis.read(buf, 0, 1024)) > -1)
				{
					fos.write(buf, 0, readLen);
				}
				fos.close();
				zis.closeEntry();
				fileContent = zis.getNextEntry();
			}
			zis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(fos);
			closeQuietly(zis);
		}

		// Uses String's natural order, not FileNameComparator.
		Collections.sort(entriesName);
		return entriesName;
	}

	public static String getStackTrace(Throwable exception)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		exception.printStackTrace(pw);
		return sw.getBuffer().toString();
	}

	public static File writeStringToFile(Context pContext, String pText)
	{
		File file = null;
		BufferedWriter bufferedWriter = null;
		try
		{
			File errorFolder =
					new File(SoltaLin.getAppDirectory() + "/errors");
			if (!errorFolder.exists())
			{
				errorFolder.mkdirs();
			}

			// The file is named by System.currentTimeMillis(), so two writes within the same
			// millisecond target the same file, and the later one truncates it.
			File errorFile = new File(errorFolder + "/" + System.currentTimeMillis());
			file = errorFile;
			bufferedWriter = new BufferedWriter(
					new OutputStreamWriter(
					new FileOutputStream(errorFile), "UTF-8"));
			bufferedWriter.write(pText);
			bufferedWriter.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(bufferedWriter);
		}
		// The File is assigned before writing, so it is returned even when the write itself
		// failed.
		return file;
	}

	/**
	 * A null argument is ignored; exceptions from close are printed, not rethrown.
	 */
	private static void closeQuietly(Closeable closeable)
	{
		if (closeable == null)
		{
			return;
		}
		try
		{
			closeable.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
