/*
 * A two-page tutorial that picks Traditional Chinese images when the language is "zh_Hant_TW" and
 * the other image set for any other language. Each next tap advances a page counter. The second
 * tap closes the screen.
 */
package com.alromex.myrics.views.hybrid;

import android.widget.ImageView;

import com.alromex.myrics.R;
import com.alromex.myrics.core.common.Language;
import com.alromex.myrics.views.common.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_tutorial)
public class TutorialActivity extends BaseActivity {

    @ViewById(R.id.tutorial_image_view)
    ImageView tutorialImageView;

    /**
     * Zero-based index of the page shown; page two is reached at 1, and 2 means done.
     */
    int nowPage = 0;

    @AfterViews
    public void afterViews() {
        if(Language.getLanguage().equals("zh_Hant_TW")) {
            tutorialImageView.setImageResource(R.drawable.img_tut_tw1);
        }
        else {
            tutorialImageView.setImageResource(R.drawable.img_tut_sim1);
        }
    }

    @Click(R.id.next_button)
    public void next() {
        nowPage++;
        // Example: the first tap makes nowPage 1 and shows the second image. The second tap makes
        // it 2 and closes through onBackPressed.
        if(nowPage == 2) {
            onBackPressed();
        }
        else {
            if(Language.getLanguage().equals("zh_Hant_TW")) {
                tutorialImageView.setImageResource(R.drawable.img_tut_tw2);
            }
            else {
                tutorialImageView.setImageResource(R.drawable.img_tut_sim2);
            }
        }
    }

}
