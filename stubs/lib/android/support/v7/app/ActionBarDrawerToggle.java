// Stand-in for appcompat-v7's ActionBarDrawerToggle: ties the action bar's home item to the start
// drawer of a support-v4 DrawerLayout (no animated indicator).
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
    }

    /**
     * Opens the start drawer, or closes it when it is showing, for the home item; true when it
     * handled the item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        // The drawer's lock mode is ignored, so a locked drawer still opens or closes; the library
        // leaves a locked drawer as it is.
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * Brings the home item's description in line with the drawer's current state.
     */
    public void syncState() {
        setHomeDescription(drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setHomeDescription(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setHomeDescription(false);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    private void setHomeDescription(boolean drawerOpen) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(drawerOpen ? closeDrawerContentDescRes : openDrawerContentDescRes);
        }
    }
}
