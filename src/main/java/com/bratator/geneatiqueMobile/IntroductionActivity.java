/*
 * Shows a three-page introduction in a ViewPager, where tapping the images on each page moves
 * forward or back. The inner pager adapter inflates one layout per position and routes the image
 * taps through their string tags. The finish image on the last page writes an "Introduction.xml"
 * marker file to the app's external files directory, then closes the activity. The back key is
 * swallowed, so within this class the finish image is the only way out.
 */
package com.bratator.geneatiqueMobile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class IntroductionActivity extends Activity {
	private AwesomePagerAdapter awesomeAdapter;
	private ViewPager awesomePager;
	/**
	 * Outer activity reference used inside the adapter for the inflater, the files directory and
	 * finish.
	 */
	Activity self;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_activity);
		self = this;
		awesomeAdapter = new AwesomePagerAdapter();
		awesomePager = (ViewPager) findViewById(R.id.awesomepager);
		awesomePager.setAdapter(awesomeAdapter);

	}

	private class AwesomePagerAdapter extends PagerAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			// Fixed at three pages: positions 0, 1 and 2 use the intro1, intro2 and intro3
			// layouts.
			return 3;
		}

		/**
		 * Page 0 gets only a forward image, page 1 forward and previous, page 2 finish and
		 * previous; each image's tag tells onClick what to do.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {

			LinearLayout view = null;
			if (position == 0) {
				view = (LinearLayout) self.getLayoutInflater().inflate(R.layout.intro1, null);
				ImageView forWard=(ImageView) view.findViewById(R.id.forward);
				forWard.setClickable(true);
				forWard.setTag("forward");
				forWard.setOnClickListener(this);

			} else if (position == 1) {
				view = (LinearLayout) self.getLayoutInflater().inflate(R.layout.intro2, null);

				ImageView forWard=(ImageView) view.findViewById(R.id.forward);
				forWard.setClickable(true);
				forWard.setTag("forward");
				forWard.setOnClickListener(this);
				
				ImageView previous=(ImageView) view.findViewById(R.id.previous);
				previous.setClickable(true);
				previous.setTag("previous");
				previous.setOnClickListener(this);
				

			} else if (position == 2) {
				view = (LinearLayout) self.getLayoutInflater().inflate(R.layout.intro3, null);
				ImageView finish=(ImageView) view.findViewById(R.id.finish);
				finish.setClickable(true);
				finish.setTag("finish");
				finish.setOnClickListener(this);


				ImageView previous=(ImageView) view.findViewById(R.id.previous);
				previous.setClickable(true);
				previous.setTag("previous");
				previous.setOnClickListener(this);

			}

			((ViewPager) collection).addView(view, 0);

			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return view;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {

			((ViewPager) collection).removeView((LinearLayout) view);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == ((LinearLayout) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No state is saved; pages are rebuilt from their position.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			// Forward and previous step the pager by one page; the layouts only give each page the
			// buttons whose step stays within positions 0 to 2.
			if (tag.equalsIgnoreCase("forward")) {
				awesomePager.setCurrentItem(awesomePager.getCurrentItem() + 1);

			} else if (tag.equalsIgnoreCase("previous")) {
				awesomePager.setCurrentItem(awesomePager.getCurrentItem() - 1);

			} else if (tag.equalsIgnoreCase("finish")) {
				// Marker file so the introduction is only shown once
				String maChaine="Introduction";
				InputStream monNom = new ByteArrayInputStream(maChaine.getBytes());		
				// createNewFile returns false without error if the file already exists, so
				// writeFile still runs.
				File fileXml = new File(getExternalFilesDir(null),"Introduction.xml");
				try {
					fileXml.createNewFile();
					MyUtil.writeFile(monNom, fileXml);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The activity finishes even when writing the marker failed, since the IOException
				// is only logged.
				self.finish();

			}

		}

	}

	// Back key is disabled during the introduction
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the back key for every page.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}
}
