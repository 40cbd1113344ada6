/*
 * Signs a user in over the account API: execute builds an AccountService through RestClient, runs
 * login on the io scheduler and delivers the reply on the Android main thread. A reply is
 * unwrapped from its Result, stored with Session.setUser and only then handed to the listener, so
 * the listener can already read Session. An error goes straight to the listener's onError. The
 * inherited listener is transient, so it has to be set before execute, including after the adapter
 * is read back from a Bundle.
 */
package com.alromex.myrics.core.common;

import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.User;
import com.alromex.myrics.core.network.AccountService;
import com.alromex.myrics.core.network.RestClient;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Signs in with email and password; the user is stored in Session before the listener hears of it.
 */
public class LoginApiAdapter extends ApiAdapter<User> {
    private String email;
    private String password;

    /**
     * Empty form; email and password must be set through the setters before execute.
     */
    public LoginApiAdapter() {

    }

    public LoginApiAdapter(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public void execute() {
        AccountService service = RestClient.createService(AccountService.class);

        service.login(email, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<User>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getOnCompleteListener().onError(e);
                    }

                    @Override
                    public void onNext(Result<User> userResult) {
                        User user = userResult.getResult();
                        Session.setUser(user);
                        getOnCompleteListener().onComplete(user);
                    }
                });
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
