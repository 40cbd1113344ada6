// Stand-in for appcompat-v7's AppCompatActivity: a support-v4 FragmentActivity whose "support"
// action bar is the framework one, set from a Toolbar.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    /**
     * Makes the toolbar this activity's action bar. The theme must not supply a window action bar
     * (the framework refuses a second one).
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * The framework action bar; null until setSupportActionBar when the theme has none.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
