/*
 * Manages one shared device connection through a pluggable driver and tracks it as a state
 * machine. init stores the driver, parameters, context and close listener and moves to
 * DISCONNCECTED. connect then goes through CONNECTING to CONNECTED and keeps the Device the driver
 * returns. disconnect and destroy move to DISCONNECTING and release the device on a background
 * thread, and destroy also clears every reference back to NOT_INIT. All state checks and singleton
 * creation synchronize on the static logger object. During init the SDK version is read from a
 * bundled properties file, and native debug logging may be switched on after a signed
 * authorization file is verified.
 */
package com.newland.me.manager;

import android.content.Context;
import android.newland.os.NlBuild;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.newland.common.RunningModel;
import com.newland.emv.jni.service.EmvJNIService;
import com.newland.intelligent.jni.JniCmdInterface;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.util.SystemPropertyUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * 设备管理对象实现.
 */
public class DeviceManagerImpl implements DeviceManager {

    /**
     * Set by init and cleared by destroy; the driver version getters fall back to 0 while it is
     * null.
     */
    private DeviceDriver driver;

    /**
     * Filled by driver.connect and nulled when the driver reports a close while CONNECTED, when
     * the disconnect thread destroys it, or by destroy.
     */
    private Device device;

    private DeviceEventListener<ConnectionCloseEvent> listener;
    /**
     * Most recent background disconnect; destroy joins it with no timeout, while
     * disconnectInternal waits only briefly.
     */
    private DisconnectThread disconnectThread;

    /**
     * Written under the logger lock at each transition, except where the disconnect thread resets
     * it and where connect marks CONNECTED.
     */
    private DeviceConnState connState = DeviceConnState.NOT_INIT;

    private DeviceConnParams connParams;

    private Context context;

    /**
     * Created lazily by getInstance under the logger lock.
     */
    private static DeviceManagerImpl instance = null;

    /**
     * Besides logging, this static object is the monitor for every connection-state transition and
     * for singleton creation.
     */
    private static DeviceLogger logger = DeviceLoggerFactory.getLogger(DeviceManagerImpl.class);
    /**
     * Cached after the first successful lookup; while it stays null, each getSdkVersion call tries
     * loading again.
     */
    private static String sdkVersion = null;
    private static Properties sdkProperties;

    @Override
    public void init(Context context, DeviceDriver deviceDriver, DeviceConnParams connParams,
            DeviceEventListener<ConnectionCloseEvent> listener) {
        // destroy runs before the lock is taken and always ends with connState at NOT_INIT, so
        // calling init again replaces the earlier driver and parameters after tearing down any
        // open connection.
        destroy();
        synchronized (logger) {
            if (connState != DeviceConnState.NOT_INIT) {
                logger.info("[init]:not expected state to init!" + connState);
                return;
            }
            this.driver = deviceDriver;
            this.connParams = connParams;
            this.context = context;
            this.listener = listener;
            // From here connect is allowed, since it only proceeds from DISCONNCECTED.
            this.connState = DeviceConnState.DISCONNCECTED;
            EmvJNIService emvJniService = new EmvJNIService();
            logger.debug("[init] MESDK3.7 VERSION:" + getSdkVersion());
            logger.debug("[init] EMV VERSION:" + emvJniService.jniemvgetVersion());
            // 根据调试授权结果判断是否需要打开调试模式
            if (checkDebugAuthorization()) {
                // Debug mode is only ever switched on here; a failed authorization leaves the
                // current setting untouched.
                setDebugMode(true);
            }
        }
    }

    /**
     * 单例方法.
     * 
     * @return DeviceManager
     */
    public static final DeviceManager getInstance() {
        // Synchronizing on the same lock as the state changes keeps two threads from each creating
        // an instance.
        synchronized (logger) {
            if (instance == null) {
                instance = new DeviceManagerImpl();
            }
        }
        return instance;
    }

    /**
     * 检测是否允许打开调试日志，授权文件校验后会被删除.
     */
    private boolean checkDebugAuthorization() {
        // Any exception in the check, such as a bad key or unreadable file, ends in the catch with
        // result still false.
        File file = null;
        InputStream fis = null;
        InputStream publicKeyIS = null;
        boolean result = false;
        try {
            String firmware = NlBuild.VERSION.NL_FIRMWARE;
            if (firmware.startsWith("") || firmware.startsWith("")) {
                return true;
            }
            // This return happens before file is assigned, so the finally block deletes nothing on
            // this path.
            if (!isProductDevice()) {
                logger.info("[openDebug] debug terminal.");
                return true;
            } else {
                logger.info("[openDebug] product terminal.");
            }
            file = new File("/data/share/EpayParameter/authFile.properties");
            if (!file.exists()) {
                logger.info("[openDebug]debug log authFile is not exist,production mode log.");
                return false;
            }
            fis = new FileInputStream(file);
            // The whole file is read in one read call, using available() as its size; these bytes
            // are later passed to verify as the signature.
            byte[] authFile = new byte[fis.available()];
            fis.read(authFile);
            ClassLoader loader = this.getClass().getClassLoader();
            publicKeyIS = loader.getResourceAsStream("res/raw/mesdk_public_key.pem");
            if (publicKeyIS == null) {
                logger.info("[openDebug]mesdk_public_key is not exist,Production mode log");
                return false;
            }
            // Only the first character is compared, so each PEM line starting with a dash (the
            // header and footer) is dropped and every other line is kept as base64 key text. An
            // empty line makes charAt throw, which ends the check as false.
            final String BEGIN_PUBLIC = "-----";
            BufferedReader br = new BufferedReader(new InputStreamReader(publicKeyIS));
            String line = br.readLine();
            StringBuffer keyBuffer = new StringBuffer();
            // 处理秘钥
            while (line != null) {
                int index = line.charAt(0);
                if (index != BEGIN_PUBLIC.charAt(0)) {
                    keyBuffer.append(line + "\r");
                }
                line = br.readLine();
            }
            byte[] keyBytes = Base64.decode(keyBuffer.toString(), Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure for an RSA key, or
            // generatePublic throws.
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            SimpleDateFormat sdf = new SimpleDateFormat("", Locale.ENGLISH);
            // The signed message is the hardware serial followed by the formatted current date, so
            // a file signed for another device's serial does not verify.
            String signData = Build.SERIAL + sdf.format(new Date());
            authFile.toString();
            Signature signature = Signature.getInstance("");
            signature.initVerify(publicKey);
            signature.update(signData.getBytes("utf-8"));
            result = signature.verify(authFile);
            logger.info("[openDebug]Debug log authorization " + result + ", production mode log.");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (publicKeyIS != null) {
                try {
                    publicKeyIS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The authorization file is deleted on every path where it was opened or checked,
            // whether or not it verified, so each file can be used only once.
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        return result;
    }

    /**
     * 通过读取系统属性，判断是否属于产线设备
     * 
     * @return 是否产线设备
     */
    private boolean isProductDevice() {
        // Returns true only for a value equal to 0 after trimming; any other value, a null, or an
        // exception counts as a debug terminal.
        try {
            String property = SystemPropertyUtils.getProperty("", "0");
            logger.debug("[isProductDevice]:" + property);
            if (property != null && property.trim().equalsIgnoreCase("0")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取设备连接参数
     * 
     * @return 设备连接参数
     */
    public DeviceConnParams getConnParams() {
        return connParams;
    }

    @Override
    public void init(Context context, String driverClassName, DeviceConnParams connParams,
            DeviceEventListener<ConnectionCloseEvent> listener) {
        DeviceDriver deviceDriver;
        try {
            // The class is loaded by name and built through its no-argument constructor. Any
            // reflection or cast failure is wrapped in a DeviceRTException with code -100.
            deviceDriver = (DeviceDriver) (Class.forName(driverClassName).newInstance());
        } catch (Exception e) {
            throw new DeviceRTException(-100, "create driver failed!" + driverClassName, e);
        }
        init(context, deviceDriver, connParams, listener);
    }

    /**
     * Only CONNECTED or CONNECTING can start a disconnect, and every other state is logged and
     * ignored. The caller waits at most 300 ms for the background teardown and ignores an
     * interrupt during that wait.
     */
    private void disconnectInternal(Throwable t) {
        synchronized (logger) {
            if (connState != DeviceConnState.CONNECTED && connState != DeviceConnState.CONNECTING) {
                logger.info("[disconnect0]:not expected state to disconnect!" + connState);
                return;
            }
            connState = DeviceConnState.DISCONNECTING;
        }
        disconnectThread = new DisconnectThread();
        disconnectThread.start();
        try {
            disconnectThread.join(300);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Destroys the device only if the state is still DISCONNECTING. The finally block sets
     * DISCONNCECTED even when destroy throws, so the manager can always reconnect.
     */
    private class DisconnectThread extends Thread {
        @Override
        public void run() {
            try {
                synchronized (logger) {
                    if (connState == DeviceConnState.DISCONNECTING && device != null) {
                        device.destroy();
                        device = null;
                    }
                }
            } catch (Exception e) {
                logger.error("[DisconnectThread]:failed to disconnect!", e);
            } finally {
                connState = DeviceConnState.DISCONNCECTED;
            }
        }
    }

    /**
     * 禁用默认构造方法.
     */
    private DeviceManagerImpl() {
    }

    /**
     * Loads the bundled properties once and may return null if the resource or the mesdk.version
     * key is missing.
     */
    private String getSdkVersion() {
        if (sdkVersion == null) {
            loadSdkVersion();
        }
        return sdkVersion;
    }

    private void loadSdkVersion() {
        loadSdkProperties();
        try {
            if (sdkProperties == null) {
                return;
            }
            sdkVersion = sdkProperties.getProperty("mesdk.version");
        } catch (Exception e) {
            logger.error("failed to init sdk version!", e);
        }
    }

    private void loadSdkProperties() {
        if (sdkProperties == null) {
            Properties properties = new Properties();
            // Looked up through the class loader. A missing resource leaves sdkProperties null so
            // that a later call retries.
            URL url = getClass().getClassLoader().getResource("res/raw/sdk.properties");
            if (url == null) {
                return;
            }
            try {
                properties.load(url.openStream());
                // Assigned only after load succeeds, so a failed or partial load is never cached.
                DeviceManagerImpl.sdkProperties = properties;
            } catch (Exception e) {
                logger.error("load sdkproperties failed!", e);
            }
        }
    }

    @Override
    public void connect() {
        synchronized (logger) {
            if (DeviceConnState.DISCONNCECTED != connState) {
                logger.info("[connect]:not expected state to connect!" + connState);
                return;
            }
            // The lock is released before driver.connect, so a slow connect does not block state
            // queries or a concurrent disconnect.
            connState = DeviceConnState.CONNECTING;
        }
        try {
            device = driver.connect(context, connParams, new DeviceEventListener() {

                @Override
                public void onEvent(DeviceEvent event, Handler handler) {
                    // The cast assumes the driver reports only connection-close events through
                    // this listener.
                    final ConnectionCloseEvent closeEvent = (ConnectionCloseEvent) event;
                    if (closeEvent.isSuccess()) {
                        logger.info("[connect]:user to disconnect device!");
                    } else {
                        logger.error("", closeEvent.getException());
                    }
                    synchronized (logger) {
                        // Only a close while CONNECTED is handled here; during a disconnect, the
                        // disconnect thread owns the state change.
                        if (connState == DeviceConnState.CONNECTED) {
                            connState = DeviceConnState.DISCONNCECTED;
                            device = null;
                        }
                    }
                    final Handler uiHandler = handler;
                    // The user listener runs on a new thread, so the driver's callback returns
                    // without waiting on user code, and its exceptions are only logged.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onEvent(closeEvent, uiHandler);
                            } catch (Exception e) {
                                logger.error("[connect]:failed to process disconnect event!", e);
                            }
                        }
                    }).start();

                }

                @Override
                public Handler getUIHandler() {
                    return listener.getUIHandler();
                }
            });
            // Set outside the lock once the driver returns a device.
            connState = DeviceConnState.CONNECTED;
        } catch (Exception e) {
            // A failed connect is still CONNECTING, so disconnectInternal marks it DISCONNECTING
            // and its thread returns the state to DISCONNCECTED before the exception is rethrown.
            disconnectInternal(e);
            throw e;
        }
    }

    /**
     * Unlike disconnect, this waits for the teardown thread to finish without a time limit. It
     * then clears the device, driver, parameters and context and returns to NOT_INIT, even if the
     * wait is interrupted.
     */
    @Override
    public void destroy() {
        disconnectInternal(null);
        try {
            if (disconnectThread != null) {
                disconnectThread.join();
                disconnectThread = null;
            }
        } catch (InterruptedException e) {
        } finally {
            device = null;
            driver = null;
            connParams = null;
            context = null;
            connState = DeviceConnState.NOT_INIT;
        }
    }

    @Override
    public void disconnect() {
        disconnectInternal(null);
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public DeviceConnState getDeviceConnState() {
        return connState;
    }

    @Override
    public int getDriverMajorVersion() {
        // Returns 0 before init or after destroy.
        if (driver != null) {
            return driver.getMajorVersion();
        }
        return 0;
    }

    @Override
    public int getDriverMinorVersion() {
        if (driver != null) {
            return driver.getMinorVersion();
        }
        return 0;
    }

    /**
     * Work runs on a new thread, so the call returns before the native layers change. Both
     * branches set the process-wide RunningModel flag, set the EMV debug level (3 to enable, 0 to
     * disable) and then issue the same native command 5 with empty input.
     */
    @Override
    public void setDebugMode(final boolean enable) {
        logger.debug("[setDebugMode] select:" + enable);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    RunningModel.isDebugEnabled = true;
                    EmvJNIService service = new EmvJNIService();
                    service.jniemvSetDebugMode(3);
                    JniCmdInterface jniMposLibInstance = new JniCmdInterface();
                    jniMposLibInstance.jniMposLibCmd(new byte[] {}, 5, new byte[1], new int[8]);
                } else {
                    RunningModel.isDebugEnabled = false;
                    EmvJNIService service = new EmvJNIService();
                    service.jniemvSetDebugMode(0);
                    JniCmdInterface jniMposLibInstance = new JniCmdInterface();
                    jniMposLibInstance.jniMposLibCmd(new byte[] {}, 5, new byte[1], new int[8]);
                }
            }
        }).start();
    }
}
