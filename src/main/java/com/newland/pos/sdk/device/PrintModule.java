/*
 * Wraps the native printer calls for mode, format, font, text, PNG and BMP output and status, and
 * adds a script printer on top of them. printScript calls jniprintinit, splits the script on
 * "!r!n" and joins lines into batches of at most MAX_LEN GBK bytes, each sent in one
 * jniprintscript call. A line that starts with "!image!" first flushes the current batch, then its
 * remaining text is read as a file path and that file's bytes go to jniprintBMP. A single shared
 * instance is built lazily by getInstance.
 */
package com.newland.pos.sdk.device;

import com.newland.pos.sdk.util.LoggerUtils;
import com.newland.pos.sdk.util.PublicLibJNIService;
import com.newland.pos.sdk.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 打印接口
 */
public class PrintModule {
	/**
	 * Built on the first getInstance call and reused by every later call.
	 */
	private static PrintModule instance;
	/**
	 * Largest GBK byte count of one batch passed to jniprintscript; a single line longer than this
	 * makes printScript return -1.
	 */
	private static final int MAX_LEN = 3890;

	/**
	 * 打印模式设置
	 * 
	 * @param mode
	 *            模式，0：正常，1：反白，2：倍宽，4：倍高
	 * @return 0：成功，非0：失败
	 */
	public int printSetmode(int mode) {
		return PublicLibJNIService.jniprnsetmode(mode);
	}

	/**
	 * 打印格式设置
	 * 
	 * @param x
	 *            左边界宽度（0-384，缺省为0）
	 * @param y
	 *            字符宽度（缺省为6）
	 * @param width
	 *            字符高度（缺省为10）
	 * @return 0：成功，非0：失败
	 */

	public int printSetformat(int x, int y, int width) {
		return PublicLibJNIService.jniprnsetformat(x, y, width);
	}

	/**
	 * 字体设置
	 * 
	 * @return 0：成功，非0：失败
	 */
	public int printSetfont(int size, int ascii) {
		return PublicLibJNIService.jniprnsetfont(size, ascii);
	}

	/**
	 * 以当前的格式和模式输出字符串
	 * 
	 * 
	 */

	public int printString(byte[] string) {
		return PublicLibJNIService.jniprnstring(string);
	}

	/**
	 * 以当前的格式和模式输出图片
	 * 
	 * @param pngfile
	 * 
	 */
	public int printprintPNG(byte[] pngfile) {
		return PublicLibJNIService.jniprintPNG(pngfile);
	}

	/**
	 * 以当前的格式和模式输出图片
	 * 
	 * @param xOffset
	 *            横向偏移量
	 * @param pngFile
	 */
	public int printprintPNG(int xOffset, byte[] pngFile) {
		return PublicLibJNIService.jniprintPNGoffset(xOffset, pngFile);
	}

	/**
	 * 以当前的格式和模式输出图片
	 * 
	 * 
	 */

	public int printBMP(byte[] bmp) {
		return PublicLibJNIService.jniprintBMP(bmp);
	}

	/**
	 * 以当前的格式和模式输出BMP图片
	 * 
	 * @param xOffset
	 *            横向偏移量
	 * @param bmp
	 */
	public int printBMP(int xOffset, byte[] bmp) {
		return PublicLibJNIService.jniprintBMPoffset(xOffset, bmp);
	}

	/**
	 * 打印机当前状态检测
	 * 
	 */

	public enum PRNSTATUS {
		// 打印机状态OK
		PRN_STATUS_OK,
		// 打印机状态繁忙
		PRN_STATUS_BUSY,
		// 打印机缺纸
		PRN_STATUS_NOPAPER,
		// 打印机过热
		PRN_STATUS_OVERHEAT,
		// 打印机电量过低
		PRN_STATUS_VOLERR,
		// 打印机其他错误
		PRN_STATUS_OTHER,
	}

	/**
	 * 获取单例
	 * 
	 * @return 打印接口
	 */
	public static PrintModule getInstance() {
		if (null == instance) {
			instance = new PrintModule();
		}
		return instance;
	}

	/**
	 * 获取打印机状态
	 * 
	 * @return 打印机状态
	 */
	public PRNSTATUS getPrinterStatus() {
		int status = 0;
		try {
			status = PublicLibJNIService.jnigetprintstatus();
		} catch (Exception e) {
			e.printStackTrace();
			// When the native call throws, the caller gets null instead of a status value.
			return null;
		}
		// Bits are tested in this order, so the first match wins: status 10 (8|2) gives BUSY, not
		// NOPAPER. VOLERR needs all of 16, 32 and 64 set, so status 48 falls through to OTHER.
		if (status == 0) {
			return PRNSTATUS.PRN_STATUS_OK;
		} else if ((status & 8) == 8) {
			return PRNSTATUS.PRN_STATUS_BUSY;
		} else if ((status & 2) == 2) {
			return PRNSTATUS.PRN_STATUS_NOPAPER;
		} else if ((status & 4) == 4) {
			return PRNSTATUS.PRN_STATUS_OVERHEAT;
		} else if ((status & 112) == 112) {
			return PRNSTATUS.PRN_STATUS_VOLERR;
		} else {
			return PRNSTATUS.PRN_STATUS_OTHER;
		}
	}

	/**
	 * 打印脚本(script)
	 * 
	 * @param rptScript
	 *            打印数据
	 * @return 返回值
	 */
	public int printScript(String rptScript) {
		// Runs before the empty check, so an empty script still resets the printer and then
		// returns -1.
		PublicLibJNIService.jniprintinit();
		StringBuffer buffer = new StringBuffer();
		byte[] reportbuffer;
		try {
			if (StringUtils.isEmpty(rptScript)) {
				return -1;
			}
			LoggerUtils.d(rptScript);
			String divStr = "!r!n";
			int ret = 0;
			// Trailing empty pieces are dropped by split, and lines are joined into a batch with
			// no separator between them.
			String[] tempPrinterLine = rptScript.split(divStr);
			int nLen = 0;
			boolean isImg = false;
			for (String line : tempPrinterLine) {
				if (line.startsWith("!image!")) {
					line = line.replace("!image!", "");
					isImg = true;
				} else {
					isImg = false;
				}
				byte[] tempLine = line.getBytes("GBK");
				int tempBfwLen = tempLine.length;
				// This aborts the whole script, even if earlier batches were already printed.
				if (tempBfwLen > MAX_LEN) {
					return -1;
				}
				// Flush when the line would overflow the batch, or before an image so it prints
				// after the text above it. Example: nLen 3800 plus a 100-byte line gives 3900 >
				// 3890, so the 3800 bytes are sent and the new batch starts with the 100-byte
				// line.
				if ((tempBfwLen + nLen) > MAX_LEN || isImg) {
					// 打印临时内容并清空缓冲区为下次累加做准备
					reportbuffer = buffer.toString().getBytes("GBK");
					ret = PublicLibJNIService.jniprintscript(reportbuffer,
							reportbuffer.length);
					if (ret != 0) {
						LoggerUtils.d("jniprintscript________FAIL");
						return -1;
					}
					buffer = null;
					nLen = 0;
					// 处理imageFile;
					if (isImg) {
						// The whole image file is read into memory in 4000-byte chunks before it
						// is printed.
						File file = new File(line);
						FileInputStream in = new FileInputStream(file);
						ByteArrayOutputStream out = new ByteArrayOutputStream(
								4000);
						byte[] b = new byte[4000];
						int n;
						try {
							while ((n = in.read(b)) != -1) {
								out.write(b, 0, n);
							}
						} finally {
							in.close();
						}
						out.close();
						ret = PublicLibJNIService.jniprintBMP(out.toByteArray());
						LoggerUtils.d("jniprintBMP___nRet = " + ret);
						if (ret != 0) {
							LoggerUtils.d("jniprintBMP________FAIL");
							return -1;
						}
						buffer = new StringBuffer();
						nLen = tempBfwLen;
						isImg = false;
					} else {
						buffer = new StringBuffer();
						buffer.append(line);
						nLen = tempBfwLen;
					}
				} else {
					buffer.append(line);
					nLen = nLen + tempBfwLen;
				}
			}
			// 打印剩余内容
			reportbuffer = buffer.toString().getBytes("GBK");
			ret = PublicLibJNIService.jniprintscript(reportbuffer,
					reportbuffer.length);
			if (ret != 0) {
				buffer = null;
				LoggerUtils.d("jniprintscript________FAIL");
				return -1;
			}
		} catch (Exception e) {
			// Encoding, file and native failures all end here and give -1.
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
}
