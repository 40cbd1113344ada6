/*
 * Sign-up form. It can check an e-mail or a name with the server, pick a birth date, choose a
 * gender, and submit the account. Requests run on the io scheduler and are observed on the main
 * thread, so toasts and dialog changes happen on the UI thread. Each request shows a progress
 * dialog, and completion or error dismisses it. A successful sign-up shows a toast and closes the
 * activity. A password mismatch or an unchecked agreement box stops the submission before any
 * request is made.
 */
package com.alromex.myrics.views.account;

import android.app.DatePickerDialog;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.alromex.myrics.R;
import com.alromex.myrics.core.model.Message;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.User;
import com.alromex.myrics.core.network.AccountService;
import com.alromex.myrics.core.network.RestClient;
import com.alromex.myrics.core.utils.NetworkUtils;
import com.alromex.myrics.views.common.BaseFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EFragment(R.layout.fragment_sign_up)
public class SignUpFragment extends BaseFragment {
    @ViewById(R.id.email_edit_text)
    EditText emailEditText;

    @ViewById(R.id.password_edit_text)
    EditText passwordEditText;

    @ViewById(R.id.check_password_edit_text)
    EditText checkPasswordEditText;

    @ViewById(R.id.name_edit_text)
    EditText nameEditText;

    @ViewById(R.id.birth_date_edit_text)
    EditText birthDateEditText;

    /**
     * Two agreement boxes. signUp requires both to be checked.
     */
    @ViewsById({
            R.id.agree_1_check_box,
            R.id.agree_2_check_box,
    })
    List<CheckBox> agreeCheckBoxes;

    private AccountService service;
    /**
     * Gender defaults to "M" until a radio button reports a check.
     */
    private String gender = "M";
    /**
     * One observer is shared by the e-mail and name checks. Each reply's message is shown as a
     * toast, and completion or error dismisses the progress dialog.
     */
    private Observer<Result<Message>> observer = new Observer<Result<Message>>() {
        @Override
        public void onCompleted() {
            dismissProgressDialog();
        }

        @Override
        public void onError(Throwable e) {
            NetworkUtils.ErrorHandle(getContext(), e);
            dismissProgressDialog();
        }

        @Override
        public void onNext(Result<Message> messageResult) {
            Toast.makeText(getContext(), messageResult.getResult().getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    @AfterViews
    public void afterViews() {
        // The service is built after the views are injected, so the click handlers rely on
        // afterViews having run.
        service = RestClient.createService(AccountService.class);
    }

    @Click(R.id.birth_date_button)
    public void openDateDialog() {
        // The picker opens on today's date.
        GregorianCalendar calendar = new GregorianCalendar();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at zero, so one is added. %d does no zero padding, so
                // March 7 arrives as monthOfYear 2 and becomes year-3-7.
                String date = String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth);
                birthDateEditText.setText(date);
            }
        }, year, month, day);

        dialog.show();
    }

    @Click(R.id.validate_email_button)
    public void validateEmail() {
        String email = emailEditText.getText().toString();

        // The dialog is shown before subscribing. The shared observer dismisses it on completion
        // or error.
        showProgressDialog();
        service.validateEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Click(R.id.validate_name_button)
    public void validateName() {
        String name = nameEditText.getText().toString();

        showProgressDialog();
        service.validateName(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Click(R.id.sign_up_button)
    public void signUp() {
        final String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String checkPassword = checkPasswordEditText.getText().toString();

        // The passwords are compared before anything else. A mismatch only shows a toast.
        if (password.equals(checkPassword)) {
            String name = nameEditText.getText().toString();
            String birthDate = birthDateEditText.getText().toString();

            // Any unchecked box shows a toast and returns before the progress dialog appears, so
            // no dialog is left open.
            for (CheckBox agreeCheckBox : agreeCheckBoxes) {
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(getContext(), getString(R.string.required_agree), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            showProgressDialog();
            // Both agreement flags are passed as literal true, because the loop above has already
            // confirmed both boxes are checked.
            Observable<Result<User>> observable = service.signUp(email, password, name, birthDate, gender, true, true);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<User>>() {
                        @Override
                        public void onCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            NetworkUtils.ErrorHandle(getContext(), e);
                            dismissProgressDialog();
                        }

                        @Override
                        public void onNext(Result<User> userResult) {
                            // The toast puts the returned user's name before a fixed message, then
                            // the activity is closed.
                            Toast.makeText(getContext(), userResult.getResult().getName() + "님 로그인 해주세요.", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    });
        } else {
            Toast.makeText(getContext(), getString(R.string.mismatch_password), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("all")
    @CheckedChange({R.id.gender_man_radio_button, R.id.gender_woman_radio_button})
    public void checkedChangeGender(CompoundButton compoundButton) {
        // the button being unchecked also reports a change; only the checked one decides
        if (!compoundButton.isChecked()) {
            return;
        }
        // Only the two bound radio button ids set the value, to "M" or "W". Any other id leaves
        // gender unchanged.
        switch (compoundButton.getId()) {
            case R.id.gender_man_radio_button:
                gender = "M";
                break;

            case R.id.gender_woman_radio_button:
                gender = "W";
                break;
        }
    }
}
