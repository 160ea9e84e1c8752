/*
 * Forces an English locale and a fixed font scale onto a Context and returns a context built from
 * that configuration; setLocale and setNewLocale both simply call wrap.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class LocaleManager extends ContextWrapper {

    public LocaleManager(Context base) {
        super(base);
    }

    /**
     * From Android N onward it reads the first entry of the configuration's locale list, while
     * earlier versions use the single locale field.
     */
    public static Locale getLocale(Resources res) {
        Configuration config = res.getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }


    public Context setLocale(Context context) {
        return wrap(context);
    }

    public Context setNewLocale(Context context, String language) {
        return wrap(context);

    }

    public static Context wrap(Context context) {

        Locale locale = new Locale("en");
        // Also changes the JVM default locale, which affects formatting across the whole process.
        Locale.setDefault(locale);


        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        WindowManager wm = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = context.getResources().getConfiguration();

        configuration.setLocale(locale);
        configuration.fontScale = 1.0F;
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        // Keeps text sizes independent of the user's font setting: with fontScale 1.0 and density
        // 2.0, scaledDensity becomes 2.0, so sp equals dp.
        dm.scaledDensity = configuration.fontScale * dm.density;


        return context.createConfigurationContext(configuration);
    }

}
