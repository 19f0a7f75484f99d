package com.bratator.geneatiqueMobile.host;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.bratator.geneatiqueMobile.Class.BaseProvider;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import syncserver.SyncServer;

/**
 * Sets up what a phone has before each test: a new application with the app's static state reset,
 * an ANDROID_ID, and the sync server stand-in with its data set fresh.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
	protected Phone phone = new Phone();

	@Before
	public void setUpPhone() throws Exception {
		BaseProvider.dbHelper = null;
		BaseProvider.mContext = null;
		MyUtil.tabBarControll = null;
		MyUtil.listGenActivity = null;
		MyUtil.canProgress = false;
		// A phone creates every provider of the manifest when the process starts
		Context app = RuntimeEnvironment.getApplication();
		for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
			Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "5f2a9c0d11e4b7aa");
		SyncServer.start();
	}
}
