/*
 * Holds one process-wide factory built from an Application's context and package name, and hands
 * out manager implementations. Each getter creates its manager on first call and returns the same
 * cached object afterwards. The context is passed to the device-state, file-path, params,
 * security-certificate and app-event managers, and the package name to the params and app-event
 * managers. The bind-password manager takes neither.
 */
package com.newland.mtms.inf;

import android.app.Application;
import android.content.Context;

import com.newland.mtms.imp.AppEventManagerImpl;
import com.newland.mtms.imp.BindPasswordManagerImpl;
import com.newland.mtms.imp.DevStateManagerImpl;
import com.newland.mtms.imp.FilePathManagerImpl;
import com.newland.mtms.imp.ProviderParamsManager;
import com.newland.mtms.imp.SecurityCerStore;

public class MtmsManagerFactory {

    private IDevStateManager devStateManager;
    private IFilePathManager filePathManager;
    private IAppEventManager appEventManager;
    private IParamsManager paramsManager;
    private ISecurityCerManager securityCerManager;
    private IBindPasswordManager passwordManager;
    private Context context;
    /**
     * Set once by getInstance and never replaced, so the context and package name of the first
     * Application passed are kept for the whole process.
     */
    private static MtmsManagerFactory instance;
    private String packageName;

    private MtmsManagerFactory(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * A null application gives null only while no instance exists. Once an instance exists, the
     * argument is ignored and the cached instance is returned.
     */
    public static MtmsManagerFactory getInstance(Application application) {
        if (instance == null) {
            if (application == null)
                return null;
            Context context = application.getApplicationContext();
            String packageName = application.getPackageName();
            instance = new MtmsManagerFactory(context, packageName);
        }
        return instance;
    }

    public IAppEventManager getAppEventManager() {
        if(appEventManager == null){
            this.appEventManager = new AppEventManagerImpl(context, packageName);
        }
        return this.appEventManager;
    }

    public IBindPasswordManager getBindPasswordManager() {
        if(passwordManager == null){
            this.passwordManager = new BindPasswordManagerImpl();
        }
        return this.passwordManager;
    }

    public IDevStateManager getDevStateManager() {
        if(devStateManager == null){
            this.devStateManager = new DevStateManagerImpl(context);
        }
        return this.devStateManager;
    }

    public IFilePathManager getFilePathManager() {
        if(filePathManager == null){
            this.filePathManager = new FilePathManagerImpl(context);
        }
        return this.filePathManager;
    }

    /**
     * The params manager is built with the stored package name, so it uses the package of the
     * Application that first created the factory.
     */
    public IParamsManager getParamsManager() {
        if(paramsManager == null){
            this.paramsManager = new ProviderParamsManager(context, packageName);
        }
        return this.paramsManager;
    }

    public ISecurityCerManager getSecurityCerManager() {
        if(securityCerManager == null){
            this.securityCerManager = new SecurityCerStore(context);
        }
        return this.securityCerManager;
    }
}
