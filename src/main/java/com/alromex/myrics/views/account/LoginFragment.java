/*
 * Login screen that reads e-mail and password, hands them to a LoginApiAdapter, and runs the
 * request behind a progress dialog. On success the credentials are saved to shared preferences and
 * the host activity is closed. On failure the shared network error handler runs. A sign-up link
 * opens DetailActivity with the sign-up title.
 */
package com.alromex.myrics.views.account;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alromex.myrics.R;
import com.alromex.myrics.core.common.ApiAdapter;
import com.alromex.myrics.core.common.LoginApiAdapter;
import com.alromex.myrics.core.common.UserPrefs_;
import com.alromex.myrics.core.constants.DetailConstants;
import com.alromex.myrics.core.model.User;
import com.alromex.myrics.core.utils.NetworkUtils;
import com.alromex.myrics.views.common.BaseFragment;
import com.alromex.myrics.views.viewer.DetailActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends BaseFragment {
    @ViewById(R.id.login_email_edit_text)
    EditText emailEditText;
    @ViewById(R.id.login_password_edit_text)
    EditText passwordEditText;
    @ViewById(R.id.login_button)
    Button loginButton;

    @ViewById(R.id.sign_up_text_view)
    TextView signUpTextView;

    @Pref
    UserPrefs_ userPrefs;

    LoginApiAdapter apiAdapter;

    @AfterViews
    public void afterViews() {
        // The adapter is created once, after the views are injected. Clicks before that point
        // would find it null.
        apiAdapter = new LoginApiAdapter();
    }

    @SuppressWarnings("all")
    @Click(R.id.login_button)
    public void onClickLogin() {
        String email = emailEditText.getText().toString();
        // Credentials must be set on the adapter before execute, because the success callback
        // reads them back from the adapter.
        apiAdapter.setEmail(email);

        String password = passwordEditText.getText().toString();
        apiAdapter.setPassword(password);

        // A fresh listener is set on every click and replaces the previous one.
        apiAdapter.setOnCompleteListener(new ApiAdapter.OnCompleteListener<User>() {
            @Override
            public void onComplete(User user) {
                // Saves the e-mail and password the adapter sent, not the current field contents,
                // then chains apply to write them.
                userPrefs.edit()
                        .email().put(apiAdapter.getEmail())
                        .password().put(apiAdapter.getPassword())
                        .apply();

                dismissProgressDialog();
                getActivity().finish();
            }

            @Override
            public void onError(Throwable e) {
                // Errors open the web login screen and the user stays on this screen.
                NetworkUtils.ErrorHandle(getContext(), e);
                dismissProgressDialog();
            }
        });

        // The dialog is shown before execute, and each of the two callbacks dismisses it.
        showProgressDialog();
        apiAdapter.execute();
    }

    @Click(R.id.sign_up_text_view)
    public void startSignUpActivity() {
        DetailActivity_.intent(getContext())
                .extra(DetailConstants.TITLE_KEY, R.string.sign_up)
                .start();
    }
}
