/*
 * Collects device identifiers, hardware state, memory figures and CPU load, mostly through
 * App.getAppContext(). The identifier lookups catch their exceptions and return null, and some
 * report through ExceptionUtils.fatal, which itself calls getMemoryInfo here. The installation ID
 * is created once as a file in app storage and then cached in a static field. CPU usage is
 * measured by sampling jiffies from /proc twice, one second apart, using ActionManager.
 */
package com.lordenor.wxrd.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.action.ActionManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

public class DeviceUtils {

	private static final String installationFileName = "INSTALLATION";

	private static final String TAG = DeviceUtils.class.getSimpleName();

	public static void persistDeviceId(Context context) {
		// Fallback chain: Android ID, then IMEI when that is empty, then a random UUID with its
		// dashes removed, so a non-empty value is always stored under preference key 21. The
		// context parameter is not used.
		String androidId = DeviceUtils.getAndroidId();
		if (TextUtils.isEmpty(androidId)) {
			androidId = DeviceUtils.getImei();
			if (TextUtils.isEmpty(androidId)) {
				androidId = UUID.randomUUID().toString().toString().replaceAll("-", "");
			}
		}
		PrefernceUtils.putString2(21, androidId);
	}

	public static boolean hasSimCard(Context context) {
		if (null == context) {
			return false;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception from the service lookup, including a null manager, is reported as no
			// SIM.
			return TelephonyManager.SIM_STATE_READY == tm.getSimState();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获取androidId
	 */
	public static String getAndroidId() {
		Context context = App.getAppContext();
		String android_id = null;
		try {
			android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Loger.recordInfo(TAG, e.getMessage());
			// On failure the error is logged and reported, and null is returned.
			ExceptionUtils.fatal(e.getMessage(), "获取设备id失败了~");
		}
		return android_id;
	}

	/**
	 * 获取imei
	 */
	public static String getImei() {
		Context context = App.getAppContext();
		// The IMEI is read only when READ_PHONE_STATE is granted; otherwise null is returned
		// without touching the telephony service.
		if (null == context || !hasPermission(Manifest.permission.READ_PHONE_STATE)) {
			return null;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			Loger.recordInfo(TAG, e.getMessage());
			ExceptionUtils.fatal(e.getMessage(), "获取imei码失败了~");
		}
		return null;
	}

	public static boolean hasPermission(String permission) {
		Context context = App.getAppContext();
		boolean result = false;
		try {
			// 获取包管理器
			PackageManager pm = context.getPackageManager();
			// 获取packageName
			String pkgName = context.getPackageName();
			// Checks the permission against this app's own package; any exception leaves the
			// result false.
			result = PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, pkgName);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * sim是否有效
	 */
	public static boolean hasSimCard() {
		Context context = App.getAppContext();
		// Unlike hasSimCard(Context), this variant catches nothing, so a missing service throws to
		// the caller.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return TelephonyManager.SIM_STATE_READY == tm.getSimState();
	}

	/**
	 * 运营商名称
	 */
	public static String getNetworkOperatorName() {
		String name = null;
		try {
			TelephonyManager tm = (TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
			name = tm.getNetworkOperatorName();
		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * 获取Mac地址
	 */
	public static String getMacAddress() {
		String mac = null;
		try {
			WifiManager wifi = (WifiManager) App.getAppContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			// A missing Wi-Fi service, missing connection info or an empty MAC string all give
			// null.
			mac = (info == null || TextUtils.isEmpty(info.getMacAddress())) ? null : info.getMacAddress();
		} catch (Exception e) {
		}
		return mac;
	}

	/**
	 * 获取sID
	 */
	private static String cachedInstallationId = null;

	/**
	 * Synchronized so that concurrent first calls cannot both create the file. On the first call
	 * the file is created with a random UUID if absent, then read back, and later calls return the
	 * value from cachedInstallationId. If reading fails, the cache stays null and the next call
	 * tries again.
	 */
	public synchronized static String getInstallationId() {

		if (cachedInstallationId == null) {
			Context context = App.getAppContext();
			File installation = new File(context.getFilesDir(), installationFileName);
			try {
				if (!installation.exists()) {
					createInstallationFile(installation);
				}
				cachedInstallationId = readFile(installation);
			} catch (Exception e) {
				ExceptionUtils.fatal(e.getMessage(), "获取sID失败了~");
			}
		}
		return cachedInstallationId;
	}

	private static String readFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// The whole file is read in one buffer sized to its length.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void createInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}

	/**
	 * 获取内存使用信息[store(单位为kb)]
	 */
	public static String getMemoryInfo(Context appContext) {
		/**
		 * MemTotal: 3905000 kB <br/>
		 * MemFree: 273056 kB <br/>
		 * Buffers: 32816 kB <br/>
		 * Cached: 791244 kB <br/>
		 */
		BufferedReader br = null;
		// 存储，依次为总内存，Active使用中的内存总量，剩余内存
		long store[] = new long[]{0, 0, 0};
		// store holds total, active and free memory in kB, in that order, and the output lists
		// them in the same order.
		try {
			br = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			// Groups 2, 3 and 4 capture the numbers after MemTotal, MemFree and Active, and only
			// one of them is non-null per matching line. "Active:" needs the colon right after the
			// word, so lines such as "Active(anon):" do not match.
			Pattern pattern = Pattern.compile("(MemTotal:\\s+(\\w+)|MemFree:\\s+(\\w+)|Active:\\s+(\\w+))");
			String line;
			while ((line = br.readLine()) != null) {
				Matcher matcher = pattern.matcher(line);
				if (matcher.find()) {
					String group1 = matcher.group(2);
					String group2 = matcher.group(3);
					String group3 = matcher.group(4);
					if (!TextUtils.isEmpty(group1)) {
						store[0] = Long.valueOf(group1);
					} else if (!TextUtils.isEmpty(group2)) {
						store[2] = Long.valueOf(group2);
					} else if (!TextUtils.isEmpty(group3)) {
						store[1] = Long.valueOf(group3);
					}

					// 退出循环
					if ((0 != store[0]) && (0 != store[1]) && ((0 != store[2]))) {
						break;
					}
				}
			}
		} catch (IOException e) {

		} finally {
			IOUtils.closeQuietly(br);
		}

		// The kB values are multiplied by 1024 to give bytes for Formatter, producing
		// "total/active/free".
		String memInfo = Formatter.formatFileSize(appContext, store[0] * 1024) + "/"// 总内存
				+ Formatter.formatFileSize(appContext, store[1] * 1024) + "/"// 使用中的内存总量
				+ Formatter.formatFileSize(appContext, store[2] * 1024)// 剩余内存
				;
		return memInfo;
	}

	public static void reportCpuUsage(Action1<String> report) {
		long cpuTime = getTotalCpuTime();
		long appTime = getProcessCpuTime();
		// The first samples are taken now and compared with fresh ones after one second, so the
		// reported value is this process's share of all CPU time in that window.
		ActionManager.postDelayed(() -> calculateCpuUsage(appTime, cpuTime, report), 1000L);
	}

	static void calculateCpuUsage(long appTime, long cpuTime, Action1 report) {
		// Example: the process gains 5 jiffies while the whole system gains 200, giving 0.025,
		// which is formatted as a percent with at least two fraction digits, such as "2.50%".
		float cpuRate = 1.0f * (getProcessCpuTime() - appTime) / (getTotalCpuTime() - cpuTime);
		NumberFormat percentFormat =  NumberFormat.getPercentInstance();
		percentFormat.setMinimumFractionDigits(2);
		report.call(percentFormat.format(cpuRate));
	}


	/**
	 * 系统总Jiffies时间
	 */
	public static long getTotalCpuTime() {
		// 系统总Jiffies
		String[] cpuInfos = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 4096);
			String load = reader.readLine();
			reader.close();
			// The first line of /proc/stat is the aggregate "cpu" line. After splitting on
			// whitespace, index 0 is the label and indexes 1 to 8 are the user, nice, system,
			// idle, iowait, irq, softirq and steal jiffies, which are summed below.
			cpuInfos = load.split("\\s+");
		} catch (IOException ex) {
			ex.printStackTrace();
			// A read error gives 0, and that 0 then enters the difference in calculateCpuUsage.
			return 0;
		}
		long totalCpu = Long.parseLong(cpuInfos[1]) + Long.parseLong(cpuInfos[2])
				+ Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
				+ Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
				+ Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
		return totalCpu;
	}

	/**
	 * 应用程序CPU的jiffies
	 */
	public static long getProcessCpuTime() {
		// 应用程序CPU的Jiffies
		String[] cpuInfos = null;
		try {
			int pid = android.os.Process.myPid();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("/proc/" + pid + "/stat")), 4096);
			String load = reader.readLine();
			reader.close();
			// In /proc/<pid>/stat, indexes 13 to 16 after splitting are utime, stime, cutime and
			// cstime: the CPU jiffies of this process and of its waited-for children.
			cpuInfos = load.split("\\s+");
		} catch (IOException ex) {
			ex.printStackTrace();
			return 0;
		}
		long appCpuTime = Long.parseLong(cpuInfos[13])
				+ Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
				+ Long.parseLong(cpuInfos[16]);
		return appCpuTime;
	}
}
