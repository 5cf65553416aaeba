/*
 * Picks a channel entry from a bundled asset and saves it to a hidden file on external storage so
 * it can be read back later. The asset "p" holds entries separated by "|", and the second comma
 * field of each entry is a package name. selectAndSaveChannel saves the first entry whose package
 * is installed, falls back to the first entry, and overwrites the file. readSavedChannel returns
 * the file's lines joined together, or an empty string on error. The asset text is cached after
 * the first non-empty read.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class PkUtils {

	/**
	 * One path, under the external storage root, is shared by the write and the read.
	 */
	private static final String FILE_NAME = ".sysytem_ieyeworie";

	private static class PKModel {
		public String value;

		public String key;
	}
	
	/**
	 * Holds the asset text across calls, so "p" is reread only while this is still empty.
	 */
	private static String channelData = null;
	
	public static boolean selectAndSaveChannel(Context ctx) {
		boolean success = false;
		try {
			if(TextUtils.isEmpty(channelData)) {
				channelData = readAssetFile(ctx.getResources(), "p");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(!TextUtils.isEmpty(channelData)) {
			String chan = "";
			// For example, with "x,a.b|y,c.d" the saved entry is "y,c.d" if only c.d is installed,
			// and "x,a.b" if neither is. Each entry needs at least one comma.
			String[] raws = channelData.split("\\|");
			for(int i = 0, count = raws.length; i < count; i++) {
				String raw = raws[i];
				String pck = raw.split(",")[1];
				if(isAppInstalled(ctx, pck)) {
					chan = raw;
					break;
				}
			}
			if(TextUtils.isEmpty(chan)) {
				chan = raws[0];
			}
			try {
				writeChannelFile(chan);
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	public static String readSavedChannel() {
		String ret = "";
		try {
			ret = readChannelFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static String readChannelFile() throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(),
				FILE_NAME);
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			String text = new String();
			// Lines are appended without separators, so a multi-line file comes back as one
			// string.
			while ((text = reader.readLine()) != null) {
				sb.append(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return sb.toString();
	}

	private static File writeChannelFile(String chan) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(),
				FILE_NAME);
		BufferedWriter bufWriter = null;
		try {
			// Append is false, so each save replaces the previous channel.
			bufWriter = new BufferedWriter(new FileWriter(file, false));
			bufWriter.write(chan);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (bufWriter != null) {
				bufWriter.close();
			}
		}
		return file;
	}

	private static boolean isAppInstalled(Context ctx, String pckName) {
		boolean ret = false;
		if (!TextUtils.isEmpty(pckName) && ctx != null) {
			PackageInfo pi = null;
			try {
				pi = ctx.getPackageManager().getPackageInfo(pckName,
						PackageManager.GET_ACTIVITIES);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pi != null) {
				ret = true;
			}
		}
		return ret;
	}

	private static String readAssetFile(Resources res, String name)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(res.getAssets()
					.open(name)));
			// Lines are joined without separators, and a read error empties whatever was
			// collected.
			String susei = new String();
			while ((susei = reader.readLine()) != null) {
				sb.append(susei);
			}
		}

		catch (Exception e) {
			// discard partially read content on failure
			sb.setLength(0);
		}

		finally {
			if (reader != null) {
				reader.close();
			}
		}
		return sb.toString();
	}
}
