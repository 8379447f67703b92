/*
 * Holds an Android Context and an AdhanConfig together so both can be passed around as one value.
 */
package app.presenter;

import android.content.Context;

import app.callback.AdhanConfig;

public class ContextConfig {
    public Context context;
    public AdhanConfig config;

    public ContextConfig(Context context, AdhanConfig config) {
        this.context = context;
        this.config = config;
    }
}
