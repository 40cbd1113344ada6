/*
 * Fragments forward progress-dialog calls to their host BaseActivity, captured in onAttach; before
 * attaching both calls return false.
 */
package com.alromex.myrics.views.common;

import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    private BaseActivity activity;

    public boolean showProgressDialog() {
        return activity == null ? false : activity.showProgressDialog();
    }

    public boolean dismissProgressDialog() {
        return activity == null ? false : activity.dismissProgressDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (BaseActivity) getActivity();
        } catch (ClassCastException e) {
            // Rethrown with a message stating that the host must be a BaseActivity.
            throw new ClassCastException("BaseFragment must attaching BaseActivity.");
        }
    }
}
