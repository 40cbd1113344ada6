/*
 * Main screen with a navigation drawer, a toolbar, a rotating notice bar, a banner area and a
 * content container. Each drawer selection replaces the fragment in container_frame_layout, or
 * opens DetailActivity_ for account and notice pages. Content selections also request the notices
 * and banners for their area. Notices return through onComplete and are cycled by Handler messages
 * through handleMessage. Banners return through onGetBannerListOnCompleteListener, which fills
 * either a ViewPager or a horizontal card row, depending on nowMenuName. At startup, stored
 * credentials trigger a login, and SEARCH intents put a NovelFragment of results in the container.
 */
package com.alromex.myrics.views.main;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hanks.htextview.HTextView;
import com.alromex.myrics.R;
import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.common.ApiAdapter;
import com.alromex.myrics.core.common.BannerApiAdapter;
import com.alromex.myrics.core.common.LoginApiAdapter;
import com.alromex.myrics.core.common.NoticeApiAdapter;
import com.alromex.myrics.core.common.UserPrefs_;
import com.alromex.myrics.core.constants.DetailConstants;
import com.alromex.myrics.core.constants.MenuConstants;
import com.alromex.myrics.core.constants.TypeConstants;
import com.alromex.myrics.core.model.Banner;
import com.alromex.myrics.core.model.Notice;
import com.alromex.myrics.core.model.User;
import com.alromex.myrics.core.network.RestClient;
import com.alromex.myrics.core.utils.AccountUtils;
import com.alromex.myrics.core.utils.NetworkUtils;
import com.alromex.myrics.views.common.BannerPagerAdapter;
import com.alromex.myrics.views.common.BaseActivity;
import com.alromex.myrics.views.common.GenreFragment;
import com.alromex.myrics.views.common.NovelFragment;
import com.alromex.myrics.views.common.SquareTabFragment;
import com.alromex.myrics.views.home.HomeFragment_;
import com.alromex.myrics.views.illust.IllustFragment_;
import com.alromex.myrics.views.my_page.MyPageFragment;
import com.alromex.myrics.views.viewer.DetailActivity_;
import com.alromex.myrics.views.viewer.EpisodeFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.sharedpreferences.StringPrefField;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements 
		NavigationDrawerFragment.NavigationDrawerItemSelectedListener
		, ApiAdapter.OnCompleteListener<List<Notice>>
		, Handler.Callback
		{

	@ViewById(R.id.drawer_layout)
	protected DrawerLayout drawerLayout;
	@FragmentById(R.id.drawer)
	protected NavigationDrawerFragment mNavigationDrawerFragment;
	@ViewById(R.id.main_toolbar)
	protected Toolbar toolbar;
	@ViewById(R.id.main_appbar)
	protected AppBarLayout appBarLayout;
	@ViewById(R.id.main_content)
	protected CoordinatorLayout coordinatorLayout;

	@ViewById(R.id.notice_layout)
	protected LinearLayout noticeLayout;
	@ViewById(R.id.notice_text_view)
	protected HTextView noticeTextView;
	
	@ViewById(R.id.banner_view_pager)
	protected ViewPager bannerViewPager;
	@ViewById(R.id.banner_scroll_view)
	protected HorizontalScrollView bannerScrollView;
	@ViewById(R.id.banner_linear_layout)
	protected LinearLayout bannerLinearLayout;
	
	/**
	 * Used to inflate banner cards in the horizontal banner row.
	 */
	protected LayoutInflater inflater;
	protected ActionBarDrawerToggle drawerToggle;
	protected BannerPagerAdapter bannerPagerAdapter;
	protected Handler handler;
	
	/**
	 * Last drawer selection. The banner listener reads it to choose between the horizontal row and
	 * the ViewPager, so it is set before any banner request is sent.
	 */
	protected String nowMenuName;
	protected List<Notice> notices;
	protected List<Banner> banners;
	/**
	 * Index into notices of the title now shown. START_NOTICE sets it to -1, so the first
	 * NEXT_NOTICE moves it to 0.
	 */
	protected int nowNoticeIdx;

	@Pref
	UserPrefs_ userPrefs;
	
	/**
	 * Once STOP_NOTICE sets this, any NEXT_NOTICE still in the queue does nothing, which stops the
	 * rotation.
	 */
	protected boolean stopNotice;
	
	/**
	 * Delay, in milliseconds, before the next notice title replaces the current one.
	 */
	private static final int NOTICE_DELAY_TIME = 5000;
	private static final int NEXT_NOTICE = 2;
	private static final int START_NOTICE = 1;
	private static final int STOP_NOTICE = 0;
	
	/**
	 * Stores the result even when it is null or empty. The bar starts only if there is at least
	 * one notice; otherwise it stays hidden from the STOP_NOTICE sent before the request.
	 */
	@Override
	public void onComplete(List<Notice> objects) {		
		notices = objects;
		if(objects != null && objects.size() != 0) {
			handler.sendEmptyMessage(START_NOTICE);
		}
	}

	@Override
	public void onError(Throwable th) {
	}

	@Override
	public boolean handleMessage(Message message) {
		if(message.what == STOP_NOTICE) {
			stopNotice = true;
			noticeTextView.animateText("");
			noticeLayout.setVisibility(View.GONE);
		} else if(message.what == START_NOTICE) {
			stopNotice = false;
			nowNoticeIdx = -1;
			noticeLayout.setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(NEXT_NOTICE);
		} else if(notices != null && notices.size() != 0 && stopNotice == false) {
			if(message.what == NEXT_NOTICE) {
				nowNoticeIdx++;
				nowNoticeIdx %= notices.size();
				noticeTextView.animateText(notices.get(nowNoticeIdx).getTitle());
				// Reschedules itself, so the rotation continues until STOP_NOTICE or
				// removeCallbacksAndMessages.
				handler.sendEmptyMessageDelayed(NEXT_NOTICE, NOTICE_DELAY_TIME);
			}
		}
		
		// Returning true marks every message as handled here.
		return true;
	}

	@Click(R.id.notice_layout)
	public void showNotice() {
		DetailActivity_.intent(this).extra(DetailConstants.TITLE_KEY, R.string.notice)
		.extra(DetailConstants.NOTICE_ID_KEY, notices.get(nowNoticeIdx).getId()).start();
	}
	
	@AfterViews
	public void afterViews() {
		setSupportActionBar(toolbar);

		// The up button acts as the drawer toggle's icon, and onOptionsItemSelected passes it to
		// drawerToggle.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		// The same string resource serves as both the open and the close description.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
		drawerLayout.setDrawerListener(drawerToggle);
		
		StringPrefField emailPref = userPrefs.email();
		StringPrefField passwordPref = userPrefs.password();
		
		// Auto-login runs only when both the email and the password are stored. A successful login
		// does nothing further here; a failure goes to NetworkUtils.ErrorHandle.
		if(emailPref.exists() && passwordPref.exists()) {
			LoginApiAdapter loginApiAdapter = new LoginApiAdapter(emailPref.get(), passwordPref.get());
			loginApiAdapter.setOnCompleteListener(new ApiAdapter.OnCompleteListener<User>() {
				@Override
				public void onComplete(User objects) {
					
				}

				@Override
				public void onError(Throwable th) {
					NetworkUtils.ErrorHandle(MainActivity.this, th);
				}
				
			});
			loginApiAdapter.execute();
		}
		
		bannerPagerAdapter = new BannerPagerAdapter(this);
		bannerViewPager.setAdapter(bannerPagerAdapter);
		
		// Created before the home selection below, because each content case in
		// onNavigationDrawerItemSelected sends messages through handler.
		handler = new Handler(this);
		
		((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(new AppBarLayout.Behavior() {
		});
		
		mNavigationDrawerFragment.onClick(mNavigationDrawerFragment.homeTextView);
		// Runs after the home selection, so a launch intent that carries a search replaces the
		// home screen with its results.
		showSearchResult(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Search intents that arrive while the activity already exists are routed here.
		super.onNewIntent(intent);
		showSearchResult(intent);
	}

	// A query submitted from the SearchView comes back to this activity as a SEARCH intent; its
	// results (all channels) replace the container like a menu item's screen.
	private void showSearchResult(Intent intent) {
		if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container_frame_layout, NovelFragment.newInstance(intent.getStringExtra(SearchManager.QUERY), null));
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onNavigationDrawerItemSelected(String menuName) {
		Fragment fragment = null;
		// Every selection re-expands the app bar, so the notice and banner area above the content
		// is back in view.
		appBarLayout.setExpanded(true);
		nowMenuName = menuName;
		switch(menuName) {
			case MenuConstants.MENU_HOME:
				bannerViewPager.setVisibility(View.GONE);
				bannerScrollView.setVisibility(View.GONE);
				// Pending NEXT_NOTICE messages are cleared before STOP_NOTICE is sent. In the
				// reverse order, the STOP message would itself be removed.
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(STOP_NOTICE);
				fragment = HomeFragment_.builder().build();
				// Results arrive through this activity's onComplete, which may restart the notice
				// bar for the new area.
				NoticeApiAdapter.getInstance().getNotices(NoticeApiAdapter.TYPE_AREA_MAIN, this);
				BannerApiAdapter.getInstance().getBanners(BannerApiAdapter.TYPE_AREA_MAIN, onGetBannerListOnCompleteListener);
				break;
			case MenuConstants.MENU_OFFICAL_LOVE_STORY:
				bannerViewPager.setVisibility(View.GONE);
				bannerScrollView.setVisibility(View.GONE);
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(STOP_NOTICE);
				fragment = SquareTabFragment.newInstance(TypeConstants.SECTION_LOVE_STORY, TypeConstants.VIEW_TYPE_GRID, TypeConstants.CHANNEL_OFFICAL);
				NoticeApiAdapter.getInstance().getNotices(NoticeApiAdapter.TYPE_AREA_OFFICIAL, this);
				BannerApiAdapter.getInstance().getBanners(BannerApiAdapter.TYPE_AREA_OFFICIAL, onGetBannerListOnCompleteListener);
				break;
			case MenuConstants.MENU_OFFICAL_CULTURAL_NOVEL:
				bannerViewPager.setVisibility(View.GONE);
				bannerScrollView.setVisibility(View.GONE);
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(STOP_NOTICE);
				fragment = SquareTabFragment.newInstance(TypeConstants.SECTION_CULTURAL_NOVEL, TypeConstants.VIEW_TYPE_GRID, TypeConstants.CHANNEL_OFFICAL);
				NoticeApiAdapter.getInstance().getNotices(NoticeApiAdapter.TYPE_AREA_OFFICIAL, this);
				BannerApiAdapter.getInstance().getBanners(BannerApiAdapter.TYPE_AREA_OFFICIAL, onGetBannerListOnCompleteListener);
				break;
			case MenuConstants.MENU_BEST_LOVE_STORY:
				bannerViewPager.setVisibility(View.GONE);
				bannerScrollView.setVisibility(View.GONE);
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(STOP_NOTICE);
				fragment = SquareTabFragment.newInstance(TypeConstants.SECTION_LOVE_STORY, TypeConstants.VIEW_TYPE_GRID, TypeConstants.CHANNEL_BEST);
				NoticeApiAdapter.getInstance().getNotices(NoticeApiAdapter.TYPE_AREA_BEST, this);
				BannerApiAdapter.getInstance().getBanners(BannerApiAdapter.TYPE_AREA_BEST, onGetBannerListOnCompleteListener);
				break;
			case MenuConstants.MENU_BEST_CULTURAL_NOVEL:
				bannerViewPager.setVisibility(View.GONE);
				bannerScrollView.setVisibility(View.GONE);
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(STOP_NOTICE);
				fragment = SquareTabFragment.newInstance(TypeConstants.SECTION_CULTURAL_NOVEL, TypeConstants.VIEW_TYPE_GRID, TypeConstants.CHANNEL_BEST);
				NoticeApiAdapter.getInstance().getNotices(NoticeApiAdapter.TYPE_AREA_BEST, this);
				BannerApiAdapter.getInstance().getBanners(BannerApiAdapter.TYPE_AREA_BEST, onGetBannerListOnCompleteListener);
				break;
			case MenuConstants.MENU_CHALLENGE_LOVE_STORY:
				bannerViewPager.setVisibility(View.GONE);
				bannerScrollView.setVisibility(View.GONE);
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(STOP_NOTICE);
				fragment = GenreFragment.newInstance(TypeConstants.SECTION_LOVE_STORY, TypeConstants.VIEW_TYPE_GRID, TypeConstants.CHANNEL_CHALLENGE);
				NoticeApiAdapter.getInstance().getNotices(NoticeApiAdapter.TYPE_AREA_CHALLENGE, this);
				BannerApiAdapter.getInstance().getBanners(BannerApiAdapter.TYPE_AREA_CHALLENGE, onGetBannerListOnCompleteListener);
				break;
			case MenuConstants.MENU_CHALLENGE_CULTURAL_NOVEL:
				bannerViewPager.setVisibility(View.GONE);
				bannerScrollView.setVisibility(View.GONE);
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(STOP_NOTICE);
				fragment = GenreFragment.newInstance(TypeConstants.SECTION_CULTURAL_NOVEL, TypeConstants.VIEW_TYPE_GRID, TypeConstants.CHANNEL_CHALLENGE);
				NoticeApiAdapter.getInstance().getNotices(NoticeApiAdapter.TYPE_AREA_CHALLENGE, this);
				BannerApiAdapter.getInstance().getBanners(BannerApiAdapter.TYPE_AREA_CHALLENGE, onGetBannerListOnCompleteListener);
				break;
			case MenuConstants.MENU_RANKING_LOVE_STORY:
				bannerViewPager.setVisibility(View.GONE);
				bannerScrollView.setVisibility(View.GONE);
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(STOP_NOTICE);
				// The ranking and illust screens request no notices or banners, so the bar and
				// both banner views stay hidden.
				fragment = SquareTabFragment.newInstance(TypeConstants.SECTION_LOVE_STORY, TypeConstants.VIEW_TYPE_RANKING);
				break;
			case MenuConstants.MENU_RANKING_CULTURAL_NOVEL:
				bannerViewPager.setVisibility(View.GONE);
				bannerScrollView.setVisibility(View.GONE);
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(STOP_NOTICE);
				fragment = SquareTabFragment.newInstance(TypeConstants.SECTION_CULTURAL_NOVEL, TypeConstants.VIEW_TYPE_RANKING);
				break;
			case MenuConstants.MENU_ILLUST:
				bannerViewPager.setVisibility(View.GONE);
				bannerScrollView.setVisibility(View.GONE);
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(STOP_NOTICE);
				fragment = IllustFragment_.builder().build();
				break;
			case MenuConstants.MENU_MY_PAGE:
				// My page opens only when AccountUtils.checkLogin returns true.
				if(AccountUtils.checkLogin(this)) {
					DetailActivity_.intent(this).extra(DetailConstants.TITLE_KEY, R.string.my_page).start();
				}
				break;
			case MenuConstants.MENU_BUY_COIN:
				if(AccountUtils.checkLogin(this)) {
					// The same screen as my page, opened at tab position 3.
					DetailActivity_.intent(this).extra(DetailConstants.TITLE_KEY, R.string.my_page).extra(MyPageFragment.EXTRA_TAB_POSITION, 3).start();
				}
				break;
			case MenuConstants.MENU_NOTICE:
				DetailActivity_.intent(this).extra(DetailConstants.TITLE_KEY, R.string.notice).start();
				break;
			case MenuConstants.MENU_LOGIN:
				DetailActivity_.intent(this).extra(DetailConstants.TITLE_KEY, R.string.login).start();
				break;
			case MenuConstants.MENU_LOGOUT:
				// Clears the in-memory user, the REST client cookie and the WebView cookies. flush
				// writes the cookie removal to storage before Session.updateCookies runs.
				Session.setUser(null);
				RestClient.cookie = "";
				CookieManager.getInstance().removeAllCookies(null);
				CookieManager.getInstance().flush();
				Session.updateCookies();
				
				// Removing the stored email and password means afterViews will not log in
				// automatically on the next start.
				userPrefs.clear();
				break;
		}
		
		// Only content menus reach this point with a fragment, and it replaces whatever the
		// container currently shows.
		if(fragment != null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container_frame_layout, fragment);
			fragmentTransaction.commit();
		}
	}
	
	public void closeDrawer() {
		drawerLayout.closeDrawers();
	}
	
	/**
	 * Fills the banner area for the menu named in nowMenuName. The two challenge menus get a
	 * horizontal row of novel cards. Every other menu gets the ViewPager, set to show from its
	 * first item.
	 */
	protected ApiAdapter.OnCompleteListener<List<Banner>> onGetBannerListOnCompleteListener = new ApiAdapter.OnCompleteListener<List<Banner>>() {
		@Override
		public void onComplete(List<Banner> objects) {
			banners = objects;
			
			// With no banners, both banner views stay hidden from the menu selection.
			if(banners.size() == 0) {
				return;
			}
			
			if(nowMenuName.equals(MenuConstants.MENU_CHALLENGE_CULTURAL_NOVEL) || nowMenuName.equals(MenuConstants.MENU_CHALLENGE_LOVE_STORY)) {
				// The card row is built inside a Runnable that handler runs on its looper's
				// thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						bannerScrollView.setVisibility(View.VISIBLE);
						bannerLinearLayout.removeAllViews();
						
						// Converts 176.25 dp to pixels. At a density of 2.0 that gives 352.5, and
						// the width is 352.5 * 0.6191275, about 218.25. The casts below truncate
						// these to 218 by 352.
						float imageHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176.25f, getResources().getDisplayMetrics());
						float imageWidth = imageHeight * 0.6191275f;
						// Each card gets its own params object, since a view keeps the one it is
						// added with.
						for(int i = 0;i < banners.size(); ++i) {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
							Banner banner = banners.get(i);
							// The first card gets 20 px on both sides and the rest get 20 px on
							// the right only, so the row starts and ends with 20 px and has 20 px
							// between cards.
							if(i == 0) params.setMargins(20, 0, 20, 0);
							else params.setMargins(0, 0, 20, 0);
							// Inflated with no parent, so the card's layout params come from
							// addView below.
							View view = inflater.inflate(R.layout.view_novel_card, null);

							ImageView novelImageView = (ImageView)  view.findViewById(R.id.novel_image_view);
							TextView genreTextView = (TextView) view.findViewById(R.id.genre_text_view);
							TextView titleTextView = (TextView) view.findViewById(R.id.title_text_view);
							TextView writerTextView = (TextView) view.findViewById(R.id.writer_text_view);
							
							Glide.with(MainActivity.this).load(banner.getImageUrl()).into(novelImageView);
							genreTextView.setText(banner.getTitle().getGenresString());
							titleTextView.setText(banner.getTitle().getName());
							writerTextView.setText(banner.getTitle().getWritersString());
							
							// Resizes the image view inside the inflated card, not the card
							// itself.
							ViewGroup.LayoutParams imageViewParams = novelImageView.getLayoutParams();
							imageViewParams.width = (int) imageWidth;
							imageViewParams.height = (int) imageHeight;
							novelImageView.setLayoutParams(imageViewParams);
							
							// The click handler reads the banner back from the view's tag to open
							// its episode list.
							view.setTag(banner);
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Banner banner = (Banner) v.getTag();
									DetailActivity_.intent(MainActivity.this).extra(DetailConstants.TITLE_KEY, R.string.episode_inventory).extra(EpisodeFragment.EXTRA_VIEW_TYPE, EpisodeFragment.TYPE_VERTICAL).extra(EpisodeFragment.EXTRA_TITLE, banner.getTitle()).start();
								}
							});
							
							bannerLinearLayout.addView(view, params);
						}
					}
				});
			} else {
				bannerViewPager.setVisibility(View.VISIBLE);
				// The adapter is given the new list and notified before the pager is reset to page
				// 0.
				bannerPagerAdapter.setList(banners);
				bannerPagerAdapter.notifyDataSetChanged();
				bannerViewPager.setCurrentItem(0);
			}
		}

		// Banner load failures are ignored, and the banner views stay hidden.
		@Override
		public void onError(Throwable th) {
			
		}
	};
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle icon with the drawer's state after the activity state has been
		// restored.
		drawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		final SearchView searchView = (SearchView) menu.findItem(R.id.search_view).getActionView();
		// Links the SearchView to this activity's searchable configuration, so a submitted query
		// is delivered as an ACTION_SEARCH intent.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Collapses the search view on submit. Returning false lets the SearchView carry
				// out its default search launch.
				searchView.onActionViewCollapsed();
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // When the toggle consumes the home button, the drawer's user text is refreshed and the
        // event is reported as handled.
        if (drawerToggle.onOptionsItemSelected(item)) {
        	mNavigationDrawerFragment.setUserTextView();
            return true;
        } else if(item.getItemId() == R.id.my_library_item && AccountUtils.checkLogin(this)) {
			DetailActivity_.intent(this).extra(DetailConstants.TITLE_KEY, R.string.my_page).extra(MyPageFragment.EXTRA_TAB_POSITION, 1).start();
        }
        
        // Every item other than the drawer toggle falls through to the base class, including my
        // library after its screen opens.
        return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Gives other code access to the banner ViewPager that this activity fills.
	 */
	public ViewPager getBannerViewPager() {
		return bannerViewPager;
	}
}
