package com.bratator.geneatiqueMobile;

import static org.junit.Assert.*;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherShowsNews() {
		WebActivity act = Robolectric.buildActivity(WebActivity.class).setup().get();
		assertTrue(act.findViewById(R.id.webview) instanceof WebView);
	}
}
