/*
 * Tests of the screens that need no web service. They cover the first launch and the introduction
 * marker file, the account list and login form, sign-up, the billing activity, and the usage event
 * sent at start. Accounts are inserted directly rather than through a login. The file
 * Introduction.xml in the app's external files folder decides whether the introduction is shown at
 * launch.
 */
package com.bratator.geneatiqueMobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.bratator.geneatiqueMobile.Class.Account;
import com.bratator.geneatiqueMobile.Class.AccountProvider;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.host.AppTest;
import com.bratator.geneatiqueMobile.host.Phone;
import com.google.analytics.tracking.android.EasyTracker;

import net.robotmedia.billing.model.Transaction;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** Jobs 1, 2, 3, 5 (errors), 6, 22 and 23: the screens that need no web service. */
public class StartScreensTest extends AppTest {

	/**
	 * Inserts an account row directly, without going through the login form.
	 */
	private void storeAccount(String id, String email) {
		Account account = new Account(app());
		account.setMyId(id);
		account.setEmail(email);
		account.insert();
	}

	private ListView accounts() {
		return (ListView) phone.top().findViewById(R.id.listView1);
	}

	@Test
	public void launchShowsNewsWithIntroductionOnFirstRunOnly() throws Exception {
		phone.launch().settle();
		// On the first run, the news web view stays at the bottom of the stack and the
		// introduction is pushed over it.
		assertTrue(phone.stack.get(0).get().findViewById(R.id.webview) instanceof WebView);
		assertTrue(phone.top() instanceof IntroductionActivity);

		// Creating the empty marker file is enough to skip the introduction on the next launch.
		new File(app().getExternalFilesDir(null), "Introduction.xml").createNewFile();
		Phone later = new Phone().launch();
		later.settle();
		assertTrue(later.top() instanceof WebActivity);
		later.tap("Continuer");
		assertTrue(later.top() instanceof GeneatiqueMobileActivity);
	}

	@Test
	public void introductionPagesMoveAndFinishWritesTheMarker() throws Exception {
		phone.launch().settle();
		ViewPager pager = (ViewPager) phone.top().findViewById(R.id.awesomepager);
		phone.tap("Suivant");
		assertEquals(1, pager.getCurrentItem());
		phone.tap("Précédent");
		assertEquals(0, pager.getCurrentItem());
		// Back does nothing on the introduction; only Terminer on the last page leaves it, and
		// that writes the marker.
		phone.back();
		assertTrue("back is swallowed", phone.top() instanceof IntroductionActivity);
		phone.tap("Suivant").tap("Suivant").tap("Terminer");
		assertTrue(new File(app().getExternalFilesDir(null), "Introduction.xml").exists());
		assertTrue(phone.top() instanceof WebActivity);
	}

	@Test
	public void accountsListDemoFirstThenStoredAccountsAndLoginFormComesAndGoes() throws Exception {
		storeAccount("9", "marie@example.org");
		openAccounts();
		// Position 1 holds the demonstration entry, and stored accounts follow from position 2.
		assertEquals("Démonstration", accounts().getItemAtPosition(1));
		assertEquals("marie@example.org", accounts().getItemAtPosition(2));

		// Once an account with the demonstration's email is stored, the demo entry is marked
		// installed instead of being listed twice, so the count stays 3.
		storeAccount("1", "Démonstration");
		phone.back().tap("Continuer");
		assertEquals(3, accounts().getCount());
		assertEquals("Démonstration(Installée)", accounts().getItemAtPosition(1));
		assertEquals("marie@example.org", accounts().getItemAtPosition(2));

		phone.tap("Connexion");
		assertNotNull(phone.top().findViewById(R.id.txtUname));
		phone.tap("Annuler");
		assertNotNull(accounts());
	}

	@Test
	public void loginWithoutNameOrWithAStoredNameShowsAnError() throws Exception {
		storeAccount("9", "marie@example.org");
		openAccounts();
		phone.tap("Connexion").tap("Se connecter");
		assertTrue(phone.texts().contains("Veuillez vous saisir le Login !"));
		// The duplicate check ignores case: the stored address typed in upper case is refused, and
		// no account is added.
		phone.tap("Ok").type("txtUname", "MARIE@example.org").type("txtPwd", "x").tap("Se connecter");
		assertTrue(phone.texts().contains("Ce login existe déjà,veuillez vous saisir un autre !"));
		assertEquals(1, count(AccountProvider.CONTENT_URI, null));
	}

	@Test
	public void signUpOpensTheBrowser() throws Exception {
		openAccounts();
		phone.tap("Connexion").tap("Inscription");
		// Inscription starts a VIEW intent on the sign-up page.
		Intent browser = phone.started.get(phone.started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://family-tree.example/genealogie/index.jsp?action=new_compte", browser.getDataString());
	}

	@Test
	public void billingAnswersUnpaidAndOnlyAPurchaseWritesTheMarker() throws Exception {
		// Built without any purchase, the billing activity finishes at once with someValue set to
		// jump in its result, and the place purchase is not recorded.
		BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
		assertTrue(billing.isFinishing());
		assertEquals("jump", shadowOf(billing).getResultIntent().getStringExtra("someValue"));
		assertFalse(MyUtil.isPurchased(billing));
		// Only PURCHASED records the purchase; CANCELLED leaves it unset.
		billing.onPurchaseStateChanged("place", Transaction.PurchaseState.CANCELLED);
		assertFalse(MyUtil.isPurchased(billing));
		billing.onPurchaseStateChanged("place", Transaction.PurchaseState.PURCHASED);
		assertTrue(MyUtil.isPurchased(billing));
	}

	@Test
	public void startingTheAppSendsItsUsageEvent() throws Exception {
		EasyTracker tracker = EasyTracker.getInstance(app());
		// Clears what the tracker recorded earlier, so the first entry is the one this launch
		// sends.
		tracker.sent.clear();
		phone.launch().settle();
		assertEquals("Demarrage", tracker.sent.get(0).get("action"));
		assertEquals("Genealogie", tracker.sent.get(0).get("category"));
	}
}
