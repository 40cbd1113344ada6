/*
 * Builds the illustration screen as a two-column grid. Header and footer rows span both columns,
 * and each card takes one. The adapter is filled with four title strings and given a header view
 * that repeats the first one.
 */
package com.alromex.myrics.views.illust;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alromex.myrics.R;
import com.alromex.myrics.views.common.MainBaseFragment;
import com.alromex.myrics.views.common.SpacesItemDecoration;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_illust)
public class IllustFragment extends MainBaseFragment {

	@ViewById(R.id.illust_recycler_view)
	RecyclerView illustRecyclerView;
	
	@AfterViews
	public void afterViews() {
		final IllustCardAdapter adapter = new IllustCardAdapter(getContext());
		
		// Two columns. The span lookup and the spacing decoration below both depend on this count.
		final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
		// A header or footer position takes the full span count (2), so it fills a row. Data items
		// take 1 each. With a header at position 0 and four items, the header fills row one and
		// the items fill two rows of two.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
                return (adapter.hasHeader() && adapter.isHeader(position)) || (adapter.hasFooter() && adapter.isFooter(position)) ?
                        layoutManager.getSpanCount() : 1;
			}
		});

		illustRecyclerView.setLayoutManager(layoutManager);
    
		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.illust_card_spacing);
        // The column count passed here must match the grid's span count of 2.
        illustRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels, 2, true));
        illustRecyclerView.setAdapter(adapter);
        
		// Gives four titles, "Item 0" to "Item 3", one per card.
		ArrayList<String> list = new ArrayList<>();
	    for(int i = 0; i < 4; i++) {
	      list.add(String.format("Item %d", i));
	    }
	    adapter.setData(list);
	    
	    // The header is inflated against the RecyclerView without being attached to it, and its
	    // title shows list.get(0), which is "Item 0".
	    View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_illust_header, illustRecyclerView, false);
	    TextView titleTextView = (TextView) headerView.findViewById(R.id.title_text_view);
	    titleTextView.setText(list.get(0));
	    adapter.setHeaderView(headerView);
	}
}
