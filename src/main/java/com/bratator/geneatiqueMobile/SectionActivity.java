/*
 * Base activity that keeps a header label in step with a scrolling list: on each scroll it asks
 * the adapter for the section name at the first visible row and shows that name, or hides the
 * label when there is none.
 */
package com.bratator.geneatiqueMobile;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Adapter.SectionAdapter;

public class SectionActivity extends Activity implements  AbsListView.OnScrollListener  {
	
	protected SectionAdapter adapter;
	protected TextView headerSection;
	
	public SectionActivity() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With no adapter the label is left as it is; when an adapter is set, headerSection must
		// be set too.
		if(adapter != null){
			String text = adapter.nameHeaderSection(firstVisibleItem);
			// A null name hides the label with INVISIBLE, which keeps its layout space, so the
			// list below does not shift.
			if(text != null){
				headerSection.setVisibility(View.VISIBLE);
				headerSection.setText(text);
			}
			else
				headerSection.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
}
