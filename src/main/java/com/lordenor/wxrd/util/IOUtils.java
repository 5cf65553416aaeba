/*
 * Provides static Android I/O helpers: a Wi-Fi check on the active network, reading streams and
 * files into strings, writing text files, and storing, loading and deleting one serialized value
 * by name under the external storage root. readStream passes its IOException to the caller, while
 * the other file methods print or drop their exceptions and return null or nothing instead.
 * closeQuietly is the shared cleanup that readStream, saveTextToDirectory and writeText call in
 * their finally blocks. readObject, writeObject and deleteExternalFile find their file by
 * resolving the same name against the external storage directory.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class IOUtils {
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, and the null check turns
		// that into false, as it does for a mobile or any other network type.
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	public static String readStream(InputStream in) throws IOException {
		StringBuilder builder = new StringBuilder();
		try {
			BufferedReader ir = new BufferedReader(new InputStreamReader(in,
					"UTF-8"));
			String line = null;
			// A line break is appended after every line, the last one included, so input "a\nb"
			// yields "a\nb\n", and a "\r\n" ending comes back as "\n".
			while ((line = ir.readLine()) != null) {
				builder.append(line + "\n");
			}
		} finally {
			// 关闭输入流
			closeQuietly(in);
		}
		return builder.toString();
	}

	public static void saveTextToDirectory(String content, File directory) {
		BufferedWriter writer = null;

		try {
			// create <date>.txt in the directory
			if (directory.exists()) {
				File file = new File(directory, DateUtils.formatChineseDate(System.currentTimeMillis()) + ".txt");

				if (file.exists()) {
					file.createNewFile();
				}
				// FileWriter truncates an existing file of that name, so a second call producing
				// the same name overwrites the first text; characters are encoded with the
				// platform default charset.
				writer = new BufferedWriter(new FileWriter(file));
				writer.write(content);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 关闭输出流
			closeQuietly(writer);
		}

	}

	public static void writeText(String content, File directory, String fileName) {
		BufferedWriter writer = null;
		// Every exception, including one from a missing directory, is swallowed, so callers cannot
		// tell whether the text was written.
		try {
			File file = new File(directory, fileName);
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(content);

		} catch (Exception e) {
		/* ignore */
		} finally {
			closeQuietly(writer);
		}
	}

	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Unconditionally close a <code>Closeable</code>.
	 * <p>
	 * Equivalent to {@link Closeable#close()}, except any exceptions will be
	 * ignored. This is typically used in finally blocks.
	 * <p>
	 * Example code:
	 * 
	 * <pre>
	 * Closeable closeable = null;
	 * try {
	 *     closeable = new FileReader(&quot;foo.txt&quot;);
	 *     // process closeable
	 *     closeable.close();
	 * } catch (Exception e) {
	 *     // error handling
	 * } finally {
	 *     IOUtils.closeQuietly(closeable);
	 * }
	 * </pre>
	 *
	 * @param closeables
	 *            the objects to close, may be null or already closed
	 */
	public static void closeQuietly(Closeable... closeables) {
		// A null array or a call with no arguments does nothing, and null elements are skipped.
		if (closeables != null && closeables.length > 0) {
			// Because the try wraps the whole loop, an IOException from one element ends it and
			// the elements after it are not closed.
			try {
				for (int i = 0; i < closeables.length; i++) {
					Closeable closeable = closeables[i];
					if (closeable != null) {
						closeable.close();
					}
				}
			} catch (IOException ioe) {
				/* ignore */}
		}
	}

	public static String readFileToString(File file) {
		String content = null;
		// Returns null when the file is missing, and readLine strips line breaks before appending,
		// so a file holding "a\nb" reads as "ab".
		if (file.exists()) {
			StringBuilder contentBuilder = new StringBuilder();
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));

				String line = null;
				while ((line = reader.readLine()) != null) {
					contentBuilder.append(line);
				}
				reader.close();
			} catch (Exception e) {
			}
			// whatever was read so far is returned, also after an error
			content = contentBuilder.toString();
		}
		return content;
	}

	public static Object readObject(String name) {
		Object result = null;
		File baseDir = Environment.getExternalStorageDirectory();
		File cache = new File(baseDir, name);
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(cache);
			ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// The shared file holds the string writeObject stored; no other class is loaded from it.
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName());
					}
					return super.resolveClass(desc);
				}
			};
			result = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static void writeObject(String name, Object value) {
		File baseDir = Environment.getExternalStorageDirectory();
		File cache = new File(baseDir, name);
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(cache);
			oos = new ObjectOutputStream(fos);
			// value must be Serializable, or writeObject throws NotSerializableException, which is
			// printed; since readObject accepts only String, only a String stored here can be read
			// back.
			oos.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void deleteExternalFile(String name) {
		File baseDir = Environment.getExternalStorageDirectory();
		File cache = new File(baseDir, name);
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// Only the file is removed; the stream variables stay null, so the finally block
			// closes nothing.
			if (cache.exists()) {
				cache.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
