/*
 * Drives a payment terminal's card kernels through one static native service: the contact EMV
 * kernel, the contactless entry point and several per-scheme contactless kernels. Configuration
 * arrives either as hex TLV strings or as prebuilt records. These are turned into emvparam or capk
 * records and handed to jniSDKEPOperAID or jniSDKEPOperCAPK with a numeric operation code.
 * Capability flags are packed as ints whose upper bits choose a byte and whose low byte is the bit
 * mask. Two instance flags, isRpc and isEntrypoint, are changed by the transaction-start methods
 * and decide which native family serves later tag reads, writes, fetches and suspends. The
 * EmvCoreOperator created in initEmvEnv is registered with both native initializers and backs the
 * PIN, KSN, PAN and power-on methods.
 */
package com.newland.pos.sdk.emv;

import android.content.Context;

import com.newland.emv.jni.service.EmvJNIService;
import com.newland.emv.jni.type.capk;
import com.newland.emv.jni.type.emv_opt;
import com.newland.emv.jni.type.emvparam;
import com.newland.emv.jni.type.ep_opt;
import com.newland.emv.jni.type.rf_transdata;
import com.newland.pos.sdk.common.TransConst;
import com.newland.pos.sdk.interfaces.EmvUiListener;
import com.newland.pos.sdk.util.BytesUtils;
import com.newland.pos.sdk.util.LoggerUtils;
import com.newland.pos.sdk.util.StringUtils;
import com.newland.pos.sdk.util.TLVUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * EMV核心类调用方法
 */
public class EmvModule {
	/*EMV底层动态库服务*/
	private static EmvJNIService emvcore = new EmvJNIService();

	/**
	 * Logs the byte as hex and passes it unchanged to the native 9C transaction-type setter; no
	 * range check is made here.
	 */
	protected void setTransType(byte type) {
		LoggerUtils.d( "" + BytesUtils.byteToHex(type) + "]");
		emvcore.jniemvset9CTransType(type);
	}



	/**
	 * Writes a ready-made record with operation code 2, the same code the TLV-based setAID uses
	 * for its final write; true only when the native call returns 0.
	 */
	public boolean setAID(emvparam params) {
		return emvcore.jniSDKEPOperAID(params, 2) == 0;
	}

	/**
	 * Stores a prebuilt key record with operation code 2; any nonzero native result is logged and
	 * reported as false.
	 */
	public boolean setCAPK(capk capk) {
		int ret = emvcore.jniSDKEPOperCAPK(capk, 2);
		if (ret != 0) {
			LoggerUtils.d("failed to setCAPK:" + ret);
			return false;
		}

		return true;
	}

	/*
	 * 功能：添加AID参数 参数： 返回值：0――OK
	 */
	public boolean setAID(String tlvStr, boolean EC_Supp) throws Exception {
		// Builds an AID record from a hex TLV string. 9F06 is required and its absence throws.
		// Every later tag except the four limit tags is also required, and a missing one returns
		// false before any write is made.
		emvparam params = new emvparam();
		EmvTLV[] tlvList = TLVUtils.getTLVList(BytesUtils.hexToBytes(tlvStr));

		// The AID bytes and length are filled in before the native call below, so the lookup
		// receives the caller's AID.
		byte[] aid = TLVUtils.getValueFromTLVlist(0x9f06, tlvList);
		if (aid != null) {
			System.arraycopy(aid, 0, params._aid, 0, aid.length);
			params._aid_len = (byte) aid.length;
		} else {
			throw new Exception("aid should not be null!");
		}

		// Operation 0x10 is tried first and 0x20 is the fallback; the method stops only when both
		// fail. Fields not overwritten below keep whatever this call left in params.
		int ret = emvcore.jniSDKEPOperAID(params, 0x10);
		if (ret != 0) {
			ret = emvcore.jniSDKEPOperAID(params, 0x20);
			if (ret != 0) {
				LoggerUtils.e("failed to read trmnl config!" + ret);
				return false;
			} else {
				LoggerUtils.d("111 jniemvOperAID params._status:" + params._status);
				LoggerUtils.d("111 jniemvOperAID params._ec_indicator:" + params._ec_indicator);
			}

		}
		// 读取配置后重新写入AID
		System.arraycopy(aid, 0, params._aid, 0, aid.length);
		// The native call may have changed the AID fields in params, so they are restored here.
		// This makes the record written at the end carry the caller's AID.
		params._aid_len = (byte) aid.length;

		// 应用版本号
		byte[] appVer = TLVUtils.getValueFromTLVlist(0x9f08, tlvList);
		// 9F09 is accepted in place of 9F08; having neither aborts with false.
		if (appVer == null) {
			LoggerUtils.d("");
			appVer = TLVUtils.getValueFromTLVlist(0x9f09, tlvList);
			if (appVer == null) {
				LoggerUtils.d("");
				return false;
			}
		}
		// This copy and those like it are clamped to the destination length. An over-long value is
		// truncated rather than overflowing, and a shorter one leaves the remaining destination
		// bytes as they were.
		System.arraycopy(appVer, 0, params._app_ver, 0, Math.min(appVer.length, params._app_ver.length));

		// TAC-缺省
		byte[] tac = TLVUtils.getValueFromTLVlist(0xdf11, tlvList);
		if (tac != null) {
			System.arraycopy(tac, 0, params._tac_default, 0, Math.min(tac.length, params._tac_default.length));
		} else {
			LoggerUtils.d("");
			return false;
		}

		// TAC-联机
		tac = TLVUtils.getValueFromTLVlist(0xdf12, tlvList);
		if (tac != null) {
			System.arraycopy(tac, 0, params._tac_online, 0, Math.min(tac.length, params._tac_online.length));
		} else {
			LoggerUtils.d("");
			return false;
		}

		// TAC-拒绝
		tac = TLVUtils.getValueFromTLVlist(0xdf13, tlvList);
		if (tac != null) {
			System.arraycopy(tac, 0, params._tac_denial, 0, Math.min(tac.length, params._tac_denial.length));
		} else {
			LoggerUtils.d("");
			return false;
		}

		// 终端最低限额
		byte[] floorLimit = TLVUtils.getValueFromTLVlist(0x9f1b, tlvList);
		if (floorLimit != null) {
			System.arraycopy(floorLimit, 0, params._floorlimit, 0, Math.min(floorLimit.length, params._floorlimit.length));
		} else {
			LoggerUtils.d("");
			return false;
		}

		// 阈值
		byte[] threadHold = TLVUtils.getValueFromTLVlist(0xdf15, tlvList);
		if (threadHold != null) {
			System.arraycopy(threadHold, 0, params._threshold_value, 0, Math.min(threadHold.length, params._threshold_value.length));
		} else {
			LoggerUtils.d("");
			return false;
		}

		// 最大目标百分比
		byte[] maxPercent = TLVUtils.getValueFromTLVlist(0xdf16, tlvList);
		if (maxPercent != null) {
			// Only the first byte of the value is used, converted by BytesUtils.bcdToInt; DF17
			// below is handled the same way.
			params._max_target_percent = (byte) BytesUtils.bcdToInt(maxPercent[0]);
		} else {
			LoggerUtils.d("");
			return false;
		}

		// 目标百分比
		byte[] percent = TLVUtils.getValueFromTLVlist(0xdf17, tlvList);
		if (percent != null) {
			params._target_percent = (byte) BytesUtils.bcdToInt(percent[0]);
		} else {
			LoggerUtils.d("");
			return false;
		}

		// 默认DOL
		byte[] defDdol = TLVUtils.getValueFromTLVlist(0xdf14, tlvList);
		if (defDdol != null) {
			// The DDOL length is clamped to the buffer and stored as a signed byte. The & 0xff
			// turns it back into an unsigned count, so a length of 200, stored as -56, still
			// copies 200 bytes.
			params._default_ddol_len = (byte) Math.min(defDdol.length, params._default_ddol.length);
			System.arraycopy(defDdol, 0, params._default_ddol, 0, params._default_ddol_len & 0xff);
		} else {
			LoggerUtils.d("");
			return false;
		}

		// 设置PEEK类型
		params._status = peekTypeByAid(params._aid, params._cap, params.KernelId);

		// 是否强制联机
		byte[] forceOnline = TLVUtils.getValueFromTLVlist(0xdf18, tlvList);
		if (forceOnline != null) {
			// Any nonzero first byte of DF18 sets bit 0x140 of _cap; zero clears it.
			if (forceOnline[0] != 0) {
				icsOptSet(params._cap, 0x140);
			} else {
				icsOptUnSet(params._cap, 0x140);
			}
		} else {
			LoggerUtils.d("");
			return false;
		}

		// 激活指示标识
		byte[] activeIndicator = TLVUtils.getValueFromTLVlist(0xdf01, tlvList);
		// DF01 only has to be present; the selection indicator written on the next line does not
		// depend on its value.
		if (activeIndicator != null) {
			byte activeIndicatorTemp = activeIndicator[0];
			params._app_sel_indicator = 1;// Always force to 1
		} else {
			LoggerUtils.d("");
			return false;
		}

		// 设置限制
		// 电子现金
		params._limit_exist = 0;
		// _limit_exist is rebuilt from zero as a bitmask: 0x01 for 9F7B, 0x04 for DF19, 0x02 for
		// DF20 and 0x08 for DF21, each set only for a nonempty value. For example, if only DF20
		// and DF21 are present the mask is 0x0A. Missing limit tags do not fail the method.
		byte[] limit = TLVUtils.getValueFromTLVlist(0x9f7b, tlvList);
		if (limit != null) {
			System.arraycopy(limit, 0, params._ec_limit, 0, Math.min(limit.length, params._ec_limit.length));
			if (limit.length > 0) {
				params._limit_exist |= 0x01;
			}
			LoggerUtils.d("");
		}
		// 脱机限额
		limit = TLVUtils.getValueFromTLVlist(0xdf19, tlvList);
		if (limit != null) {
			System.arraycopy(limit, 0, params._cl_offline_limit, 0, Math.min(limit.length, params._cl_offline_limit.length));
			if (limit.length > 0) {
				params._limit_exist |= 0x04;
			}
		}

		// 读写器限制
		limit = TLVUtils.getValueFromTLVlist(0xdf20, tlvList);
		if (limit != null) {
			System.arraycopy(limit, 0, params._cl_limit, 0, Math.min(limit.length, params._cl_limit.length));
			if (limit.length > 0) {
				params._limit_exist |= 0x02;
			}
		}

		// CVM限制
		limit = TLVUtils.getValueFromTLVlist(0xdf21, tlvList);
		if (limit != null) {
			System.arraycopy(limit, 0, params._cvm_limit, 0, Math.min(limit.length, params._cvm_limit.length));
			if (limit.length > 0) {
				params._limit_exist |= 0x08;
			}
		}

		LoggerUtils.d("params._status:" + params._status);
		// The e-cash indicator becomes 1 only when peekTypeByAid returned 2, which happens in its
		// final branch, and the caller passed EC_Supp true.
		if (params._status == 2 && EC_Supp) {
			params._ec_indicator = 1;
		} else {
			params._ec_indicator = 0;
		}
		LoggerUtils.d("params._ec_indicator:" + params._ec_indicator);
		// The completed record is written with operation code 2; only a native result of 0 counts
		// as success.
		ret = emvcore.jniSDKEPOperAID(params, 2);
		if (ret == 0) {
			return true;
		}
		return false;
	}

	/*
	 * 功能：添加CAPK参数 参数： 返回值：0――OK
	 */
	public boolean setCAPK(String tlvStr) {
		// Builds a key record from hex TLV. 9F06, 9F22, DF05, DF06, DF07, DF02, DF04 and DF03 are
		// all required, and the first missing one returns false with nothing written.
		capk capk = new capk();

		EmvTLV[] tlvList = TLVUtils.getTLVList(BytesUtils.hexToBytes(tlvStr));

		// RID
		byte[] RID = TLVUtils.getValueFromTLVlist(0x9f06, tlvList);
		if (RID != null) {
			System.arraycopy(RID, 0, capk._rid, 0, Math.min(RID.length, capk._rid.length));
		} else {
			LoggerUtils.d("setCAPK fail 0x9F06");
			return false;
		}
		// 公钥索引
		byte[] publicIndex = TLVUtils.getValueFromTLVlist(0x9f22, tlvList);
		if (publicIndex != null) {
			// Only the first byte of 9F22 is used as the key index; DF06 and DF07 below are
			// handled the same way.
			capk._index = publicIndex[0];
		} else {
			LoggerUtils.d("setCAPK fail 0x9F22");
			return false;
		}
		// 失效日期
		byte[] expiredDate = TLVUtils.getValueFromTLVlist(0xdf05, tlvList);
		if (expiredDate != null) {
			String strCapkExpiredDate;
			// Three expiry encodings are accepted. Eight bytes are read as hex-digit text and
			// converted to four bytes, four bytes are copied as they are, and three bytes land at
			// positions 1 to 3 after a leading byte of 32. Any other length is rejected.
			if (expiredDate.length == 8) {

				// The eight bytes are decoded with the platform default charset before hex
				// conversion. For example, the text 20251231 would become the four bytes 20 25 12
				// 31.
				strCapkExpiredDate = new String(expiredDate);
				LoggerUtils.d("setCAPK Date:" + strCapkExpiredDate);
				System.arraycopy(BytesUtils.hexStringToBytes(strCapkExpiredDate), 0, capk._expired_date, 0, 4);
			} else if (expiredDate.length == 4) {
				System.arraycopy(expiredDate, 0, capk._expired_date, 0, 4);
			} else if (expiredDate.length == 3) {
				capk._expired_date[0] = 32;
				System.arraycopy(expiredDate, 0, capk._expired_date, 1, 3);
			} else {
				LoggerUtils.d("setCAPK  else fail 0xDF05");
				return false;
			}

		} else {
			LoggerUtils.d("setCAPK fail 0xDF05");
			return false;
		}

		// 哈希算法标识
		byte[] hashAlgorithmInd = TLVUtils.getValueFromTLVlist(0xdf06, tlvList);
		if (hashAlgorithmInd != null) {
			capk._hash_algorithm = hashAlgorithmInd[0];
		} else {
			LoggerUtils.d("setCAPK fail 0xDF06");
			return false;
		}
		// 公钥算法标识
		byte[] pub_algorithmInd = TLVUtils.getValueFromTLVlist(0xdf07, tlvList);
		if (pub_algorithmInd != null) {
			capk._pk_algorithm = pub_algorithmInd[0];
		} else {
			LoggerUtils.d("setCAPK fail 0xDF07");
			return false;
		}
		// 模长度，模
		byte[] pubMod = TLVUtils.getValueFromTLVlist(0xdf02, tlvList);
		if (pubMod != null) {
			// The modulus length is clamped to the buffer and kept as a signed byte. The & 0xff
			// restores counts up to 255, so a 248-byte modulus, stored as -8, copies 248 bytes.
			capk.pk_mod_len = (byte) Math.min(pubMod.length, capk.pk_modulus.length);
			System.arraycopy(pubMod, 0, capk.pk_modulus, 0, capk.pk_mod_len & 0xff);
		} else {
			LoggerUtils.d("setCAPK fail 0xDF02");
			return false;
		}

		// 指数
		byte[] pubexp = TLVUtils.getValueFromTLVlist(0xdf04, tlvList);
		if (pubexp != null) {
			System.arraycopy(pubexp, 0, capk.pk_exponent, 0, Math.min(capk.pk_exponent.length, pubexp.length));

			// A one-byte exponent is moved from index 0 to index 2, and index 0 is zeroed. An
			// exponent of 03 therefore ends as 00, then the untouched index-1 byte, then 03.
			if (pubexp.length == 1) {
				capk.pk_exponent[2] = capk.pk_exponent[0];
				capk.pk_exponent[0] = 0;
			}
		} else {
			LoggerUtils.d("setCAPK fail 0xDF04");
			return false;
		}

		// 哈希值
		byte[] hash = TLVUtils.getValueFromTLVlist(0xdf03, tlvList);
		if (hash != null) {
			System.arraycopy(hash, 0, capk._hashvalue, 0, Math.min(capk._hashvalue.length, hash.length));
		} else {
			LoggerUtils.d("setCAPK fail 0xDF03");
			return false;
		}
		capk._disable = 0;// 设置为可用

		// The key is written with operation code 2, as in setCAPK(capk); the native code is logged
		// on failure.
		int ret = emvcore.jniSDKEPOperCAPK(capk, 2);
		if (ret == 0) {
			return true;
		} else {
			LoggerUtils.d("failed to setCAPK:" + ret);
			return false;
		}
	}

	/**
	 * A flag code packs the byte index above bit 8 and the mask in the low byte, so 0x140 means
	 * byte 1 with mask 0x40. A null array or an index outside the array is skipped without any
	 * error.
	 */
	public static void icsOptSet(byte[] ics, int i) {
		int byteIndex = i >> 8;
		byte bitMask = (byte) (i & 0xff);
		if (ics == null)
			return;
		if (byteIndex < 0 || byteIndex >= ics.length)
			return;

		ics[byteIndex] |= bitMask;
	}

	/**
	 * Clears the mask bits using the same encoding and the same silent skipping as icsOptSet; for
	 * example, 0x101 clears bit 0x01 of byte 1.
	 */
	public static void icsOptUnSet(byte[] ics, int i) {
		int byteIndex = i >> 8;
		byte bitMask = (byte) (i & 0xff);
		if (ics == null)
			return;
		if (byteIndex < 0 || byteIndex >= ics.length)
			return;
		ics[byteIndex] &= ~bitMask;
	}

	/**
	 * 设置 PEEK 类型
	 * 
	 * @param aid
	 * @param cap
	 * @param kernelID
	 * @return
	 */
	private byte peekTypeByAid(byte[] aid, byte[] cap, byte[] kernelID) {
		// Branches are tried in order, each comparing aid with a reference using length 5, and the
		// first match wins. Each branch sets KernelId[0] and a fixed pattern of byte-1 bits in
		// cap. The return value starts at 4, which the first branch keeps; the later branches set
		// 8, 16, 32, 0x81 or 2.
		byte ret = 4;
		if (BytesUtils.compareBytes(aid, new byte[] {}, 5)) {
			kernelID[0] = 3;
			icsOptSet(cap, 0x180);// 终端支持中国电子现金
			icsOptSet(cap, 0x140);// 强制联机支持
			icsOptSet(cap, 0x120);// ECCash Support
			icsOptSet(cap, 0x110);// eight byte
			icsOptSet(cap, 0x108);// Commercial is supported
			icsOptSet(cap, 0x101);// Support cash
		} else if (BytesUtils.compareBytes(aid, new byte[] {}, 5)) {
			kernelID[0] = 2;
			ret = 8;
			icsOptSet(cap, 0x180);// 终端支持中国电子现金
			icsOptSet(cap, 0x140);// 强制联机支持
			icsOptSet(cap, 0x120);// ECCash Support
			icsOptSet(cap, 0x110);// eight byte
			icsOptSet(cap, 0x108);// Commercial is supported
			icsOptUnSet(cap, 0x101);// Support cash
		} else if (BytesUtils.compareBytes(aid, new byte[] {}, 5)) {
			kernelID[0] = 5;
			ret = 16;
			icsOptSet(cap, 0x180);// 终端支持中国电子现金
			icsOptSet(cap, 0x140);// 强制联机支持
			icsOptSet(cap, 0x120);// ECCash Support
			icsOptSet(cap, 0x110);// eight byte
			icsOptSet(cap, 0x108);// Commercial is supported
			icsOptUnSet(cap, 0x101);// Support cash
		} else if (BytesUtils.compareBytes(aid, new byte[] {}, 5)) {
			kernelID[0] = 4;
			ret = 32;
			icsOptSet(cap, 0x180);// 终端支持中国电子现金
			icsOptUnSet(cap, 0x140);// 不支持强制联机
			icsOptSet(cap, 0x120);// ECCash Support
			icsOptSet(cap, 0x110);// eight byte
			icsOptUnSet(cap, 0x108);// Commercial is supported
			icsOptUnSet(cap, 0x101);// Support cash
		} else if (BytesUtils.compareBytes(aid, new byte[] {}, 5)) {
			kernelID[0] = (byte) 0x20;
			// 0x81 does not fit a Java byte as a positive value, so this status is stored as -127.
			// Any code that compares _status against numbers must use that signed value.
			ret = (byte) 0x81;
			icsOptSet(cap, 0x180);// 终端支持中国电子现金
			icsOptSet(cap, 0x140);// 强制联机支持
			icsOptSet(cap, 0x120);// ECCash Support
			icsOptSet(cap, 0x110);// eight byte
			icsOptSet(cap, 0x108);// Commercial is supported
			icsOptUnSet(cap, 0x101);// Support cash
		} else {
			// An AID that matches no earlier branch still gets kernel 7 and status 2. It is only
			// logged as unknown when this inner comparison also fails.
			if (BytesUtils.compareBytes(aid, new byte[] {}, 5)) {
				kernelID[0] = 7;
			} else {
				LoggerUtils.v("111 Unknown Rid:" + BytesUtils.bytesToHex(aid, 5));
				kernelID[0] = 7;
			}
			ret = 2;
			icsOptSet(cap, 0x180);// 终端支持中国电子现金
			icsOptSet(cap, 0x140);// 强制联机支持
			icsOptSet(cap, 0x120);// ECCash Support
			icsOptUnSet(cap, 0x110);// eight byte
			icsOptSet(cap, 0x108);// Commercial is supported
			icsOptSet(cap, 0x101);// Support cash
		}
		// Logs eight bytes of kernelID, so the array passed in must be at least that long.
		LoggerUtils.d("111 kernelID:" + BytesUtils.bytesToHex(kernelID, 8));
		return ret;

	}

	/**
	 * Zeroes _ics and then rebuilds it over bytes 0 to 6, so the result does not depend on earlier
	 * contents. The array needs at least seven bytes, or icsOptSet silently drops the higher
	 * codes. Only initEmvParams calls it here.
	 */
	public static void setICS(emvparam params) {
		Arrays.fill(params._ics, (byte) 0);
		icsOptSet(params._ics, 0x80);// 现金
		icsOptSet(params._ics, 0x40);// 余额退货
		icsOptSet(params._ics, 0x20);// 校园支出
		icsOptSet(params._ics, 0x10);// 校园退货
		icsOptUnSet(params._ics, 0x8);// 终端支持查询余额
		icsOptSet(params._ics, 0x4);// 终端支持查询国际语言
		icsOptSet(params._ics, 0x180);// 终端支持中国电子现金
		icsOptSet(params._ics, 0x140);// 强制联机支持
		icsOptUnSet(params._ics, 0x120);// ECCash Support
		icsOptSet(params._ics, 0x110);// eight byte
		icsOptSet(params._ics, 0x280);// 终端不支持分期付款
		icsOptSet(params._ics, 0x240);// 现金扩展
		icsOptSet(params._ics, 0x220);// 调整
		icsOptSet(params._ics, 0x210);// 单一代码
		icsOptSet(params._ics, 0x208);// 退货扩展
		icsOptSet(params._ics, 0x380);// Batch Data Capture
		icsOptSet(params._ics, 0x340);// Online Data Capture Support
		icsOptSet(params._ics, 0x320);// Default TDOL used
		icsOptUnSet(params._ics, 0x310);// CDA default to no
		icsOptUnSet(params._ics, 0x308);// CDA default to no
		icsOptUnSet(params._ics, 0x304);// POS Entry
		icsOptSet(params._ics, 0x302);// SDA default to yes
		icsOptSet(params._ics, 0x480);// 预检查支持持卡人证书
		icsOptUnSet(params._ics, 0x440);// PDOL优化
		icsOptSet(params._ics, 0x420);// 预检查支持
		icsOptUnSet(params._ics, 0x410);// 终端自动通道
		icsOptSet(params._ics, 0x408);// FirstGenCards
		icsOptSet(params._ics, 0x404);// 终端支持显示剩余PIN尝试次数
		icsOptSet(params._ics, 0x402);// DAC 支持
		icsOptSet(params._ics, 0x401);// DDA 支持
		icsOptUnSet(params._ics, 0x580);
		icsOptSet(params._ics, 0x520);
		icsOptUnSet(params._ics, 0x508);
		icsOptSet(params._ics, 0x504);
		icsOptSet(params._ics, 0x502);
		icsOptUnSet(params._ics, 0x680);
		icsOptUnSet(params._ics, 0x640);
		icsOptSet(params._ics, 0x620);
		icsOptSet(params._ics, 0x602);
		icsOptUnSet(params._ics, 0x601);
	}

	// emvobj
	/**
	 * @param tagList
	 * @param tagNums
	 * @param dataBuffer
	 * @param bufferlen
	 * @return
	 */
	public int FetchData(int[] tagList, int tagNums, byte[] dataBuffer, int bufferlen) {
		// isEntrypoint is checked first, and isRpc matters only on the entry-point side; the
		// native return value is passed through unchanged.
		if (isEntrypoint) {
			if (isRpc) {
				return emvcore.jniRpcSDKEPFetchData(tagList, tagNums, dataBuffer, bufferlen);
			} else {
				return emvcore.jniSDKEPFetchData(tagList, tagNums, dataBuffer, bufferlen);
			}
		} else {
			return emvcore.jniemvFetchData(tagList, tagNums, dataBuffer, bufferlen);
		}
	}

	// 同步AID文件\CAPK文件
	public boolean SyncAIDFile() {

		// Operation 0 of jniSyncRpcFiles is used here; SyncCAPKFile passes 1 and synKernalFile
		// passes any code to the same call.
		int ret = emvcore.jniSyncRpcFiles(0);
		if (ret != 0) {
			LoggerUtils.d("failed to SyncAIDFile!" + ret);
		}
		return ret == 0;
	}

	public boolean SyncCAPKFile() {
		int ret = emvcore.jniSyncRpcFiles(1);
		if (ret != 0) {
			LoggerUtils.d(ret + "");
			return false;
		}
		return true;
	}

	/**
	 * 刷新AID表
	 */
	public void buildAIDList() {
		LoggerUtils.d("");
		// Rebuilds the contact kernel's list and then the entry point's list. Both return codes
		// are only logged, so callers cannot detect a failure.
		int ret = emvcore.jniemvbuildAidList();
		LoggerUtils.d(ret + "");
		ret = emvcore.jniSDKEntryPointBuildAIDList();
		LoggerUtils.d("111 jniSDKEntryPointBuildAIDList return: " + ret);
		LoggerUtils.d("111 buildAIDList->end");
	}

	/**
	 * 清除所有AID
	 */
	public boolean clearAllAID() {
		emvparam params = new emvparam();
		// Sends operation 128 with a blank record; success means a native result of 0.
		int ret = emvcore.jniSDKEPOperAID(params, 128);
		if (ret != 0) {
			LoggerUtils.d("failed to clear aids!" + ret);
		}
		return ret == 0;
	}

	/**
	 * 清除所有公钥
	 */
	public boolean clearAllCAPK() {
		capk capk = new capk();
		// Operation 32 on the key table. The same number on jniSDKEPOperAID precedes reads of
		// params fields in the setters below, so operation codes are specific to each table.
		int ret = emvcore.jniSDKEPOperCAPK(capk, 32);
		if (ret != 0) {
			LoggerUtils.d("failed to clear capks!" + ret);
		}
		return ret == 0;
	}

	/**
	 * 清除EMV交易详情
	 */
	public void clearEmvLog(Context activity) {
		LoggerUtils.d("" + activity.getFilesDir() + File.separator + "" + File.separator + "");
		File file = new File(activity.getFilesDir() + File.separator + "" + File.separator + "");
		// The boolean from File.delete is ignored, and the native log delete runs either way.
		file.delete();
		LoggerUtils.d("111 jniRpcDeleteEmvTransLog->");
		emvcore.jniDeleteEmvTransLog();
		LoggerUtils.d("111 jniRpcDeleteEmvTransLog->end");
	}

	public int emvGetErrorCode() {
		// Only isRpc is consulted here, not isEntrypoint. The native error function is called once
		// for the log and again for the returned value.
		if (isRpc) {
			LoggerUtils.d("111 emvcore.jniRpcSDKEPErrorCode():" + emvcore.jniRpcSDKEPErrorCode());
			return emvcore.jniRpcSDKEPErrorCode();

		} else {
			LoggerUtils.d("111 emvcore.jniemvErrorCode():" + emvcore.jniemvErrorCode());
			return emvcore.jniemvErrorCode();

		}

	}

	// 获取下一个TAG值
	public int emvICCGetDataByTagName(int tag, byte[] tagValue, int[] tagvalueLen) {

		// Passes straight to the contact kernel's card-data reader whatever the mode flags are;
		// the return code is handed back unchanged.
		int ret = emvcore.jniemvICCGetDataByTagName(tag, tagValue, tagvalueLen);

		LoggerUtils.d(ret + " count:" + tag + " len:" + tagvalueLen);
		return ret;
	}

	// 设置AID里的商户号
	/**
	 * 目前统一为商户号长度15
	 *
	 * @param MerchantNo
	 * @return
	 */
	public boolean emvSetMerchantId(String MerchantNo) {
		// Reads the current record with operation 32 and needs at least 15 characters. If the
		// first 15 bytes already match, it returns true without writing. Otherwise it copies
		// exactly 15 bytes, writes with operation 64 and syncs the AID file, so a 16-character ID
		// stores only its first 15.
		emvparam params = new emvparam();
		LoggerUtils.d("" + MerchantNo + "]");

		if (emvcore.jniSDKEPOperAID(params, 32) == 0) {
			if (MerchantNo.length() < 15) {
				return false;
			} else if (BytesUtils.compareBytes(BytesUtils.getBytes(MerchantNo), params._merchant_id, 15)) {
				return true;
			} else {
				LoggerUtils.d("222 emvSetMerchantId->开始更新");
				System.arraycopy(BytesUtils.getBytes(MerchantNo), 0, params._merchant_id, 0, 15);
				if (emvcore.jniSDKEPOperAID(params, 64) == 0) {
					// 同步AID
					SyncAIDFile();
					return true;
				}
			}
		}
		LoggerUtils.d("");

		return false;
	}

	// 设置AID里的商户名
	public boolean emvSetMerchantName(String MerchantName) {
		emvparam params = new emvparam();
		LoggerUtils.d("" + MerchantName + "]");

		if (emvcore.jniSDKEPOperAID(params, 32) == 0) {
			byte[] merchant = BytesUtils.getBytes(MerchantName);
			LoggerUtils.d("222 emvSetMerchantName->开始更新");
			// At most 20 bytes are copied, since a length under 21 is kept and anything longer is
			// capped at 20. Unlike the ID setters, this one writes even when the name is
			// unchanged.
			System.arraycopy(merchant, 0, params._merchant_name, 0, merchant.length < 21 ? merchant.length : 20);

			if (emvcore.jniSDKEPOperAID(params, 64) == 0) {
				SyncAIDFile();// 同步AID
				return true;
			}
		}

		LoggerUtils.d("");

		return false;
	}

	// 设置是否支持电子现金
	public boolean emvSetSupportEc(boolean supportEc) {
		emvparam params = new emvparam();
		LoggerUtils.d("dd emvSetSupportEc->设置是否支持电子现金:" + supportEc);
		// Writes with operation 64 only when the indicator actually changes. Unlike the merchant
		// and terminal setters, it does not sync the AID file afterwards.
		if (emvcore.jniSDKEPOperAID(params, 32) == 0) {
			byte old = params._ec_indicator;
			params._ec_indicator = (byte) (supportEc ? 1 : 0);
			if (old == params._ec_indicator) {
				return true;
			}
			if (emvcore.jniSDKEPOperAID(params, 64) == 0) {
				return true;
			}
		}

		LoggerUtils.d("");
		return false;
	}

	// 设置 AID 的 终端号
	public boolean emvSetTerminalId(String terminalid) {
		emvparam params = new emvparam();
		LoggerUtils.d("" + terminalid + "]");

		// Same pattern as emvSetMerchantId, but with 8 bytes: shorter input fails, an equal prefix
		// returns true without writing, and any change is written with operation 64 and then
		// synced.
		if (emvcore.jniSDKEPOperAID(params, 32) == 0) {
			if (terminalid.length() < 8) {
				return false;
			} else if (BytesUtils.compareBytes(BytesUtils.getBytes(terminalid), params._terminal_id, 8)) {
				return true;
			} else {
				LoggerUtils.d("222 emvSetTerminalId->开始更新");
				System.arraycopy(BytesUtils.getBytes(terminalid), 0, params._terminal_id, 0, 8);
				if (emvcore.jniSDKEPOperAID(params, 64) == 0) {
					SyncAIDFile();// 同步AID
					return true;
				}
			}
		}
		LoggerUtils.d("");

		return false;
	}

	// emv IC接口
	public int emvSuspend(int suspendoption) {
		LoggerUtils.d("111 emvSuspend");
		return emvcore.jniemvSuspend(suspendoption);
	}

	/**
	 * 导出EMV调试日志
	 */
	public void exportEmvDebugLog() {
		LoggerUtils.d("111 jniRpcExportEmvDebugLog->");
		emvcore.jniRpcExportEmvDebugLog();
		LoggerUtils.d("111 jniRpcExportEmvDebugLog->end");
	}

	/**
	 * 获取AID列表
	 *
	 * @return
	 */
	public List<emvparam> getAIDList() {
		List<emvparam> list = new ArrayList<>();
		// Creates one fresh record for each index from 0 to count minus 1. The return code of
		// jniGetAID is not checked, so every record is added regardless.
		int maxAidNum = emvcore.jniGetAIDCount();
		for (int i = 0; i < maxAidNum; i++) {
			emvparam aid = new emvparam();
			emvcore.jniGetAID(i, aid);
			list.add(aid);
		}
		return list;
	}

	/**
	 * 获取ARQC
	 *
	 * @return
	 */
	public String getArqc() {
		// getEmvData routes the read according to the mode flags, and the value is re-wrapped as a
		// single 9F26 TLV in hex.
		byte[] ARQCValue = getEmvData(0x9f26);
		TLVUtils.PackTLV tlvUtil = TLVUtils.newPackTLV();
		tlvUtil.append(0x9f26, ARQCValue);
		return BytesUtils.bytesToHex(tlvUtil.pack());
	}

	/**
	 * 获取CAPK列表
	 *
	 * @return
	 */
	public List<capk> getCAPKList() {
		List<capk> list = new ArrayList<>();
		int maxCapkNum = emvcore.jniGetCAPKCount();
		for (int i = 0; i < maxCapkNum; i++) {
			capk capk = new capk();
			emvcore.jniGetCAPK(i, capk);
			list.add(capk);
		}

		return list;
	}

	/**
	 * 获取CL L2状态
	 *
	 * @return
	 */
	public String getCLL2Status() {
		LoggerUtils.d("");
		String status = emvcore.jniRpcSDKEPGetCLL2Status();
		LoggerUtils.d("" + status);
		return status;
	}

	/**
	 * 获取Discover内核版本
	 *
	 * @return
	 */
	public String getDiscoverVersion() {
		return emvcore.jniSDKDPGetVersion();
	}

	/**
	 * 获取EMV数据
	 *
	 * @param Tag
	 * @return
	 */
	public byte[] getEmvData(int Tag) {
		// Reads into a 256-byte scratch buffer and trims to the returned length. A length of zero
		// or less yields null, and the three routes match those in FetchData.
		byte[] value = new byte[256];
		int valueLen = 0;

		if (isEntrypoint) {
			if (isRpc) {
				LoggerUtils.d("111 jniRpcSDKEPGetData");
				valueLen = emvcore.jniRpcSDKEPGetData(Tag, value, 256);
				LoggerUtils.d("111 jniRpcSDKEPGetData end");
			} else {
				LoggerUtils.d("111 jniSDKEPGetData");
				valueLen = emvcore.jniSDKEPGetData(Tag, value, 256);
				LoggerUtils.d("111 jniSDKEPGetData tag[" + Integer.toHexString(Tag) + "]");
				if (valueLen > 0) {
					LoggerUtils.d("111 jniSDKEPGetData data[" + BytesUtils.bytesToHex(value, valueLen) + "]");
				} else {
					LoggerUtils.d("111 jniSDKEPGetData data null");
				}
				LoggerUtils.d("111 jniSDKEPGetData end");
			}
		} else {
			LoggerUtils.d("111 getEmvData");
			valueLen = emvcore.jniemvgetdata(Tag, value, 256);
			// Only this branch logs the data unconditionally, and the catch keeps any exception
			// from the hex formatting away from the caller.
			try {
				LoggerUtils.d("111 getEmvData data[" + BytesUtils.bytesToHex(value, valueLen) + "]");
			} catch (Exception e) {
			}
			LoggerUtils.d("111 getEmvData end");
		}

		if (valueLen <= 0) {
			return null;
		}
		byte[] res = new byte[valueLen];
		System.arraycopy(value, 0, res, 0, res.length);
		return res;

	}

	/**
	 * 获取EMV数据
	 *
	 * @param Tag
	 * @return
	 */
	public String getEmvDataStr(int Tag) {
		// Same routing and 256-byte limit as getEmvData, but returns the first valueLen bytes as
		// hex, or null when nothing was read.
		byte[] value = new byte[256];
		int valueLen = 0;

		if (isEntrypoint) {
			if (isRpc) {
				LoggerUtils.d("111 jniRpcSDKEPGetData");
				valueLen = emvcore.jniRpcSDKEPGetData(Tag, value, 256);
			} else {
				LoggerUtils.d("111 jniSDKEPGetData");
				valueLen = emvcore.jniSDKEPGetData(Tag, value, 256);
			}
		} else {
			LoggerUtils.d("");
			valueLen = emvcore.jniemvgetdata(Tag, value, 256);
		}

		if (valueLen <= 0) {
			return null;
		}
		return BytesUtils.bytesToHex(value, valueLen);

	}

	/**
	 * 获取EMV操作命令的服务接口对象
	 *
	 * @return
	 */
	public EmvCoreOperator getEmvOperator() {
		return emvOperator;
	}

	/**
	 * 获取EMV接触内核版本
	 *
	 * @return
	 */
	public String getEmvVersion() {
		return emvcore.jniemvgetVersion();
	}

	/**
	 * 获取EntryPoint版本
	 *
	 * @return
	 */
	public String getEntryPointVersion() {
		return emvcore.jniSDKEPGetVersion();
	}

	/**
	 * 获取Expresspay内核版本
	 *
	 * @return
	 */
	public String getExpressVersion() {
		return emvcore.jniSDKXPGetVersion();
	}

	public int getIccData(int tag, byte[] tagvalue, int[] tagvalueLen) {
		int ret = 0;
		LoggerUtils.d("111 jniRpcSDKEPICCGetDataByTagName");
		ret = emvcore.jniRpcSDKEPICCGetDataByTagName(tag, tagvalue, tagvalueLen);
		LoggerUtils.d("111 jniRpcSDKEPICCGetDataByTagName,ret=" + ret);

		return ret;
	}

	/**
	 * 获取JCB内核版本
	 *
	 * @return
	 */
	public String getJCBVersion() {
		return emvcore.jniSDKJCBGetVersion();
	}

	/**
	 * 获取KSN
	 *
	 * @return
	 */
	public byte[] getKsn() {
		return emvOperator.getKsn();
	}

	public String getPanFrom57() {
		String Pan = null;

		// The PAN is the part of the 57 hex before the first D or d, so 12345678D2512 gives
		// 12345678. When a separator is found, the PAN is returned without calling setPan; only
		// data with no separator is stored in emvOperator.
		String Track = getEmvDataStr(0x57);
		if (StringUtils.isEmpty(Track)) {
			LoggerUtils.e("");
			return null;
		}
		// 57
		for (int i = 0; i < Track.length(); i++) {
			if (Track.charAt(i) == 'd' || Track.charAt(i) == 'D') {
				Pan = Track.substring(0, i);
				return Pan;
			}
		}
		emvOperator.setPan(Track);
		return Track;
	}

	/**
	 * 从TAG5A中获取PAN
	 *
	 * @return
	 */
	public String getPanFrom5A() {
		String Pan = null;

		// The PAN is cut at the first F or f padding nibble, so 1234567890123F gives
		// 1234567890123. As in getPanFrom57, setPan runs only when no F is present.
		String Track = getEmvDataStr(0x5a);
		if (StringUtils.isEmpty(Track)) {
			LoggerUtils.e("");
			return null;
		}
		// 5A
		for (int i = 0; i < Track.length(); i++) {
			if (Track.charAt(i) == 'f' || Track.charAt(i) == 'F') {
				Pan = Track.substring(0, i);
				return Pan;
			}
		}
		emvOperator.setPan(Track);
		return Track;
	}

	/**
	 * 获取PayPass版本
	 *
	 * @return
	 */
	public String getPayPassVersion() {
		return emvcore.jniSDKPPGetVersion();
	}

	/**
	 * 获取PayWave版本
	 *
	 * @return
	 */
	public String getPayWaveVersion() {
		LoggerUtils.i("isRpc:" + isRpc);
		return emvcore.jniSDKPWGetVersion();
	}

	/**
	 * 获取加密后的密码
	 *
	 * @return
	 */
	public String getPinBlock() {
		return emvOperator.getPinBlock();
	}

	public TransConst.StepResult getPinResult() {
		return emvOperator.getPinResult();
	}

	/**
	 * 获取PURE内核版本
	 *
	 * @return
	 */
	public String getPureVersion() {
		return emvcore.jniSDKPEGetVersion();
	}

	/**
	 * 获取QPBOC内核版本
	 *
	 * @return
	 */
	public String getQpbocVersion() {
		return emvcore.jniSDKQpbocGetVersion();
	}

	/**
	 * 获取2磁道数据
	 *
	 * @return
	 */
	public String getTrackFrom5A() {
		String Track;

		// Reads tag 0x57 and keeps the part before the first D or d. Null or empty data becomes
		// eleven zeros, which then pass through and are stored by setPan.
		Track = getEmvDataStr(0x57);
		LoggerUtils.d("888 Get Track");
		if (Track != null && Track.length() > 0) {
			// the PAN ends at the 'D' separator
			Track = Track.split("[Dd]")[0];
		} else {
			Track = "00000000000";
		}
		// 57
		String Pan;
		// After the split, this is empty when the data begins with a separator, for example D123.
		if (StringUtils.isEmpty(Track)) {
			LoggerUtils.e("");
			return null;
		}
		// Trims at the first F or f as getPanFrom5A does; setPan is reached only when there is no
		// F.
		for (int i = 0; i < Track.length(); i++) {
			if (Track.charAt(i) == 'f' || Track.charAt(i) == 'F') {
				Pan = Track.substring(0, i);
				return Pan;
			}
		}

		emvOperator.setPan(Track);

		return Track;
	}

	/**
	 * Assigned only in initEmvEnv. getKsn, getPinBlock, getPinResult, the PAN helpers, powerOn and
	 * the reset methods all go through it.
	 */
	private EmvCoreOperator emvOperator;

	/**
	 * Starts false. setRpc sets it either way, sdkClssGetResult forces it true and startEmv clears
	 * it; it selects the RPC native calls.
	 */
	private boolean isRpc = false;
	/**
	 * Starts false, is set true only by sdkEntryPointProcess and is cleared by startEmv; when
	 * true, tag reads and writes go to the entry point.
	 */
	private boolean isEntrypoint = false;

	/**
	 * 初始化EMV环境，调用所有EMV操作前，必须先执行此函数
	 *
	 * @param fLogPath 必须可写，否则无法创建文件
	 */
	public void initEmvEnv(EmvUiListener caller, String fLogPath, boolean isOpenEmvDebug) {

		LoggerUtils.d("profilePath:" + fLogPath);
		// Makes sure fLogPath is a directory, replacing a plain file found there. mkdir creates
		// only the last path component, and its result is ignored.
		File file = new File(fLogPath);
		if (file.exists()) {
			if (!file.isDirectory()) {
				file.delete();
				file.mkdir();
			}
		} else {
			file.mkdir();
		}
		// for EMV
		try {
			// Debug mode is set before either kernel is initialized. The same operator instance is
			// registered with both kernels. Exceptions are printed and swallowed, so emvOperator
			// keeps its earlier value if construction throws.
			setOpenEmvDebug(isOpenEmvDebug);
			emvOperator = new EmvCoreOperator(caller);
			emvcore.jniemvInitialize(fLogPath, emvOperator);
			// for EntryPoint
			emvcore.jniSDKEntryPointInitialize(fLogPath, emvOperator);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initEmvParams() {
		emvparam params = new emvparam();
		int ret;

		// Loads the current record with operation 32, overwrites it with fixed defaults and writes
		// it back with operation 64. A failed read is only logged, and the defaults are still
		// written.
		ret = emvcore.jniSDKEPOperAID(params, 32);
		if (ret != 0) {
			LoggerUtils.e("failed to read trmnl config!" + ret);
		}

		Arrays.fill(params._trans_ref_conv, (byte) 0x00);
		params._script_dev_limit = (byte) 0x00;

		// setICS rebuilds _ics; _cap and _add_cap are zeroed just below and rebuilt with the same
		// flag encoding.
		setICS(params);
		params._status = 2;
		params._ec_indicator = (byte) 0x01;
		params._type = (byte) 0x22;
		Arrays.fill(params._cap, (byte) 0x00);
		icsOptSet(params._cap, 0x80);// 现金
		icsOptSet(params._cap, 0x40);// 余额退货
		icsOptSet(params._cap, 0x20);// 校园支出
		icsOptSet(params._cap, 0x180);// 终端支持中国电子现金
		icsOptSet(params._cap, 0x140);// 强制联机支持
		icsOptSet(params._cap, 0x120);// ECCash Support
		icsOptSet(params._cap, 0x110);// eight byte
		icsOptSet(params._cap, 0x108);// Commercial is supported
		icsOptUnSet(params._cap, 0x101);// Support cash
		icsOptSet(params._cap, 0x280);// 终端不支持分期付款
		icsOptSet(params._cap, 0x240);// 现金扩展
		icsOptUnSet(params._cap, 0x220);// 调整
		icsOptSet(params._cap, 0x208);// 退货扩展
		Arrays.fill(params._add_cap, (byte) 0x00);
		icsOptSet(params._add_cap, 0x80);// 终端支持查询余额
		icsOptSet(params._add_cap, 0x40);// 终端支持查询国际语言
		icsOptSet(params._add_cap, 0x10);// 终端支持个人号码输入
		icsOptSet(params._add_cap, 0x280);// 终端不支持分期付款
		icsOptSet(params._add_cap, 0x240);// 现金扩展
		icsOptSet(params._add_cap, 0x220);// 调整
		icsOptSet(params._add_cap, 0x210);// 单一代码
		icsOptSet(params._add_cap, 0x380);// Batch Data Capture
		icsOptUnSet(params._add_cap, 0x340);// Online Data Capture strSupport
		icsOptSet(params._add_cap, 0x320);
		icsOptUnSet(params._add_cap, 0x310);// CDA default to no
		icsOptUnSet(params._add_cap, 0x302);
		icsOptUnSet(params._add_cap, 0x301);
		icsOptUnSet(params._add_cap, 0x480);// 预检查支持持卡人证书
		icsOptUnSet(params._add_cap, 0x440);// PDOL优化
		icsOptUnSet(params._add_cap, 0x420);// 预检查支持
		icsOptUnSet(params._add_cap, 0x410);// 终端自动通道
		icsOptUnSet(params._add_cap, 0x408);// FirstGenCards
		icsOptUnSet(params._add_cap, 0x404);// 终端支持显示剩余PIN尝试次数
		icsOptUnSet(params._add_cap, 0x402);// DAC 支持
		icsOptSet(params._add_cap, 0x401);// DDA 支持

		params._pos_entry = (byte) 0x05;
		System.arraycopy(new byte[] {}, 0, params._acq_id, 0, 6);
		System.arraycopy(new byte[] {}, 0, params._mer_category_code, 0, 2);
		// Placeholder merchant and terminal IDs; emvSetMerchantId and emvSetTerminalId replace
		// them when called with different values.
		System.arraycopy("123456789012345".getBytes(), 0, params._merchant_id, 0, 15);
		System.arraycopy(new byte[] {}, 0, params._trans_curr_code, 0, 2);
		params._trans_curr_exp = (byte) 0x02;
		System.arraycopy(new byte[] {}, 0, params._trans_ref_curr_code, 0, 2);
		params._trans_ref_curr_exp = (byte) 0x02;
		System.arraycopy(new byte[] {}, 0, params._term_country_code, 0, 2);
		System.arraycopy("".getBytes(), 0, params._ifd_serial_num, 0, 8);
		System.arraycopy("12345678".getBytes(), 0, params._terminal_id, 0, 8);
		params._fallback_posentry = (byte) 0x80;
		params._limit_exist = (byte) 0x00; // all limits are not exist
		System.arraycopy(new byte[] {}, 0, params._ec_limit, 0, 6);
		System.arraycopy(new byte[] {}, 0, params._cl_limit, 0, 6);
		System.arraycopy(new byte[] {}, 0, params._cl_offline_limit, 0, 6);
		System.arraycopy(new byte[] {}, 0, params._cvm_limit, 0, 6);

		// _trans_prop is zeroed first, so each set or unset below decides its bit; codes from
		// 0x180 upward address bytes 1 to 3.
		Arrays.fill(params._trans_prop, (byte) 0x00);
		// get card status when No t app shown / card mis-read
		icsOptUnSet(params._trans_prop, 0x80);
		// disable offline cash
		icsOptUnSet(params._trans_prop, 0x40);
		// disable offline goods
		icsOptUnSet(params._trans_prop, 0x20);
		// disable offline service
		icsOptUnSet(params._trans_prop, 0x10);
		// disable E-Sign
		icsOptUnSet(params._trans_prop, 0x08);
		// confirmation code verified supported(ON-DEVICE)
		icsOptSet(params._trans_prop, 0x04);
		// PIN Bypass Supported
		icsOptSet(params._trans_prop, 0x02);
		// Not support domestic emv
		icsOptUnSet(params._trans_prop, 0x180);
		// force on-line with PIN
		icsOptSet(params._trans_prop, 0x240);
		// download cardholder photo
		icsOptSet(params._trans_prop, 0x380);

		params._status_check = 0;
		params.ZeroAmountAllow = 1;
		params._aid_len = 16;
		System.arraycopy(new byte[] {}, 0, params._threshold_value, 0, 4);

		System.arraycopy(new byte[] {}, 0, params._app_ver, 0, 2);
		System.arraycopy(new byte[] {}, 0, params._default_ddol, 0, 11);

		params._default_ddol_len = 11;
		System.arraycopy(new byte[] {}, 0, params._default_tdol, 0, 3);
		params._default_tdol_len = 3;
		System.arraycopy(new byte[] {}, 0, params.DefaultUdol, 0, 3);
		params.DefaultUdolLen = 3;
		System.arraycopy(new byte[] {}, 0, params.MagAppVer, 0, 2);
		System.arraycopy(new byte[] {}, 0, params.PwConfig, 0, 2);
		System.arraycopy(new byte[] {}, 0, params.KernelId, 0, 8);

		params.CapNoCvm = (byte) 0x08; // Amount limit

		params._app_sel_indicator = (byte) 0x01;
		params.KernelConfig = (byte) 0x50;

		// The write result is only logged, and the two sync calls run even when it fails.
		ret = emvcore.jniSDKEPOperAID(params, 64);
		if (ret != 0) {
			LoggerUtils.e("failed to init trmnl params!" + ret);
		}
		SyncAIDFile();
		SyncCAPKFile();
	}

	/**
	 * 组装55域数据
	 *
	 * @return
	 */
	public String packField55(boolean ecashTrans) {
		// Collects 22 fixed tags, plus 9F26 when ecashTrans is false, into a 30-slot array; index
		// ends as the count handed to the fetch.
		int[] aDolList = new int[30];
		int index = 0;
		// 定义TAG列表
		aDolList[index++] = 0x9f27;// 密文信息数据
		aDolList[index++] = 0x9f10;// 发卡行应用数据
		aDolList[index++] = 0x9f37;// 不可预知数
		aDolList[index++] = 0x9f36;// 应用交易计数器
		aDolList[index++] = 0x95;// 终端验证结果
		aDolList[index++] = 0x9a;// 终端交易日期
		aDolList[index++] = 0x9c;// 交易类型
		aDolList[index++] = 0x9f02;// 授权金额
		aDolList[index++] = 0x5f2a;// 交易货币代码
		aDolList[index++] = 0x82;// AIP
		aDolList[index++] = 0x9f1a;// 终端国家代码
		aDolList[index++] = 0x9f03;// 其它金额
		aDolList[index++] = 0x9f33;// 终端性能
		aDolList[index++] = 0x9f34;// 持卡人验证方法结果
		aDolList[index++] = 0x9f35;// 终端类型
		aDolList[index++] = 0x9f1e;// 接口设备(IFD)序列号
		aDolList[index++] = 0x84;// 专用文件名称
		aDolList[index++] = 0x9f09;// 应用版本号
		aDolList[index++] = 0x9f41;// 交易序列计数器
		aDolList[index++] = 0x9f63;
		aDolList[index++] = 0x9f6e;
		aDolList[index++] = 0x9f53;// Transfer Category code

		if (!ecashTrans) {
			aDolList[index++] = 0x9f26;
		}
		// 9 * 0x400 gives a 9216-byte output buffer for the fetched TLV data.
		byte[] buffer = new byte[9 * 0x400];
		int valueLen = 0;
		// isRpc is tested before isEntrypoint here and in the other pack methods, the reverse of
		// FetchData. With isRpc true and isEntrypoint false, these use the RPC fetch while
		// FetchData uses the contact kernel.
		if (isRpc) {
			valueLen = emvcore.jniRpcSDKEPFetchData(aDolList, index, buffer, buffer.length);
		} else if (isEntrypoint) {
			valueLen = emvcore.jniSDKEPFetchData(aDolList, index, buffer, buffer.length);
		} else {
			valueLen = emvcore.jniemvFetchData(aDolList, index, buffer, buffer.length);
		}
		// No data yields an empty string rather than null, unlike getEmvDataStr.
		if (valueLen <= 0) {
			return "";
		}
		byte[] res55 = new byte[valueLen];
		System.arraycopy(buffer, 0, res55, 0, res55.length);
		return BytesUtils.bytesToHex(res55);
	}

	/**
	 * 组装冲正55域
	 *
	 * @param ecash
	 * @return
	 */
	public String packReversalField55(boolean ecash) {
		// Four tags, or five when ecash adds 9F36; the fetch and the empty-string result follow
		// packField55.
		int[] aDolList = new int[30];
		int index = 0;
		aDolList[index++] = 0x95;
		aDolList[index++] = 0x9f1e;
		aDolList[index++] = 0x9f10;
		if (ecash) {
			aDolList[index++] = 0x9f36;
		}
		aDolList[index++] = 0xdf31;

		byte[] buffer = new byte[9 * 0x400];
		int valueLen = 0;
		if (isRpc) {
			valueLen = emvcore.jniRpcSDKEPFetchData(aDolList, index, buffer, buffer.length);
		} else if (isEntrypoint) {
			valueLen = emvcore.jniSDKEPFetchData(aDolList, index, buffer, buffer.length);
		} else {
			valueLen = emvcore.jniemvFetchData(aDolList, index, buffer, buffer.length);
		}
		if (valueLen <= 0) {
			return "";
		}
		byte[] res55 = new byte[valueLen];
		System.arraycopy(buffer, 0, res55, 0, res55.length);
		return BytesUtils.bytesToHex(res55);
	}

	/**
	 * 组装IC补发的55域
	 *
	 * @return
	 */
	public String packScriptField55() {
		// Eleven tags are placed in a 15-slot array; the fetch routing and empty-string result are
		// the same as in packField55.
		int[] aDolList = new int[15];
		int index = 0;

		aDolList[index++] = 0x9f33;
		aDolList[index++] = 0x9f37;
		aDolList[index++] = 0x95;
		aDolList[index++] = 0x9f1e;
		aDolList[index++] = 0x9f10;
		aDolList[index++] = 0x9f26;
		aDolList[index++] = 0x9f36;
		aDolList[index++] = 0x82;
		aDolList[index++] = 0xdf31;
		aDolList[index++] = 0x9f1a;
		aDolList[index++] = 0x9a;

		byte[] buffer = new byte[9 * 0x400];
		int valueLen = 0;
		if (isRpc) {
			valueLen = emvcore.jniRpcSDKEPFetchData(aDolList, index, buffer, buffer.length);
		} else if (isEntrypoint) {
			valueLen = emvcore.jniSDKEPFetchData(aDolList, index, buffer, buffer.length);
		} else {
			valueLen = emvcore.jniemvFetchData(aDolList, index, buffer, buffer.length);
		}
		if (valueLen <= 0) {
			return "";
		}
		byte[] res55 = new byte[valueLen];
		System.arraycopy(buffer, 0, res55, 0, res55.length);
		return BytesUtils.bytesToHex(res55);
	}

	/**
	 * EMV上电
	 *
	 * @return
	 */
	public int powerOn() {
		// Passes null to the operator's power-up and returns its result unchanged.
		return emvOperator.emv_icc_powerup(null);
	}

	/**
	 * 重置pan
	 */
	public void resetPan() {
		emvOperator.resetPan();
	}

	/**
	 * 重置pinblock
	 */
	public void resetPinBlock() {
		emvOperator.resetPinBlock();
	}

	/**
	 * 获取非接内核执行结果
	 *
	 * @param epopt      uiresult处理之后的数据，包括激活指示标识等
	 * @param transdata  交易执行结果数据，包括AIP、TVR、TSI完成指示、交易金额等。
	 * @return
	 */
	public int sdkClssGetResult(ep_opt epopt, rf_transdata transdata) {
		// Forces isRpc true, and it stays true until setRpc or startEmv. Later suspend calls,
		// emvGetErrorCode and the RPC branches of the data methods then take the RPC path.
		isRpc = true;
		LoggerUtils.d("111 jniRpcClssGetResult->start");
		int res = emvcore.jniRpcClssGetResult(epopt, transdata);
		LoggerUtils.d("111 jniRpcClssGetResult->ret:" + res);
		return res;
	}

	/**
	 * 预处理流程
	 *
	 * @param epopt
	 * @param transdata
	 * @return
	 */
	public int sdkClssPreProcess(ep_opt epopt, rf_transdata transdata) {
		int res;
		LoggerUtils.d("111 jniRpcClssPreProcess->start");
		// Always calls the RPC pre-process and leaves both mode flags untouched.
		res = emvcore.jniRpcClssPreProcess(epopt, transdata);
		LoggerUtils.d(res + "");
		return res;
	}

	/**
	 * Discover内核处理流程
	 *
	 * @param epopt
	 * @param transdata
	 * @return
	 */
	public int sdkDiscoverProcess(ep_opt epopt, rf_transdata transdata) {
		int res;
		LoggerUtils.d("111 jniSDKDiscoverPayProcess->start");
		// The scheme process methods, this one included, call the local native function and leave
		// both mode flags unchanged; only the suspend methods look at isRpc.
		res = emvcore.jniSDKDiscoverPayProcess(epopt, transdata);
		LoggerUtils.d("111 jniSDKDiscoverPayProcess->ret:" + res);
		return res;
	}

	/**
	 * 让当前处于等待交易状态的DiscoverPay或Discover内核退出
	 *
	 * @param type
	 * @return
	 */
	public int sdkDiscoverSuspend(int type) {
		int ret;
		if (isRpc) {
			LoggerUtils.d("111 jniRpcSDKDiscoverPaySuspend->start");
			ret = emvcore.jniRpcSDKDiscoverPaySuspend(type);
			LoggerUtils.d("111 jniRpcSDKDiscoverPaySuspend->ret:" + ret);
		} else {
			LoggerUtils.d("111 jniSDKDiscoverPaySuspend->start");
			ret = emvcore.jniSDKDiscoverPaySuspend(type);
			LoggerUtils.d("111 jniSDKDiscoverPaySuspend->ret:" + ret);
		}

		return ret;
	}

	/**
	 * 获取EP内核执行结果
	 *
	 * @param epopt     uiresult处理之后的数据，包括激活指示标识等
	 * @param transdata 交易执行结果数据，包括AIP、TVR、TSI完成指示、交易金额等。
	 * @return
	 */
	public int sdkEntryPointProcess(ep_opt epopt, rf_transdata transdata) {
		int ret;
		// isEntrypoint is set before the native call, so even a failed run switches getEmvData,
		// getEmvDataStr, setEmvData and FetchData to the entry point.
		isEntrypoint = true;
		if (isRpc) {
			LoggerUtils.d("111 jnirpcSDKEntryPointProcess->start");
			ret = emvcore.jniRpcSDKEntryPointProcess(epopt, transdata);
			LoggerUtils.d("" + ret);
		} else {
			LoggerUtils.d("111 jniSDKEntryPointProcess->start");
			ret = emvcore.jniSDKEntryPointProcess(epopt, transdata);
			LoggerUtils.d("111 jniSDKEntryPointProcess->ret:" + ret);
		}

		return ret;
	}

	/**
	 * 让当前处于等待交易状态EP内核退出
	 *
	 * @param type
	 * @return
	 */
	public int sdkEntryPointSuspend(int type) {
		int ret;
		if (isRpc) {
			LoggerUtils.d("111 jniRpcSDKEntryPointSuspend->start");
			ret = emvcore.jniRpcSDKEntryPointSuspend(type);
			LoggerUtils.d("111 jniRpcSDKEntryPointSuspend->ret:" + ret);
		} else {
			LoggerUtils.d("111 jniSDKEntryPointSuspend->start");
			ret = emvcore.jniSDKEntryPointSuspend(type);
			LoggerUtils.d("111 jniSDKEntryPointSuspend->ret:" + ret);
		}

		return ret;
	}

	/**
	 * 非接ExpressPay执行流程函数
	 *
	 * @param epopt     uiresult处理之后的数据，包括激活指示标识等
	 * @param transdata 交易执行结果数据，包括AIP、TVR、TSI完成指示、交易金额等。
	 * @return
	 */
	public int sdkExpressProcess(ep_opt epopt, rf_transdata transdata) {
		int res;
		LoggerUtils.d("111 jniSDKExpressPayProcess->start");
		res = emvcore.jniSDKExpressPayProcess(epopt, transdata);
		LoggerUtils.d("111 jniSDKExpressPayProcess->ret:" + res);
		return res;
	}

	/**
	 * 让当前处于等待交易状态的Expresspay内核退出
	 *
	 * @param type
	 * @return
	 */
	public int sdkExpressSuspend(int type) {
		int ret;
		if (isRpc) {
			LoggerUtils.d("111 jniRpcSDKExpressPaySuspend->start");
			ret = emvcore.jniRpcSDKExpressPaySuspend(type);
			LoggerUtils.d("111 jniRpcSDKExpressPaySuspend->ret:" + ret);
		} else {
			LoggerUtils.d("111 jniSDKExpressPaySuspend->start");
			ret = emvcore.jniSDKExpressPaySuspend(type);
			LoggerUtils.d("111 jniSDKExpressPaySuspend->ret:" + ret);
		}

		return ret;
	}

	/**
	 * 获取非接错误码
	 *
	 * @return
	 */
	public int sdkGetCtlessErrorCode() {
		// Always reads the local entry-point error code, ignoring isRpc, unlike emvGetErrorCode.
		return emvcore.jniSDKEPErrorCode();
	}

	/**
	 * Pay Pass的执行流程函数
	 *
	 * @param epopt     uiresult处理之后的数据，包括激活指示标识等
	 * @param transdata 交易执行结果数据，包括AIP、TVR、TSI完成指示、交易金额等。
	 * @return
	 */
	public int sdkPayPassProcess(ep_opt epopt, rf_transdata transdata) {
		int res;
		LoggerUtils.d("111 jniSDKPayPassProcess->start");
		res = emvcore.jniSDKPayPassProcess(epopt, transdata);
		LoggerUtils.d("111 jniSDKPayPassProcess->ret:" + res);
		return res;
	}

	/**
	 * 让当前处于等待交易状态的PayPass内核退出
	 *
	 * @param type
	 * @return
	 */
	public int sdkPayPassSuspend(int type) {
		int ret;
		if (isRpc) {
			LoggerUtils.d("111 jniRpcSDKPayPassSuspend->start");
			ret = emvcore.jniRpcSDKPayPassSuspend(type);
			LoggerUtils.d("111 jniRpcSDKPayPassSuspend->ret:" + ret);
		} else {
			LoggerUtils.d("111 jniSDKPayPassSuspend->start");
			ret = emvcore.jniSDKPayPassSuspend(type);
			LoggerUtils.d("111 jniSDKPayPassSuspend->ret:" + ret);
		}

		return ret;
	}

	/**
	 * 非接PayWave的执行流程函数
	 *
	 * @param epopt     uiresult处理之后的数据，包括激活指示标识等
	 * @param transdata 交易执行结果数据，包括AIP、TVR、TSI完成指示、交易金额等。
	 * @return
	 */
	public int sdkPayWaveProcess(ep_opt epopt, rf_transdata transdata) {
		int res;
		LoggerUtils.d("111 jniSDKPayWaveProcess->start");
		res = emvcore.jniSDKPayWaveProcess(epopt, transdata);
		LoggerUtils.d("111 jniSDKPayWaveProcess->ret:" + res);
		return res;
	}

	/**
	 * 让当前处于等待交易状态的PayWave内核退出
	 *
	 * @param type
	 * @return
	 */
	public int sdkPayWaveSuspend(int type) {
		int ret;
		if (isRpc) {
			LoggerUtils.d("111 jniRpcSDKPayWaveSuspend->start");
			ret = emvcore.jniRpcSDKPayWaveSuspend(type);
			LoggerUtils.d("111 jniRpcSDKPayWaveSuspend->ret:" + ret);
		} else {
			LoggerUtils.d("111 jniSDKPayWaveSuspend->start");
			ret = emvcore.jniSDKPayWaveSuspend(type);
			LoggerUtils.d("111 jniSDKPayWaveSuspend->ret:" + ret);
		}

		return ret;
	}

	/**
	 * QPBOC的执行流程函数
	 *
	 * @param epopt     uiresult处理之后的数据，包括激活指示标识等
	 * @param transdata 交易执行结果数据，包括AIP、TVR、TSI完成指示、交易金额等。
	 * @return
	 */
	public int sdkQpbocProcess(ep_opt epopt, rf_transdata transdata) {
		LoggerUtils.d("111 jniSDKQpbocProcess->start");
		int res = emvcore.jniSDKQpbocProcess(epopt, transdata);
		LoggerUtils.d(res + "");
		return res;
	}

	/**
	 * 让当前处于等待交易状态的QPBOC内核退出
	 *
	 * @param type
	 * @return
	 */
	public int sdkQpbocSuspend(int type) {
		int ret;
		if (isRpc) {
			LoggerUtils.d("111 jniRpcSDKQpbocSuspend->start");
			ret = emvcore.jniRpcSDKQpbocSuspend(type);
			LoggerUtils.d("" + ret);
		} else {
			LoggerUtils.d("111 jniSDKQpbocSuspend->start");
			ret = emvcore.jniSDKQpbocSuspend(type);
			LoggerUtils.d("" + ret);
		}

		return ret;
	}

	// 需要获取的客户标签 list
	final int[] customerTagList = {};

	/**
	 * 设置需要由EMV内核返回的TAG值
	 *
	 * @return
	 */
	public boolean setCTCustomerTagList() {
		// The same customerTagList array and length go to the contact kernel here and to the entry
		// point in setCTLSCustomerTagList.
		int ret = emvcore.jniemvsetcustomertaglist(customerTagList, customerTagList.length);
		if (ret != 0) {
			LoggerUtils.e("111 failed to jniSDKEPSetCustomerTagList!" + ret);
		}
		return ret == 0;
	}

	/**
	 * 设置需要由非接内核返回的TAG值
	 *
	 * @return
	 */
	public boolean setCTLSCustomerTagList() {
		int ret = emvcore.jniSDKEPSetCustomerTagList(customerTagList, customerTagList.length);
		if (ret != 0) {
			LoggerUtils.e("111 failed to jniSDKEPSetCustomerTagList!" + ret);
		}
		return ret == 0;
	}

	/**
	 * 配置TAG值
	 *
	 * @param Tag
	 * @param value
	 */
	public void setEmvData(int Tag, byte[] value) {
		// Routes the same way as getEmvData; value must not be null, since its length is read.
		if (isEntrypoint) {
			if (isRpc) {
				LoggerUtils.d("111 jniRpcSDKEPSetData");
				emvcore.jniRpcSDKEPSetData(Tag, value, value.length);
				LoggerUtils.d("111 jniRpcSDKEPSetData end");
			} else {
				LoggerUtils.d("111 jniSDKEPSetData");
				emvcore.jniSDKEPSetData(Tag, value, value.length);
				LoggerUtils.d("111 jniSDKEPSetData end");
			}
		} else {
			LoggerUtils.d("111 setEmvData");
			emvcore.jniemvsetdata(Tag, value, value.length);
			LoggerUtils.d("111 setEmvData end");
		}
	}

	/**
	 * 设置NL私有TAG值
	 *
	 * @param tag
	 * @param value
	 */
	public void setEmvNLData(int tag, byte[] value) {
		// Always writes to the contact kernel, whatever the mode flags are.
		emvcore.jniemvWriteNLTagData(tag, value, value.length);
	}

	/**
	 * EP设置Tag
	 *
	 * @param Tag
	 * @param strs
	 */
	public void setEntryEmvTag(int Tag, byte[] strs) {
		LoggerUtils.d("111 jniSDKEPSetData");
		// Always uses the local entry-point setter, ignoring both mode flags.
		emvcore.jniSDKEPSetData(Tag, strs, strs.length);
		LoggerUtils.d("111 jniSDKEPSetData end");
	}

	/**
	 * 设置是否打印EMV debug 日志
	 * @param isOpenEmvDebug
	 */
	public void setOpenEmvDebug(boolean isOpenEmvDebug) {
		LoggerUtils.d("111 isOpenEmvDebug:" + isOpenEmvDebug);
		// Passes 3 to enable native debug output and 0 to disable it; initEmvEnv calls this before
		// kernel initialization.
		if (isOpenEmvDebug) {
			LoggerUtils.d("" );
			emvcore.jniemvSetDebugMode(3);
		} else {
			LoggerUtils.d("" );
			emvcore.jniemvSetDebugMode(0);
		}
	}

	/**
	 * 设置是否支持RPC数据包
	 * @param rpc
	 */
	public void setRpc(boolean rpc) {
		isRpc = rpc;
	}

	/**
	 * 启动EMV交易流程
	 *
	 * @param evmopt EMV交易参数，包括交易金额、电子现金金额、卡片能源等
	 * @return
	 */
	public int startEmv(emv_opt evmopt) {
		emvparam params = new emvparam();
		int ret;

		// Reads the AID record with operation 32 into an object that is then discarded; the result
		// is only logged.
		ret = emvcore.jniSDKEPOperAID(params, 32);
		LoggerUtils.d(ret + "");

		// Both flags are cleared before the contact kernel starts, so later tag reads and writes
		// go to the contact kernel until an entry-point or contactless result call changes them.
		isRpc = false;
		isEntrypoint = false;
		LoggerUtils.d("111 startEmv");
		ret = emvcore.jniemvStart(evmopt);
		LoggerUtils.d(ret + "");
		return ret;
	}

	/**
	 * 同步内核文件
	 */
	public boolean synKernalFile(int type) {
		LoggerUtils.d("111 SynKernalFile,type:" + type);
		// Any type code goes straight to jniSyncRpcFiles; SyncAIDFile and SyncCAPKFile call it
		// with 0 and 1.
		int syn = emvcore.jniSyncRpcFiles(type);
		if (syn != 0) {
			LoggerUtils.e("111 failed to SynKernalFile!" + syn);
		}
		return syn == 0;
	}

}
