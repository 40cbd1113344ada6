/*
 * Shows banners as pages of a pager, one full-width, center-cropped ImageView per page with its
 * image loaded from the banner's URL by Glide. Each created view is recorded in viewBannerMap
 * against its banner, so the shared click handler can find which banner was tapped. Only banners
 * with a non-null title get a click handler, which starts DetailActivity_ for that title's episode
 * list in horizontal layout. Pages are removed from the map when the pager destroys them.
 */
package com.alromex.myrics.views.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alromex.myrics.R;
import com.alromex.myrics.core.constants.DetailConstants;
import com.alromex.myrics.core.model.Banner;
import com.alromex.myrics.views.viewer.DetailActivity_;
import com.alromex.myrics.views.viewer.EpisodeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerPagerAdapter extends PagerAdapter {

    private List<Banner> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds only the pages currently instantiated, keyed by the view itself.
     */
    private Map<View, Banner> viewBannerMap;

    public BannerPagerAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
        this.viewBannerMap = new HashMap<>();
    }

    public BannerPagerAdapter(Context context, List<Banner> list) {
        this.context = context;
        this.list = list;
        this.viewBannerMap = new HashMap<>();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Banner banner = list.get(position);
        final ImageView imageView = new ImageView(context);
        container.addView(imageView);
        // The layout params are non-null here only because addView has already given the view the
        // container's default params, so this must follow addView.
        ViewGroup.LayoutParams linearLayoutParams = imageView.getLayoutParams();
        linearLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(linearLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Registered before the click handler exists, so a click always finds its banner.
        viewBannerMap.put(imageView, banner);
        Glide.with(context).load(banner.getImageUrl()).into(imageView);
        if (banner.getTitle() != null){
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The banner is looked up through the clicked view rather than captured.
                    Banner banner =   viewBannerMap.get(v);
                    DetailActivity_.intent(context).extra(DetailConstants.TITLE_KEY, R.string.episode_inventory).extra(EpisodeFragment.EXTRA_VIEW_TYPE, EpisodeFragment.TYPE_HORIZONTAL).extra(EpisodeFragment.EXTRA_TITLE, banner.getTitle()).start();
                }
            });
        }

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the entry keeps the map from holding views the pager has discarded.
        viewBannerMap.remove(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged rebuilds all pages, not only the
        // new ones.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself.
        return view == object;
    }

    public List<Banner> getList() {
        return list;
    }

    /**
     * Only replaces the reference; the pager reflects it after notifyDataSetChanged.
     */
    public void setList(List<Banner> list) {
        this.list = list;
    }
}
