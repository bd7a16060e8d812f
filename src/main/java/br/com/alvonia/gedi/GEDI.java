package br.com.alvonia.gedi;

import android.content.Context;

import br.com.alvonia.gedi.interfaces.IGEDI;

/**
 * Classe que gerencia instancia global da API GEDI
 */
public abstract class GEDI implements IGEDI {

    private static volatile GEDI instance;
    private static boolean initialized = false;
    private static final Object lock = new Object();
    /**
     *
     * @return IGEDI ou null if not initialized
     */
    public synchronized static IGEDI getInstance() {
        return instance;
    }


    /**
     * Inicia instancia global, de forma Lazy. Caso não exista, será criada.
     * @param context Context da aplicacao
     * @return IGedi
     */
    public synchronized static IGEDI getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                initialized = true;
                instance = new br.com.alvonia.gedi.a.GediImpl(context.getApplicationContext());
            }
            return instance;
        }
    }

    protected GEDI() {}

    /**
     * Inicia instancia global em uma nova thread. Este método inicializa a biblioteca GEDI e deve ser chamada o mais
     * cedo possível na inicialização do aplicativo.
     * @param context Context da aplicacao
     */
    public synchronized static void init(final Context context) {
        if (!initialized) {
            initialized = true;
            new Thread() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (instance == null) {
                            instance = new br.com.alvonia.gedi.a.GediImpl(context.getApplicationContext());
                        }
                    }
                }
            }.start();
        }

    }


}
