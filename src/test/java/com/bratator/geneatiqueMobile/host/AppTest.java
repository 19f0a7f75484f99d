/*
 * Base class for the app's Robolectric tests. Before each test it clears the static fields the app
 * keeps, registers every content provider in the manifest, sets a device id and starts SyncServer.
 * After each test it interrupts the app threads that are still running. Subclasses drive the app
 * through the shared Phone. The helpers build on each other: openAccounts, then installDemo, then
 * openDemo. Tests check stored rows through count. In PAUSED looper mode, main-looper tasks run
 * only when Phone.settle idles the looper.
 */
package com.bratator.geneatiqueMobile.host;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.bratator.geneatiqueMobile.Class.BaseProvider;
import com.bratator.geneatiqueMobile.TabBarController;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import syncserver.SyncServer;

/**
 * Sets up what a phone has before each test: a new application with the app's static state reset,
 * an ANDROID_ID, and the sync server stand-in with its data set fresh.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
	/**
	 * JUnit builds a new test object for each test method, so each test gets a new Phone whose
	 * stack, services and started intents are empty.
	 */
	protected Phone phone = new Phone();

	@Before
	public void setUpPhone() throws Exception {
		// Static fields can outlive a test. Clearing them first, before any provider or activity
		// reads them, makes each test start the way a new process would.
		BaseProvider.dbHelper = null;
		BaseProvider.mContext = null;
		MyUtil.tabBarControll = null;
		MyUtil.listGenActivity = null;
		MyUtil.canProgress = false;
		// A phone creates every provider of the manifest when the process starts
		Context app = RuntimeEnvironment.getApplication();
		// Each provider named in the manifest is built from its class name and bound to its
		// authority, so content resolver calls with that authority reach it. A listed class that
		// is not a ContentProvider fails the asSubclass cast.
		for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
			Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
		// A fixed value gives every test the same device id through Settings.Secure.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "5f2a9c0d11e4b7aa");
		// Runs before every test, so each test begins with the server data that start sets up.
		SyncServer.start();
	}

	/** Stops what a test left running, such as a status polling loop. */
	@After
	public void stopAppThreads() throws Exception {
		// Interrupting only asks each thread to stop; the method does not wait for any of them to
		// end.
		for (Thread t : Phone.appThreads())
			t.interrupt();
	}

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Number of rows of a provider's table matching the selection. */
	protected int count(Uri uri, String where, String... args) {
		// A call with no args passes null selectionArgs rather than an empty array. A null where
		// counts every row.
		Cursor cur = app().getContentResolver().query(uri, null, where, args.length == 0 ? null : args, null);
		int n = cur.getCount();
		cur.close();
		return n;
	}

	/** Launches the app with the introduction already seen, and continues to the accounts screen. */
	protected void openAccounts() throws Exception {
		// The empty file must exist before launch, so the app finds it when it starts.
		// createNewFile leaves an existing file unchanged.
		new File(app().getExternalFilesDir(null), "Introduction.xml").createNewFile();
		// settle lets the first screen finish before the tap looks for its text.
		phone.launch().settle();
		phone.tap("Continuer");
	}

	/** Installs the demo from the accounts screen; its genealogy list opens. */
	protected void installDemo() throws Exception {
		openAccounts();
		phone.tap("Démonstration");
	}

	/** Installs the demo and opens its genealogy on the tree tab. */
	protected TabBarController openDemo() throws Exception {
		installDemo();
		phone.tap("Famille Martin (Public)");
		// The cast holds only when the tapped genealogy's activity is on top of the back stack;
		// otherwise it throws ClassCastException.
		return (TabBarController) phone.top();
	}
}
