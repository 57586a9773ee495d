/*
 * onCreate publishes the Application in a static field, and the two static getters return it.
 */
package com.lorverio.whatsus;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps itself so that code without a context (preferences, lock store) can
 * reach one.
 */
public class WhatsUs extends Application {
    public static WhatsUs instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static WhatsUs getInstance() {
        return instance;
    }

    /**
     * Valid only after onCreate has set instance; before that, instance is null and this call
     * throws NullPointerException.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
