/*
 * Binds once per process to a remote pool service, found by action and package, and hands out
 * per-code binders from it. The constructor starts the bind and blocks the calling thread on a
 * latch until onServiceConnected stores the pool proxy and counts the latch down. The proxy sits
 * in a static field that the connection callback, the death recipient and getBinder all share.
 * When the remote process dies, the pool is cleared and the service is bound again, so getBinder
 * returns null until the new connection arrives.
 */
package jalrarix.sdk4.libbasebinder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

import jalrarix.sdk4.binderpool.IBinderPool;

public class BinderPoolConnector {

    private static final String TAG = "BaseBinder";
    /**
     * Marked volatile so the double-checked lock in getInstance never publishes a partly built
     * connector.
     */
    private static volatile BinderPoolConnector mInstance;
    /**
     * Null before the first connection and again after binderDied clears it.
     */
    private static IBinderPool mBinderPool;
    private Context mContext;
    /**
     * A new one-count latch is made on each connect, because a latch that has already counted down
     * cannot be reset.
     */
    private CountDownLatch mCountDownLatch;
    protected boolean connected = false;
    public static final int BINDER_NONE = -1;

    public BinderPoolConnector() {
    }

    static BinderPoolConnector getInstance(Context context) {
        // Tests the instance, so only one connector is made; after binderDied clears the pool
        // the same connector binds again.
        if (mInstance == null) {
            synchronized (BinderPoolConnector.class) {
                if (mInstance == null) {
                    mInstance = new BinderPoolConnector(context);
                }
            }
        }
        return mInstance;
    }

    IBinder getBinder(int binderCode) {
        IBinder binder = null;
        // Reads the field once into a local, so binderDied nulling it between the check and the
        // call cannot cause a null dereference.
        IBinderPool binderPool = mBinderPool;
        if (binderPool != null) {
            try {
                // On RemoteException the trace is printed and null is returned, so callers get
                // null both when unconnected and when the call fails.
                binder = binderPool.queryBinder(binderCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return binder;
    }

    private BinderPoolConnector(Context context) {
        mContext = context;
        mBinderPool = null;
        // Because binding starts here, the first getInstance call blocks until the service
        // connects.
        connectBinderPoolService();
    }

    private ServiceConnection mBinderPoolConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG, "mBinderPoolConnection onServiceConnected start 1 --->>>");
            mBinderPool = IBinderPool.Stub.asInterface(service);
            Log.e(TAG, "mBinderPoolConnection onServiceConnected start 2 --->>>");
            try {
                Log.e(TAG, "mBinderPoolConnection onServiceConnected start 3 --->>>");
                // The death link is set before the waiting thread is released, so a later death of
                // the service process triggers the reconnect.
                mBinderPool.asBinder().linkToDeath(mBinderPoolDeathRecipient, 0);
                Log.e(TAG, "mBinderPoolConnection onServiceConnected start 4 --->>>");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Releases the thread waiting in connectBinderPoolService; connected is set only after
            // that.
            mCountDownLatch.countDown();
            connected = true;
        }
    };

    // Reconnects to the pool service when its process dies
    private IBinder.DeathRecipient mBinderPoolDeathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            // Unlinks from the dead proxy, since the recipient is linked again to the new proxy
            // once reconnected.
            mBinderPool.asBinder().unlinkToDeath(mBinderPoolDeathRecipient, 0);
            mBinderPool = null;
            // Drops the old binding before binding again with the same connection object.
            mContext.unbindService(mBinderPoolConnection);
            connectBinderPoolService();

        }
    };

    // Binds the pool service and blocks until it is connected
    private synchronized void connectBinderPoolService() {
        mCountDownLatch = new CountDownLatch(1);

        Intent service = new Intent("jalrarix.sdk4.base.service.BinderPoolService");
        service.setPackage("jalrarix.sdk4.base");
        // BIND_AUTO_CREATE starts the service if it is not already running.
        mContext.bindService(service, mBinderPoolConnection,
                Context.BIND_AUTO_CREATE);
        Log.e(TAG, "mBinderPoolConnection connectBinderPoolService start 1 --->>>");
        try {
            Log.e(TAG, "mBinderPoolConnection connectBinderPoolService start 2 --->>>");
            // Waits with no timeout; if interrupted, the trace is printed and the method returns,
            // possibly before the pool is set.
            mCountDownLatch.await();
            Log.e(TAG, "mBinderPoolConnection connectBinderPoolService start 3 --->>>");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

}
