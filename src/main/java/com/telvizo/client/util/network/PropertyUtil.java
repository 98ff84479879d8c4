package com.telvizo.client.util.network;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyUtil {

    private static PropertyUtil instance;
    public static final String DEFAULT_GUI_SERVER_ADDRESS       = "10.0.23.32:8080";
    public static final String DEFAULT_PROXY_SERVER_ADDRESS    = "10.0.23.32:10010";
    public static final String DEFAULT_PN_SERVER_ADDRESS       = "10.0.23.32:10086";
    public static final String DEFAULT_PN_APP_ID                = "123456ABCDEF";
    public static final String DEFAULT_TIMING_TIME              = "60000";
    public static final String DEFAULT_FEATURE_TOGGLE_VALUE     = "false";

    public static final String GUI_SERVER   = "gui.server.address";
    public static final String PROXY_SERVER = "proxy.server.address";
    public static final String KEY_PN_SERVER = "pn.server.address";
    public static final String  KEY_PN_APP_ID = "pn.app.id";
    public static final String KEY_TIMING_TIME = "timing.time";

    private Context applicationContext;

    private Properties properties;

    /**
     * Property util property util.
     *
     * @param context the context
     * @return the property util
     */
    public static PropertyUtil propertyUtil(Context context) {
        if (instance == null) {
            instance = new PropertyUtil(context);
        }
        instance.refreshIfContextChanged(context);
        return instance;
    }

    private PropertyUtil(Context context) {
        init(context);
    }

    private void refreshIfContextChanged(Context context) {
        boolean sameInstance = sameInstance(context);
        if (!sameInstance) {
            init(context);
        }
    }

    private boolean sameInstance(Context context) {
        return 	this.applicationContext == context;
    }

    /**
     * This method return the feature toggle status.
     * The default value return false
     *
     * @param featureName the feature name
     * @return the boolean
     */
    public  boolean isFeatureEnabled(String featureName) {
        return getBoolean(featureName, DEFAULT_FEATURE_TOGGLE_VALUE);
    }

    /**
     * Gets gui server address.
     *
     * @return the gui server address
     */
    public String getGuiServerAddress() {
        return properties.getProperty(GUI_SERVER, DEFAULT_GUI_SERVER_ADDRESS);
    }

    /**
     * Gets proxy server address.
     *
     * @return the proxy server address
     */
    public String getProxyServerAddress() {
        return properties.getProperty(PROXY_SERVER, DEFAULT_PROXY_SERVER_ADDRESS);
    }

    private boolean getBoolean(String featureName, String defaultValue) {
        String enabled = properties.getProperty(featureName, defaultValue);
        return Boolean.valueOf(enabled);
    }

    private void init(Context applicationContext) {
        this.applicationContext = applicationContext;

        // Empty stream, so every lookup falls back to its default value
        InputStream is = new InputStream() {
            @Override
            public int read() throws IOException {
                return -1;
            }
        };
        properties = new Properties();
        try {
            properties.load(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets pn server address.
     *
     * @return the pn server address
     */
    public DataServer.ServerAddress getPnServerAddress() {
        return DataServer.ServerAddress.parseAddress(properties.getProperty(KEY_PN_SERVER, DEFAULT_PN_SERVER_ADDRESS));
    }

    /**
     * Gets app id.
     *
     * @return the app id
     */
    public String getAppId() {
        return properties.getProperty(KEY_PN_APP_ID, DEFAULT_PN_APP_ID);
    }

    /**
     * Gets the timing time.
     *
     * @return the timing time
     */
    public int getTimingTime() {
        return Integer.valueOf(properties.getProperty(KEY_TIMING_TIME, DEFAULT_TIMING_TIME));
    }
}
