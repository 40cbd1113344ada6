/*
 * Narrows the host of a BaseFragment to MainActivity, failing at attach otherwise, and exposes it
 * through getMainActivity, which returns null before attaching.
 */
package com.alromex.myrics.views.common;

import android.content.Context;

import com.alromex.myrics.views.main.MainActivity;

public abstract class MainBaseFragment extends BaseFragment {

    private MainActivity activity;
    private boolean useBanner;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (MainActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("MainBaseFragment must attaching MainActivity.");
        }
    }

    public MainActivity getMainActivity() {
        return activity;
    }

}
