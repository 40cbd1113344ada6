package com.alromex.myrics;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host, so this does what the launcher does. It starts the API
 * server replacement on loopback (the base class points RestClient's setting at it), builds the
 * launcher activity named by -Dlauncher (MainWebActivity_ by default, or MainActivity_), idles
 * until its first screen has loaded and prints the texts that screen shows. Run it with the
 * README's start command; the test run leaves it out (its name is not a test name).
 */
public class Start extends AppTestBase {
    @Test
    public void start() throws Exception {
        String launcher = System.getProperty("launcher", "MainWebActivity_");
        // Any value not starting with MainActivity falls back to the web shell.
        String name = launcher.startsWith("MainActivity") ? "views.main.MainActivity_" : "views.hybrid.MainWebActivity_";
        // Throws ClassNotFoundException for an unknown name, and ClassCastException if the class
        // is not an Activity.
        Class<? extends Activity> activityClass = Class.forName("com.alromex.myrics." + name).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        // The first screen has loaded when the web view has its page, or home shows its cards.
        poll(() -> launcher.startsWith("MainActivity")
                ? ((ViewGroup) activity.findViewById(R.id.today_novels_linear_layout)).getChildCount() > 0
                : shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        // Header line, then one line per shown text.
        System.out.println("== " + activityClass.getSimpleName());
        System.out.print(texts(activity.getWindow().getDecorView(), new StringBuilder()));
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return out;
        }
        // WebView extends ViewGroup. It must be checked first, or its internal children would be
        // walked instead of printing its URL.
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            out.append("[web page ").append(url).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
