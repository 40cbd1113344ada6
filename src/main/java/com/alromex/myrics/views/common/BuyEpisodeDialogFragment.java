/*
 * Dialog for buying one episode with coins. showDialog builds it with the episode and title id as
 * arguments and sets the listener; afterInject then reads them along with the session user and
 * creates the service, which must happen before onCreateView, since that throws when user or
 * episode is missing. onCreateView chooses the purchase layout or the not-enough-coins layout from
 * the balance left after paying, and afterViews fills in the texts. Confirming sends the purchase;
 * on completion the dialog closes, the user's coin count is set and the listener is told.
 */
package com.alromex.myrics.views.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alromex.myrics.R;
import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.common.Language;
import com.alromex.myrics.core.model.Episode;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.User;
import com.alromex.myrics.core.network.NovelService;
import com.alromex.myrics.core.network.RestClient;
import com.alromex.myrics.core.utils.NetworkUtils;
import com.alromex.myrics.views.hybrid.ChargingWebActivity_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EFragment(R.layout.fragment_buy_episode)
public class BuyEpisodeDialogFragment extends DialogFragment {
    /**
     * Argument keys shared by showDialog and afterInject.
     */
    public static final String EXTRA_EPISODE = "EPISODE";
    public static final String EXTRA_TITLE = "TITLE";

    @ViewById(R.id.dismiss_dialog_button)
    Button dismissDialogButton;
    @ViewById(R.id.present_coin_text_view)
    TextView presentCoinTextView;
    @ViewById(R.id.episode_name_text_view)
    TextView episodeNameTextView;
    @ViewById(R.id.after_coin_text_view)
    TextView afterCoinTextView;
    @ViewById(R.id.after_buying)
    TextView afterBuying;
    @ViewById(R.id.now_coin)
    TextView nowCoin;
    @ViewById(R.id.confirm_buy_episode)
    Button confirmBuyEpisode;
    @ViewById(R.id.are_you_buying)
    TextView areYouBuying;
    @ViewById(R.id.price)
    TextView price;
    @ViewById(R.id.have_no_coin)
    TextView haveNoCoin;
    @ViewById(R.id.episode_coin_text_view)
    TextView episodeCoinTextView;

    private OnBuyEpisodeListener buyEpisodeListener;

    NovelService service;
    User user;
    Episode episode;
    int titleId;
    /**
     * Balance the user would have after paying, reused both for display and to update the user
     * once the purchase completes.
     */
    int resultCoin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (user == null || episode == null)
            throw new NullPointerException("user or episode cannot be null");

        // For example 10 coins and an episode costing 3 give 7 and the purchase layout; 2 coins
        // give -1 and the required-coin layout.
        resultCoin = user.getCoin() - episode.getCoin();

        // 코인이 없는 경우
        if (resultCoin < 0) {
            return inflater.inflate(R.layout.fragment_required_coin, container, false);
        }
        return inflater.inflate(R.layout.fragment_buy_episode, container, false);
    }

    @AfterViews
    public void afterViews() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // These two views and nowCoin are set in either branch, so both layouts must contain them.
        presentCoinTextView.setText(String.format("%d", user.getCoin()));
        episodeCoinTextView.setText(String.format("%d", episode.getCoin()));
        // The branch matches the layout chosen in onCreateView, so only views of that layout are
        // touched.
        if (resultCoin >= 0) {
            episodeNameTextView.setText(episode.getName() + "?");
            afterCoinTextView.setText(String.format("%d", resultCoin));
            afterBuying.setText(Language.getString("구매 후 코인"));
            confirmBuyEpisode.setText(Language.getString("확인"));
            areYouBuying.setText(Language.getString("을/를 구매하시겠습니까?"));
        } else {
            price.setText(Language.getString("해당 회차 코인"));
            haveNoCoin.setText(Language.getString("코인이 부족합니다."));
            // In the required-coin layout this button leads to charging, as dismissDialog does.
            dismissDialogButton.setText(Language.getString("충전 하기"));
        }
        nowCoin.setText(Language.getString("현재 보유 코인"));
    }

    @AfterInject
    public void afterInject() {
        episode = (Episode) getArguments().getSerializable(EXTRA_EPISODE);
        titleId = getArguments().getInt(EXTRA_TITLE);
        user = Session.getUser();
        service = RestClient.createService(NovelService.class);
    }

    @Click(R.id.confirm_buy_episode)
    public void confirmBuyEpisode() {
        buyEpisode();
    }

    @Click(R.id.dismiss_dialog_button)
    public void dismissDialog() {
        ChargingWebActivity_.intent(this).start();
        dismiss();
    }

    public void buyEpisode() {
        // The body of the response is ignored; only completion or an error matters.
        service.buyEpisode(titleId, episode.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {
                    @Override
                    public void onCompleted() {
                        dismiss();
                        // The stored user gets the balance computed when the dialog opened, not a
                        // value from the server.
                        user.setCoin(resultCoin);
                        // The listener must have been set, as showDialog does, or this throws a
                        // NullPointerException.
                        buyEpisodeListener.OnBuyCompleted(episode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog stays open and the coins are left unchanged.
                        NetworkUtils.ErrorHandle(getContext(), e);
                    }

                    @Override
                    public void onNext(Result result) {

                    }
                });
    }

    public interface OnBuyEpisodeListener {
        void OnBuyCompleted(Episode episode);
    }

    public static void showDialog(FragmentManager fragmentManager, Episode episode, int titleId, OnBuyEpisodeListener listener) {
        // The generated builder packs the episode and title id under the keys afterInject reads.
        BuyEpisodeDialogFragment dialog = BuyEpisodeDialogFragment_.builder().arg(EXTRA_EPISODE, episode).arg(EXTRA_TITLE, titleId).build();
        dialog.setBuyEpisodeListener(listener);
        dialog.show(fragmentManager, "");
    }

    public void setBuyEpisodeListener(OnBuyEpisodeListener buyEpisodeListener) {
        this.buyEpisodeListener = buyEpisodeListener;
    }
}
