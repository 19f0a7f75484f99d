package com.bratator.geneatiqueMobile;

import static org.junit.Assert.*;

import android.webkit.WebView;

import com.bratator.geneatiqueMobile.host.AppTest;

import org.junit.Test;

public class LaunchTest extends AppTest {
	@Test
	public void launcherShowsNewsAndContinueOpensAccounts() throws Exception {
		phone.launch().settle();
		assertTrue(phone.stack.get(0).get().findViewById(R.id.webview) instanceof WebView);
		assertTrue(phone.top() instanceof IntroductionActivity);
		phone.back();
		assertTrue(phone.top() instanceof IntroductionActivity);
	}

	@Test
	public void demoInstalls() throws Exception {
		phone.launch().settle();
		new java.io.File(phone.top().getExternalFilesDir(null), "Introduction.xml").createNewFile();
		phone.stack.get(1).get().finish();
		phone.settle();
		phone.tap("Continuer");
		System.out.println(phone.top() + " " + phone.texts());
		android.widget.ListView lv = (android.widget.ListView) phone.top().findViewById(R.id.listView1);
		System.out.println("children " + lv.getChildCount() + " count " + lv.getCount());
		phone.tap("Démonstration");
		System.out.println(phone.top() + " " + phone.texts()+ " dialog "+phone.dialog());
		android.database.Cursor c = phone.top().getContentResolver().query(com.bratator.geneatiqueMobile.Class.AccountProvider.CONTENT_URI, null, null, null, null);
		System.out.println("accounts " + c.getCount());
		for (Thread t : Thread.getAllStackTraces().keySet()) System.out.println("thread " + t.getName());
	}
}
