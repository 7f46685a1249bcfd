/*
 * Static helpers that copy and delete files and move whole contents between the app's private
 * storage and memory. Failures are mostly reported as false or null rather than thrown.
 */
package br.com.elnevio.framework.utils;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import org.apache.http.util.ByteArrayBuffer;

public class FileUtils {
	/**
	 * Exceptions during the copy return false, but an IOException from closing a channel still
	 * propagates; transferFrom is called once with the source size as its count.
	 */
	public static boolean copyFile(File src, File dest) throws IOException
	{
		FileChannel source = null;
		FileChannel destination = null;

		try
		{
			source = new FileInputStream(src).getChannel();
			destination = new FileOutputStream(dest).getChannel();
			destination.transferFrom(source, 0, source.size());
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (source != null)
				source.close();
			if (destination != null)
				destination.close();
		}
	}

	public static boolean deleteFile(String file)
	{

		File l = null;

		try {

			l = new File(file);

			return l.delete();

		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads a file from the activity's private storage; a read error midway returns the bytes read
	 * so far, while a failure to open returns null.
	 */
	public static byte[] fileToByteArray(String file, Activity activity)
	{

		try
		{

			// 2 MB is only the starting capacity; the buffer grows past it.
			ByteArrayBuffer bab = new ByteArrayBuffer(2048 * 1024);

			byte[] baf = new byte[1024];
			FileInputStream fis = activity.openFileInput(file);

			try
			{
				int i = 0;
				while ((i = fis.read(baf)) > 0)
				{
					bab.append(baf, 0, i);
				}
			} catch (Exception e)
			{
			} finally
			{
				fis.close();
			}

			return bab.toByteArray();

		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * readLine drops line terminators and none are re-added, so lines "a" and "b" come back as
	 * "ab"; a failure to open returns null.
	 */
	public static String fileToString(String file, Activity activity)
	{
		try
		{
			StringBuilder contents = new StringBuilder();
			FileInputStream fis = activity.openFileInput(file);

			try
			{

				BufferedReader buffereReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

				String line = null;
				while ((line = buffereReader.readLine()) != null)

				{
					contents.append(line);
				}

			} catch (Exception e)
			{
			} finally
			{
				fis.close();
			}

			return contents.toString();
		} catch (Exception e)
		{
			return null;
		}

	}

	/**
	 * Overwrites fileName in private storage with the bytes and returns its File; null on any
	 * failure.
	 */
	public static File byteArrayToFile(String fileName, byte[] myByteArray, Activity activity)
	{
		try
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(myByteArray);

			OutputStream pos = activity.openFileOutput(fileName, Context.MODE_PRIVATE);

			byte[] barray = new byte[1024];

			int i = 0;
			while ((i = bis.read(barray)) > 0)
			{
				pos.write(barray, 0, i);
			}

			pos.flush();
			pos.close();
			bis.close();

			return activity.getFileStreamPath(fileName);

		} catch (Exception e)
		{
		}

		return null;
	}
}
