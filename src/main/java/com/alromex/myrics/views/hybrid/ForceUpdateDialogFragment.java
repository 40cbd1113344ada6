/*
 * A dialog that can't be cancelled and offers only two ways out: update or exit. Both buttons
 * dismiss it and finish the host activity. The update button first opens the app's Play Store
 * page. The button and message texts are looked up through Language by their Korean keys.
 */
package com.alromex.myrics.views.hybrid;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alromex.myrics.R;
import com.alromex.myrics.core.common.Language;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_force_update)
public class ForceUpdateDialogFragment extends DialogFragment {

    @ViewById(R.id.exit_button)
    Button exitButton;
    @ViewById(R.id.ok_button)
    Button okButton;
    @ViewById(R.id.text)
    TextView text;

    @AfterViews
    public void afterViews() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        text.setText(Language.getString("업데이트 알림"));
        exitButton.setText(Language.getString("종료"));
        okButton.setText(Language.getString("업데이트"));

    }

    @Click(R.id.exit_button)
    public void exit() {
        // The host activity is finished as well, so leaving the dialog also leaves that screen.
        dismiss();
        getActivity().finish();
    }

    @Click(R.id.ok_button)
    public void goUpdate() {
        Intent intent = new Intent(Intent.ACTION_VIEW
                , Uri.parse("https://play.google.com/store/apps/details?id=com.alromex.myrics"));
        // Started before finishing, so the store page opens while this activity closes behind it.
        startActivity(intent);
        dismiss();
        getActivity().finish();
    }

    /**
     * Builds through the generated ForceUpdateDialogFragment_ builder so the view injection and
     * afterViews run. setCancelable(false) stops back presses and outside taps from dismissing it,
     * which leaves the two buttons as the only exits.
     */
    public static void showDialog(FragmentManager fm) {
        ForceUpdateDialogFragment dialogFragment = ForceUpdateDialogFragment_.builder().build();
        dialogFragment.setCancelable(false);
        dialogFragment.show(fm, "");
    }

}
