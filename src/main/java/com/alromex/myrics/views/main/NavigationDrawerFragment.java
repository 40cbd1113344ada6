/*
 * Drawer menu where each clickable item view is mapped to a menu name and a flag saying whether
 * that item opens a screen that stays highlighted. AfterViews builds the map after view injection
 * and makes the fragment the click listener for every mapped view and for the two group headers.
 * onClick either expands or collapses a group, or updates highlight state, reports the menu name
 * to the host activity and closes the drawer through MainActivity. setUserTextView switches the
 * header between logged-in and logged-out layouts from the session user. onAttach must have stored
 * the activity as listener before any item click is handled.
 */
package com.alromex.myrics.views.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.alromex.myrics.R;
import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.constants.MenuConstants;
import com.alromex.myrics.core.model.User;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_navigation_drawer)
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener {

    /**
     * Taken from the host activity in onAttach; onClick calls it for every item click.
     */
    private NavigationDrawerItemSelectedListener navigationDrawerItemSelectedListener;
    private View view;
    /**
     * Shown only when Session holds a user; see setUserTextView.
     */
    @ViewById(R.id.drawer_user_info_layout)
    RelativeLayout userInfoLayout;
    @ViewById(R.id.nick_name_text_view)
    TextView nickNameTextView;
    @ViewById(R.id.coin_text_view)
    TextView coinTextView;

    @ViewById(R.id.home_text_view)
    protected TextView homeTextView;
    @ViewById(R.id.love_story_text_view)
    protected TextView loveStoryTextView;
    /**
     * Collapsible container toggled by a click on loveStoryTextView; the love story items in the
     * map sit inside it.
     */
    @ViewById(R.id.love_story_expandable_relative_layout)
    protected ExpandableRelativeLayout loveStoryExpandableRelativeLayout;
    @ViewById(R.id.offical_love_story_text_view)
    protected TextView officalLoveStoryTextView;
    @ViewById(R.id.best_love_story_text_view)
    protected TextView bestLoveStoryTextView;
    @ViewById(R.id.challenge_love_story_text_view)
    protected TextView challengeLoveStoryTextView;
    @ViewById(R.id.ranking_love_story_text_view)
    protected TextView rankingLoveStoryTextView;

    @ViewById(R.id.cultural_novel_text_view)
    protected TextView culturalNovelTextView;
    @ViewById(R.id.cultural_novel_expandable_relative_layout)
    protected ExpandableRelativeLayout culturalExpandableRelativeLayout;
    @ViewById(R.id.offical_cultural_novel_text_view)
    protected TextView officalCulturalNovelTextView;
    @ViewById(R.id.best_cultural_novel_text_view)
    protected TextView bestCulturalNovelTextView;
    @ViewById(R.id.challenge_cultural_novel_text_view)
    protected TextView challengeCulturalNovelTextView;
    @ViewById(R.id.ranking_cultural_novel_text_view)
    protected TextView rankingCulturalNovelTextView;

    @ViewById(R.id.illust_text_view)
    protected TextView illustTextView;
    @ViewById(R.id.my_page_text_view)
    protected TextView myPageTextView;
    @ViewById(R.id.buy_coin_text_view)
    protected TextView buyCoinTextView;
    @ViewById(R.id.notice_text_view)
    protected TextView noticeTextView;
    @ViewById(R.id.login_text_view)
    protected TextView loginTextView;
    @ViewById(R.id.logout_text_view)
    protected TextView logoutTextView;

    /**
     * Keyed by view id so onClick can find the entry from the clicked view's getId(); the two
     * group headers are deliberately absent and are handled before the lookup.
     */
    private Map<Integer, Menu> menuNameMap;

    /**
     * Must run after injection: building the map any earlier would store null views and the
     * listener loop would fail.
     */
    @AfterViews
    public void AfterViews() {
        menuNameMap = new HashMap<>();
        menuNameMap.put(R.id.home_text_view, new Menu(MenuConstants.MENU_HOME, homeTextView));
        menuNameMap.put(R.id.offical_love_story_text_view, new Menu(MenuConstants.MENU_OFFICAL_LOVE_STORY, officalLoveStoryTextView));
        menuNameMap.put(R.id.best_love_story_text_view, new Menu(MenuConstants.MENU_BEST_LOVE_STORY, bestLoveStoryTextView));
        menuNameMap.put(R.id.challenge_love_story_text_view, new Menu(MenuConstants.MENU_CHALLENGE_LOVE_STORY, challengeLoveStoryTextView));
        menuNameMap.put(R.id.ranking_love_story_text_view, new Menu(MenuConstants.MENU_RANKING_LOVE_STORY, rankingLoveStoryTextView));
        menuNameMap.put(R.id.offical_cultural_novel_text_view, new Menu(MenuConstants.MENU_OFFICAL_CULTURAL_NOVEL, officalCulturalNovelTextView));
        menuNameMap.put(R.id.best_cultural_novel_text_view, new Menu(MenuConstants.MENU_BEST_CULTURAL_NOVEL, bestCulturalNovelTextView));
        menuNameMap.put(R.id.challenge_cultural_novel_text_view, new Menu(MenuConstants.MENU_CHALLENGE_CULTURAL_NOVEL, challengeCulturalNovelTextView));
        menuNameMap.put(R.id.ranking_cultural_novel_text_view, new Menu(MenuConstants.MENU_RANKING_CULTURAL_NOVEL, rankingCulturalNovelTextView));
        menuNameMap.put(R.id.illust_text_view, new Menu(MenuConstants.MENU_ILLUST, illustTextView));
        // Entries built with false are actions rather than screens; onClick reports them on every
        // click and leaves the current highlight untouched.
        menuNameMap.put(R.id.my_page_text_view, new Menu(MenuConstants.MENU_MY_PAGE, myPageTextView, false));
        menuNameMap.put(R.id.buy_coin_text_view, new Menu(MenuConstants.MENU_BUY_COIN, buyCoinTextView, false));
        menuNameMap.put(R.id.notice_text_view, new Menu(MenuConstants.MENU_NOTICE, noticeTextView, false));
        menuNameMap.put(R.id.login_text_view, new Menu(MenuConstants.MENU_LOGIN, loginTextView, false));
        menuNameMap.put(R.id.logout_text_view, new Menu(MenuConstants.MENU_LOGOUT, logoutTextView, false));

        // Every mapped item view routes its clicks to onClick.
        Collection<Menu> menus = menuNameMap.values();
        for (Menu menu : menus) {
            menu.getView().setOnClickListener(this);
        }

        // Group headers only expand or collapse; they never reach the listener.
        loveStoryTextView.setOnClickListener(this);
        culturalNovelTextView.setOnClickListener(this);
    }

    /**
     * Implemented by the host activity, which receives one of the MenuConstants names.
     */
    public interface NavigationDrawerItemSelectedListener {
        void onNavigationDrawerItemSelected(String menuName);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.love_story_text_view) {
            loveStoryExpandableRelativeLayout.toggle();
        } else if (view.getId() == R.id.cultural_novel_text_view) {
            culturalExpandableRelativeLayout.toggle();
        } else {
            // The lookup finds an entry here because listeners are set only on mapped views and on
            // the two headers handled above.
            Menu selectedMenu = menuNameMap.get(view.getId());

            if (selectedMenu.isFragment()) {
                // Re-clicking the already selected menu does not notify the listener again
                boolean isDoubleSelected = false;
                // Exactly one screen item ends up selected. Example: best love story is
                // highlighted and home is clicked, so home becomes selected, best love story is
                // cleared and the listener fires. Clicking best love story again sets
                // isDoubleSelected instead.
                for (Menu menu : menuNameMap.values()) {
                    if (menu == selectedMenu) {
                        if (menu.getView().isSelected()) {
                            isDoubleSelected = true;
                        } else {
                            menu.getView().setSelected(true);
                        }
                    } else {
                        menu.getView().setSelected(false);
                    }
                }

                // Group headers are matched by substring, so any menu name containing the love
                // story group constant also highlights its header.
                if (selectedMenu.getName().contains(MenuConstants.MENU_GROUP_LOVE_STORY)) {
                    loveStoryTextView.setSelected(true);
                } else {
                    loveStoryTextView.setSelected(false);
                }

                if (selectedMenu.getName().contains(MenuConstants.MENU_GROUP_CULTURAL_NOVEL)) {
                    culturalNovelTextView.setSelected(true);
                } else {
                    culturalNovelTextView.setSelected(false);
                }

                if (!isDoubleSelected) {
                    navigationDrawerItemSelectedListener.onNavigationDrawerItemSelected(selectedMenu.getName());
                }
            } else {
                // Action items notify on every click, even repeated ones, because they never set a
                // selected state.
                navigationDrawerItemSelectedListener.onNavigationDrawerItemSelected(selectedMenu.getName());
            }
            ((MainActivity) getActivity()).closeDrawer();
        }
    }

    /**
     * Pairs a menu name with its clickable view; isFragment decides whether clicks change the
     * highlight and whether repeats are suppressed.
     */
    private class Menu {
        private boolean isFragment;
        private String name;
        private View view;

        /**
         * Defaults to a screen item (isFragment true).
         */
        public Menu(String name, View view) {
            this(name, view, true);
        }

        public Menu(String name, View view, boolean isFragment) {
            this.name = name;
            this.view = view;
            this.isFragment = isFragment;
        }

        public boolean isFragment() {
            return isFragment;
        }

        public void setIsFragment(boolean isFragment) {
            this.isFragment = isFragment;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }
    }

    /**
     * Touches injected views, so it must be called after AfterViews. A null session user means
     * logged out: the user block and logout item are hidden and login is shown.
     */
    public void setUserTextView() {
        User user = Session.getUser();
        if (user == null) {
            userInfoLayout.setVisibility(View.GONE);
            loginTextView.setVisibility(View.VISIBLE);
            logoutTextView.setVisibility(View.GONE);
        } else {
            userInfoLayout.setVisibility(View.VISIBLE);
            nickNameTextView.setText(user.getName());
            // The coin count is boxed so that %d formats it as a plain decimal number.
            coinTextView.setText(String.format("%d", Integer.valueOf(user.getCoin())));
            loginTextView.setVisibility(View.GONE);
            logoutTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The context argument is unused; getActivity() at this point is the activity being attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host activity that does not implement the interface fails here at attach time
            // rather than on the first click.
            navigationDrawerItemSelectedListener = (NavigationDrawerItemSelectedListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }
}
