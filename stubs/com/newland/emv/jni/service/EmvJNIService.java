// Stand-in for the terminal's native EMV/entry-point kernel library (no device here): nothing is loaded; calls answer NO_DEVICE (-1), counts are 0, versions and status are "".
package com.newland.emv.jni.service;

import com.newland.emv.jni.type.capk;
import com.newland.emv.jni.type.emv_oper;
import com.newland.emv.jni.type.emv_opt;
import com.newland.emv.jni.type.emvparam;
import com.newland.emv.jni.type.ep_opt;
import com.newland.emv.jni.type.rf_transdata;

public class EmvJNIService {
    /** Answer of every kernel call: there is no kernel (callers treat non-zero / non-positive as failure). */
    public static final int NO_DEVICE = -1;

    /** Touches nothing (EmvModule creates one while its class loads). */
    public EmvJNIService() {
    }

    public int jniSDKEPOperAID(emvparam param, int operation) {
        return NO_DEVICE;
    }

    public int jniSDKEPOperCAPK(capk capk, int operation) {
        return NO_DEVICE;
    }

    public int jniemvset9CTransType(byte transType) {
        return NO_DEVICE;
    }

    public int jniRpcSDKEPFetchData(int[] tagList, int tagCount, byte[] buffer, int bufferLen) {
        return NO_DEVICE;
    }

    public int jniSDKEPFetchData(int[] tagList, int tagCount, byte[] buffer, int bufferLen) {
        return NO_DEVICE;
    }

    public int jniemvFetchData(int[] tagList, int tagCount, byte[] buffer, int bufferLen) {
        return NO_DEVICE;
    }

    public int jniRpcSDKEPGetData(int tag, byte[] value, int maxLen) {
        return NO_DEVICE;
    }

    public int jniSDKEPGetData(int tag, byte[] value, int maxLen) {
        return NO_DEVICE;
    }

    public int jniemvgetdata(int tag, byte[] value, int maxLen) {
        return NO_DEVICE;
    }

    public int jniRpcSDKEPSetData(int tag, byte[] value, int len) {
        return NO_DEVICE;
    }

    public int jniSDKEPSetData(int tag, byte[] value, int len) {
        return NO_DEVICE;
    }

    public int jniemvsetdata(int tag, byte[] value, int len) {
        return NO_DEVICE;
    }

    public int jniemvWriteNLTagData(int tag, byte[] value, int len) {
        return NO_DEVICE;
    }

    public int jniSyncRpcFiles(int type) {
        return NO_DEVICE;
    }

    public int jniemvbuildAidList() {
        return NO_DEVICE;
    }

    public int jniSDKEntryPointBuildAIDList() {
        return NO_DEVICE;
    }

    public int jniDeleteEmvTransLog() {
        return NO_DEVICE;
    }

    public int jniRpcExportEmvDebugLog() {
        return NO_DEVICE;
    }

    public int jniRpcSDKEPErrorCode() {
        return NO_DEVICE;
    }

    public int jniemvErrorCode() {
        return NO_DEVICE;
    }

    public int jniSDKEPErrorCode() {
        return NO_DEVICE;
    }

    public int jniemvICCGetDataByTagName(int tag, byte[] value, int[] valueLen) {
        return NO_DEVICE;
    }

    public int jniRpcSDKEPICCGetDataByTagName(int tag, byte[] value, int[] valueLen) {
        return NO_DEVICE;
    }

    public int jniemvSuspend(int option) {
        return NO_DEVICE;
    }

    public int jniemvSetDebugMode(int mode) {
        return NO_DEVICE;
    }

    public int jniemvInitialize(String logPath, emv_oper callbacks) {
        return NO_DEVICE;
    }

    public int jniSDKEntryPointInitialize(String logPath, emv_oper callbacks) {
        return NO_DEVICE;
    }

    public int jniemvsetcustomertaglist(int[] tags, int count) {
        return NO_DEVICE;
    }

    public int jniSDKEPSetCustomerTagList(int[] tags, int count) {
        return NO_DEVICE;
    }

    public int jniemvStart(emv_opt option) {
        return NO_DEVICE;
    }

    public int jniRpcClssGetResult(ep_opt option, rf_transdata transData) {
        return NO_DEVICE;
    }

    public int jniRpcClssPreProcess(ep_opt option, rf_transdata transData) {
        return NO_DEVICE;
    }

    public int jniSDKDiscoverPayProcess(ep_opt option, rf_transdata transData) {
        return NO_DEVICE;
    }

    public int jniRpcSDKEntryPointProcess(ep_opt option, rf_transdata transData) {
        return NO_DEVICE;
    }

    public int jniSDKEntryPointProcess(ep_opt option, rf_transdata transData) {
        return NO_DEVICE;
    }

    public int jniSDKExpressPayProcess(ep_opt option, rf_transdata transData) {
        return NO_DEVICE;
    }

    public int jniSDKPayPassProcess(ep_opt option, rf_transdata transData) {
        return NO_DEVICE;
    }

    public int jniSDKPayWaveProcess(ep_opt option, rf_transdata transData) {
        return NO_DEVICE;
    }

    public int jniSDKQpbocProcess(ep_opt option, rf_transdata transData) {
        return NO_DEVICE;
    }

    public int jniRpcSDKDiscoverPaySuspend(int type) {
        return NO_DEVICE;
    }

    public int jniSDKDiscoverPaySuspend(int type) {
        return NO_DEVICE;
    }

    public int jniRpcSDKEntryPointSuspend(int type) {
        return NO_DEVICE;
    }

    public int jniSDKEntryPointSuspend(int type) {
        return NO_DEVICE;
    }

    public int jniRpcSDKExpressPaySuspend(int type) {
        return NO_DEVICE;
    }

    public int jniSDKExpressPaySuspend(int type) {
        return NO_DEVICE;
    }

    public int jniRpcSDKPayPassSuspend(int type) {
        return NO_DEVICE;
    }

    public int jniSDKPayPassSuspend(int type) {
        return NO_DEVICE;
    }

    public int jniRpcSDKPayWaveSuspend(int type) {
        return NO_DEVICE;
    }

    public int jniSDKPayWaveSuspend(int type) {
        return NO_DEVICE;
    }

    public int jniRpcSDKQpbocSuspend(int type) {
        return NO_DEVICE;
    }

    public int jniSDKQpbocSuspend(int type) {
        return NO_DEVICE;
    }

    /** Number of AIDs the kernel holds: none. */
    public int jniGetAIDCount() {
        return 0;
    }

    /** Number of CA public keys the kernel holds: none. */
    public int jniGetCAPKCount() {
        return 0;
    }

    public int jniGetAID(int index, emvparam param) {
        return NO_DEVICE;
    }

    public int jniGetCAPK(int index, capk capk) {
        return NO_DEVICE;
    }

    public String jniRpcSDKEPGetCLL2Status() {
        return "";
    }

    public String jniemvgetVersion() {
        return "";
    }

    public String jniSDKDPGetVersion() {
        return "";
    }

    public String jniSDKEPGetVersion() {
        return "";
    }

    public String jniSDKXPGetVersion() {
        return "";
    }

    public String jniSDKJCBGetVersion() {
        return "";
    }

    public String jniSDKPPGetVersion() {
        return "";
    }

    public String jniSDKPWGetVersion() {
        return "";
    }

    public String jniSDKPEGetVersion() {
        return "";
    }

    public String jniSDKQpbocGetVersion() {
        return "";
    }
}
