package com.newland.pos.sdk.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.newland.pos.sdk.util.PublicLibJNIService;

/**
 * 设备类．管理设备信息与设备的基本操作
 */
public final class Device {
	/**
	 * 读取基站信息
	 * 
	 * @param activity
	 *            上下文activity
	 * @return 返回SCell对象，getCID，getLAC，getMCC，getMNC方法获得基站信息
	 */
	public static SCell getCellInfo(Context activity) throws Exception {
		// Assigning SCell's private fields directly works only because SCell is nested inside
		// Device.
		SCell cell = new SCell();
		TelephonyManager mTelephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The cast assumes a GSM location; any other CellLocation subtype throws
		// ClassCastException out of this method.
		GsmCellLocation location = (GsmCellLocation) mTelephonyManager
				.getCellLocation();
		// No cell location available is reported as a plain Exception, never as an SCell holding
		// zeros.
		if (location == null) {
			throw new Exception("获取基站信息失败");
		}
		String operator = mTelephonyManager.getNetworkOperator();
		// The operator string holds the MCC in its first three digits and the MNC in the rest. For
		// example, "46001" gives MCC 460 and MNC 1, because parseInt drops the leading zero. An
		// empty string makes substring throw, and that exception reaches the caller.
		int mcc = Integer.parseInt(operator.substring(0, 3));
		int mnc = Integer.parseInt(operator.substring(3));
		int cid = location.getCid();
		int lac = location.getLac();
		cell.MCC = (mcc);
		cell.MNC = (mnc);
		cell.LAC = (lac);
		cell.CID = (cid);
		return cell;
	}
	/**
	 * 获取SN号
	 * 
	 */
	public static String getSN() {
		try {
			// The whole 50-byte buffer is decoded, so unused tail bytes become part of the
			// returned string.
			byte[] sn = new byte[50];
			// Only a native return of 0 yields a string; any other code or any exception yields
			// null.
			if (0 == PublicLibJNIService.jnigetSN(sn)) {
				return new String(sn, "GBK");
			}
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * 获取硬件板号
	 * 
	 */
	public String getK21hardInfoVersion() {
		try {
			byte[] ver = new byte[50];
			if (0 == PublicLibJNIService.jnigetBOARDVER(ver)) {
				return new String(ver, "GBK");
			}
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * 获取底层BIOS版本
	 * 
	 * 
	 */
	public static String getK21FirmVersion() {
		try {
			byte[] biosVer = new byte[50];
			if (0 == PublicLibJNIService.jnigetBIOSVER(biosVer)) {
				return new String(biosVer, "GBK");
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 指示灯点亮
	 * 
	 * @param color
	 *            Light_Blue, Light_Red, Light_Green, or Light_Yellow
	 * @param on_time
	 *            on_time unit ms
	 * @param off_time
	 *            off_time unit ms
	 * @param cycle_times
	 *            number
	 * @return true: 操作成功，false：操作失败
	 */
	public static boolean lightTurnOn(int color, int cycle_times, int on_time,
			int off_time) {
		// Arguments go to native code in signature order (color, cycle_times, on_time, off_time).
		// Only a return of 0 counts as success.
		int ret = PublicLibJNIService.jniledturnon(color, cycle_times, on_time,
				off_time);
		if (0 == ret)
			return true;
		else
			return false;
	}
	/**
	 * 指示灯关闭
	 * 
	 * @param color
	 *            Light_Blue, Light_Red, Light_Green, or Light_Yellow
	 * @param on_time
	 *            on_time unit ms
	 * @param off_time
	 *            off_time unit ms
	 * @param cycle_times
	 *            number
	 * @return true: 操作成功，false：操作失败
	 */
	public static boolean lightTurnOff(int color, int cycle_times, int on_time,
			int off_time) {
		int ret = PublicLibJNIService.jniledturnoff(color, cycle_times,
				on_time, off_time);
		if (0 == ret)
			return true;
		else
			return false;
	}
	/**
	 * 指示灯闪烁
	 * 
	 * @param color
	 *            Light_Blue, Light_Red, Light_Green, or Light_Yellow
	 * @param on_time
	 *            on_time unit ms
	 * @param off_time
	 *            off_time unit ms
	 * @param cycle_times
	 *            number
	 * @return true: 操作成功，false：操作失败
	 */
	public static boolean lightBlink(int color, int cycle_times, int on_time,
			int off_time) {
		int ret = PublicLibJNIService.jniledflick(color, cycle_times, on_time,
				off_time);
		if (0 == ret)
			return true;
		else
			return false;
	}
	/**
	 * 获取客户端证书序列号
	 * 
	 */
	public static String getCertNo() {
		// The match is exact and case-sensitive against Build.MODEL. Every other model gets a
		// four-space string, never null.
		if ("wrigley".equals(Build.MODEL)) {
			return "3183";
		} else if ("N900".equals(Build.MODEL)) {
			return "3267";
		}
		return "    ";
	}
	/**
	 * 获取PUB动态库版本号
	 * 
	 */
	public static String getPUBVersion_JNI() {
		return PublicLibJNIService.jnigetPUBJNIVER();
	}

	/** 基站 */
	public static class SCell {
		/**
		 * Mobile Country Code
		 */
		private int MCC;
		/**
		 * Mobile Network Code
		 */
		private int MNC;
		/**
		 * Location Area Code
		 */
		private int LAC;
		/**
		 * Cell Identity
		 */
		private int CID;
		public int getCID() {
			return CID;
		}
		public int getLAC() {
			return LAC;
		}
		public int getMCC() {
			return MCC;
		}
		public int getMNC() {
			return MNC;
		}
		public void setCID(int cID) {
			CID = cID;
		}
		public void setLAC(int lAC) {
			LAC = lAC;
		}
		public void setMCC(int mCC) {
			MCC = mCC;
		}
		public void setMNC(int mNC) {
			MNC = mNC;
		}
	}
}
