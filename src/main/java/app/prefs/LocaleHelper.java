/*
 * Gives resource lookups a context in a chosen locale.
 */
package app.prefs;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Returns a context whose configuration uses the given locale. An empty language keeps the
     * context as it is, so the device's locale applies.
     */
    public static Context wrapContext(Context context, Locale locale) {
        if (locale.getLanguage().isEmpty()) {
            return context;
        }
        // Works on a copy, so the given context's own configuration stays unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
