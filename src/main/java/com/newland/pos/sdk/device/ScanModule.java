/*
 * Runs repeated scans on a background thread through the platform ScanUtil and sends each outcome
 * to a Handler, which calls the ScanListener. The thread, flag, result, ScanUtil and Handler are
 * static, so every ScanModule shares them, and each new instance replaces the ScanUtil. initData
 * must run before startScan, since the worker posts to the handler it creates. A result that
 * starts with "S" ends the loop as success, one with "F" scans again, null makes the handler
 * restart the scan, and anything else cancels.
 */
package com.newland.pos.sdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.newland.scan.ScanUtil;
import android.os.Handler;
import android.os.Message;

import com.newland.pos.sdk.interfaces.ScanListener;
import com.newland.pos.sdk.util.LoggerUtils;

/**扫描模块管理
 */
public class ScanModule {
	/**
	 * The worker whose identity the scan loop checks; replacing it makes the old loop stop after
	 * its current doScan.
	 */
	private static volatile Thread scanThread;
	private static volatile boolean isScaning = true;
	private static String scanResult;
	private static ScanUtil scanUtil;
	private static Handler handler;

	private ScanListener scanListener;

	/**
	 * Codes that the worker thread posts to the handler.
	 */
	private class MSG {
		private static final int SCAN_SUCC = 0;
		private static final int SCAN_FAIL = 1;
		private static final int SCAN_TIMEOUT = 2;
		private static final int SCAN_CANCEL = 3;
	}

	/**
	 * Turns ScanUtil's 1 for success into 0, and any other value into -1.
	 */
	public int ScanInit() {
		if (1 == scanUtil.init())
			return 0;
		else
			return -1;
	}

	public int ScanInit(int per_interval, int led_on, int led_off, boolean area) {
		if (1 == scanUtil.init(per_interval, led_on, led_off, area))
			return 0;
		else
			return -1;
	}

	public ScanModule(Context context, ScanListener listener) {
		LoggerUtils.d("111 ScanModule->0");
		scanUtil = new ScanUtil(context);
		LoggerUtils.d("111 ScanModule->1");
		if (listener != null)
			this.scanListener = listener;
	}

	private void Scan() {
		// Both conditions are checked only between doScan calls, so a blocked doScan is not cut
		// short here.
		while (isScaning && scanThread == Thread.currentThread()) {
			scanResult = (String) scanUtil.doScan();
			LoggerUtils.d("scan____once");
			if (null == scanResult) {
				// 失败消息
				handler.sendEmptyMessage(MSG.SCAN_FAIL);
				return;
			} else if (scanResult.substring(0, 1).equals("S")) {
				LoggerUtils.d(scanResult);
				LoggerUtils.d("scan____succ");
				// 成功消息
				handler.sendEmptyMessage(MSG.SCAN_SUCC);
				break;
			} else if (scanResult.substring(0, 1).equals("F")) {
				// 继续扫描
			} else {
				// 取消消息
				handler.sendEmptyMessage(MSG.SCAN_CANCEL);
				return;
			}
		}
		LoggerUtils.d("scan____end");
	}

	// 处理相关业务
	@SuppressLint("HandlerLeak")
	private Handler getCardReadHandler() {
		LoggerUtils.d("111 ScanModule->2.1");
		// With no Looper argument the Handler binds to the calling thread's Looper, so initData
		// needs a thread with one, and listener callbacks run on it.
		return new Handler() {
			public void handleMessage(Message m) {
				LoggerUtils.d("scan msg:" + m.what);
				switch (m.what) {
				case MSG.SCAN_SUCC:
					LoggerUtils.d("SCAN_SUCC");
					isScaning = false;
					if (scanListener != null)
						scanListener.onScanSucess();
					break;
				// A failed scan starts a fresh worker thread, so scanning goes on until success or
				// cancel.
				case MSG.SCAN_FAIL:
					LoggerUtils.d("SCAN_FAIL");
					startScan();
					break;
				case MSG.SCAN_TIMEOUT:
					LoggerUtils.d("SCAN_TIMEOUT");
					startScan();
					break;
				case MSG.SCAN_CANCEL:
					LoggerUtils.d("SCAN_CANCEL");
					cancelScan();
					if (scanListener != null)
						scanListener.onScanCancel();
					break;
				}
			}
		};
	}

	/** 阻塞扫描接口,扫描动作结束,并返回
	 * 
	 * @return 返回扫描结束字符串
	 */
	public String DoScan() {
		// Blocks the caller and leaves scanResult unchanged.
		return (String) scanUtil.doScan();
	}

	/** 取消扫描
	 * 
	 */
	public void cancelScan() {
		// Only clears the flag; a doScan already in progress runs to its end, and stopScan asks
		// ScanUtil to interrupt it.
		isScaning = false;
	}

	/** 获取扫描到的字符串
	 * 
	 * @return 字符串，扫描到的结果
	 */
	public String getScanResult() {
		return scanResult;
	}

	/** 初始化数据
	 * 
	 */
	public void initData() {
		// init
		if (scanUtil.init() != 1) {
			LoggerUtils.d("scan____init fail");
		} else {
			LoggerUtils.d("scan____init succ");
		}
		// handle
		handler = getCardReadHandler();
	}

	/** 释放扫描模块
	 * 
	 */
	public void relese() {
		scanUtil.relese();
	}

	/** 设置连续扫描模式
	 * 
	 * @return　0 --> 成功,-1 --> 失败
	 */
	public int setModeContinuous(int interval, int mode) {
		if (1 == scanUtil.setModeContinuous(interval, mode))
			return 0;
		else
			return -1;
	}

	/** 开始 读取扫描内容
	 * 
	 */
	public void startScan() {
		// The previous thread is dereferenced; it leaves its loop once it is no longer the current scan thread.
		if (scanThread != null)
			scanThread = null;
		// Reset before the new thread starts, so a flag left by an earlier cancel or success does
		// not end it at once.
		isScaning = true;
		scanResult = null;
		scanThread = new Thread() {
			public void run() {
				try {
					Scan();
				} catch (Exception e) {
					e.printStackTrace();
					scanListener.onScanCancel();
				}
			}
		};
		// 后台开始搜索二维码
		scanThread.start();
	}

	/** 中断扫描接口,实现中断扫描,退出扫描模块动作
	 * 
	 */
	public void stopScan() {
		scanUtil.stopScan();
	}
}
