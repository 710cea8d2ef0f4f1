/*
 * Keeps one process-wide ServiceManager, created on the first getService call.
 */
package app.services;

import app.manager.ServiceManager;

import android.content.Context;

public final class ServiceHolder {
    public static final ServiceHolder instance = new ServiceHolder();
    public ServiceManager service = null;

    /* Lazily creates the shared manager, preferring the application context. */
    public static ServiceManager getService(Context context) {
        ServiceHolder serviceHolder = instance;
        ServiceManager result;
        // Locking the single holder means concurrent first calls create only one manager, and
        // every later call returns that manager whatever context is passed.
        synchronized (serviceHolder) {
            if (serviceHolder.service == null) {
                if (context.getApplicationContext() != null) {
                    context = context.getApplicationContext();
                }
                serviceHolder.service = new ServiceManager(21, context);
            }
            result = serviceHolder.service;
        }
        return result;
    }
}
