/*
 * Robolectric tests that drive the browsing screens by tapping texts and ids on phone. They then
 * check the shown texts, the top activity and the stored rows. The screens covered are the
 * four-tab genealogy view, the tree, person and event details, the last-name and place indexes,
 * email, options menus and rotation. Most tests start from openDemo, which returns the tab
 * controller with its tree tab shown. Others first log in and download a second genealogy through
 * downloadDupont. Rows are found by their MYID attribute, so the tests depend on the ids of the
 * served data.
 */
package com.bratator.geneatiqueMobile;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Class.AreaProvider;
import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.IndividuProvider;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Class.PlaceProvider;
import com.bratator.geneatiqueMobile.Class.EventProvider;
import com.bratator.geneatiqueMobile.Class.Family;
import com.bratator.geneatiqueMobile.host.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import syncserver.SyncServer;

/** Jobs 10 to 21: browsing a genealogy the app installed from the server stand-in. */
public class BrowseTest extends AppTest {

	/**
	 * Looks the individual up by MYID rather than by local row id, because the database assigns
	 * row ids at insert.
	 */
	private Individu person(String myId) {
		return (Individu) ObjectBase.getObjectFromAttribut("MYID", myId, app(), Individu.class);
	}

	/**
	 * Fetched again on each call, so it reflects any change the screens have written since.
	 */
	private Genealogy demo() {
		return (Genealogy) ObjectBase.getObjectFromAttribut("MYID", "60573", app(), Genealogy.class);
	}

	/**
	 * Calls onCreateOptionsMenu directly on a RoboMenu instead of opening the menu. The titles
	 * then come out in the order the activity adds them and can be compared as one string.
	 */
	private static List<String> menuTitles(Activity act) {
		Menu menu = new RoboMenu(act);
		act.onCreateOptionsMenu(menu);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++)
			titles.add(menu.getItem(i).getTitle().toString());
		return titles;
	}

	@Test
	public void aGenealogyOpensOnFourTabsEachWithItsActivity() throws Exception {
		TabBarController tabs = openDemo();
		// Exactly four tabs; the taps below check that each tab label leads to its own activity,
		// starting from the tree.
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertTrue(phone.screen() instanceof TreeActivity);
		phone.tap("Individus");
		assertTrue(phone.screen() instanceof LastNameActivity);
		phone.tap("Généalogie");
		assertTrue(phone.screen() instanceof GenealogyActivity);
		phone.tap("Lieu");
		assertTrue(phone.screen() instanceof PlaceActivity);
	}

	@Test
	public void treeShowsTheFamilyRedrawsOnTapsAndWalksBack() throws Exception {
		openDemo();
		List<String> texts = phone.texts();
		for (String shown : new String[] { "Paul Martin", "Jean", "Louise", "Sophie Lefèvre", "Lucien Martin", "Hélène Martin" })
			assertTrue(shown, texts.contains(shown));
		// Checks the order in which the tree lays out the two children, not just that both are
		// present.
		assertTrue(texts.indexOf("Lucien Martin") < texts.indexOf("Hélène Martin"));

		// Tapping the father box redraws the tree around him, showing his own parents; each redraw
		// is pushed, so back walks them in reverse.
		phone.tapId("father");
		assertTrue(phone.texts().contains("Jean Martin"));
		assertTrue(phone.texts().contains("Pierre"));
		phone.tap("Louise Bernard");
		assertTrue(phone.texts().contains("Louise Bernard"));
		// Two backs undo the two redraws and return to the first tree. A third back on that first
		// tree asks whether to close the genealogy instead of leaving.
		phone.back().back();
		assertTrue(phone.texts().contains("Paul Martin"));
		phone.back();
		assertTrue(phone.texts().contains("Voulez-vous fermer cette généalogie ?"));
		// Annuler dismisses the question and keeps the tree; tapping the root person then opens
		// the detail screen on top.
		phone.tap("Annuler").tap("Paul Martin");
		assertTrue(phone.top() instanceof DetailIndividuActivity);
	}

	/** Logs in and downloads the whole of "Dupont de Paris", which opens on its tree. */
	private void downloadDupont() throws Exception {
		openAccounts();
		phone.tap("Connexion").type("txtUname", "jean.dupont@example.org").type("txtPwd", "secret").tap("Se connecter");
		phone.tap("Télécharger").tap("Oui");
	}

	@Test
	public void detailListsEventsNotesCitationsOpensThemAndSetsTheDeCujus() throws Exception {
		// Starts from the downloaded genealogy with MYID 70001, whose tree is on screen once the
		// download ends.
		downloadDupont();
		phone.tapId("father").tap("Jacques Dupont");
		assertTrue(phone.top() instanceof DetailIndividuActivity);
		List<String> texts = phone.texts();
		// Order is checked through indexes in the shown texts: birth before death, and the spouse
		// listed before the marriage event.
		assertTrue(texts.toString(), texts.indexOf("Naissance") < texts.indexOf("Décès"));
		assertTrue(texts.toString(), texts.indexOf("Marthe Leroy") < texts.indexOf("Mariage"));
		// A citation of this person in another person's event is listed on the detail as well.
		assertTrue(texts.toString(), texts.contains("Naissance de André Dupont"));

		phone.tap("Naissance");
		assertTrue(phone.top() instanceof DetailEventActivity);
		// The event detail shows its source as the source type followed by its description.
		assertTrue(phone.texts().toString(), phone.texts().toString().contains("Acte Acte de naissance, état civil de Paris"));
		phone.back().tap("Biographie");
		assertTrue(phone.texts().contains("Jacques Dupont tient une imprimerie rue Mouffetard de 1925 à 1965."));
		// Setting the de cujus is confirmed with OK and written to the genealogy row, whose
		// getSource then reads 301.
		phone.back().tap("Définir comme de cujus").tap("OK");
		assertEquals("301", ((Genealogy) ObjectBase.getObjectFromAttribut("MYID", "70001", app(), Genealogy.class)).getSource());

		// Tapping the citation leaves the detail and redraws the tree on the person whose event it
		// is.
		phone.tap("Naissance de André Dupont");
		assertTrue(phone.screen() instanceof TreeActivity);
		assertTrue(phone.texts().contains("André Dupont"));
	}

	/**
	 * Perceived brightness with the integer weights 299/587/114. White gives
	 * (255*299+255*587+255*114)/1000 = 255, and black gives 0.
	 */
	private static int brightness(int color) {
		return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
	}

	/** Fails when a shown text is close in brightness to the first colour painted behind it. */
	private static void assertReadable(View view) {
		// A hidden view is skipped together with its children, since nothing in it is on screen.
		if (!view.isShown())
			return;
		// Children are checked first; the view itself is checked only when it is a TextView with
		// text and not a Button.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				assertReadable(((ViewGroup) view).getChildAt(i));
		if (!(view instanceof TextView) || ((TextView) view).getText().length() == 0 || view instanceof Button)
			return;
		// Walks from the text view up through its parents until one has a fully opaque colour
		// background. getCurrent resolves a state list to the drawable for the present state. If
		// no such background is found, the view passes unchecked.
		for (View behind = view; behind != null; behind = behind.getParent() instanceof View ? (View) behind.getParent() : null) {
			Drawable back = behind.getBackground() == null ? null : behind.getBackground().getCurrent();
			if (back instanceof ColorDrawable && Color.alpha(((ColorDrawable) back).getColor()) == 255) {
				int text = ((TextView) view).getCurrentTextColor();
				// Example: black text (0) on a white background (255) differs by 255 and passes;
				// text of brightness 180 on white differs by 75 and fails.
				assertTrue(((TextView) view).getText().toString(),
						Math.abs(brightness(text) - brightness(((ColorDrawable) back).getColor())) > 100);
				return;
			}
		}
	}

	@Test
	public void eventDetailAndPlaceFormatTextsStandOutFromTheirBackground() throws Exception {
		openDemo();
		// Opens the root person's occupation event; its source line must be shown before the
		// colours are checked.
		phone.tap("Paul Martin").tap("Profession");
		assertTrue(phone.texts().contains("Diplôme Registre de l'école des mines"));
		assertReadable(phone.top().getWindow().getDecorView());
		// Two backs return to the tree tab. On the place tab, Ok leads to the place format screen,
		// whose field names such as Commune are checked next.
		phone.back().back().tap("Lieu").tap("Ok");
		assertTrue(phone.texts().contains("Commune"));
		assertReadable(phone.top().getWindow().getDecorView());
	}

	@Test
	public void emailSendsThePersonsDetail() throws Exception {
		openDemo();
		phone.tap("Paul Martin");
		// The email item must be in the detail's menu before it is selected by id.
		assertTrue(menuTitles(phone.top()).contains("Envoyer par email"));
		phone.menu("email");
		// The last started intent is a chooser. The SEND intent it wraps carries the person's
		// detail as plain text, checked here for two of its field values.
		Intent chooser = phone.started.get(phone.started.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("15/08/1876"));
		assertTrue(text, text.contains("Ingénieur des mines"));
	}

	@Test
	public void nameIndexFiltersAndLeadsToFirstNamesThenToTheTree() throws Exception {
		// A served person with the two-word last name Le Roy is added before openDemo, so it
		// becomes part of the opened genealogy.
		SyncServer.Person leRoy = new SyncServer.Person();
		leRoy.id = "115"; leRoy.gen = "60573"; leRoy.first = "Jules"; leRoy.last = "Le Roy"; leRoy.sex = "1";
		leRoy.contemporain = "false"; leRoy.parents = "";
		SyncServer.persons.add(leRoy);
		openDemo();
		phone.tap("Individus");
		List<String> texts = phone.texts();
		// Last names are grouped under letter headers, and each name shows its person count and
		// year range.
		assertTrue(texts.contains("M"));
		assertTrue(texts.contains("7 Personnes  (1820 - 1950)"));
		// A prefix filter keeps only the last names that start with it.
		phone.type("search_box", "Lam");
		assertFalse(phone.texts().contains("Martin"));
		assertTrue(phone.texts().contains("Lambert"));
		// With the one-letter filter, a name must still appear once only, under its own letter,
		// and the two-word name matches as well.
		phone.type("search_box", "L");
		assertEquals("each name under its own letter", 1, java.util.Collections.frequency(phone.texts(), "Lambert"));
		assertTrue(phone.texts().contains("Le Roy"));
		// Effacer clears the filter and brings the full index back.
		phone.tap("Effacer");
		assertTrue(phone.texts().contains("Martin"));

		// A last name opens its first-name list in the same tab. That list has its own filter, and
		// a first name leads to the tree on that person.
		phone.tap("Martin");
		assertTrue(phone.screen() instanceof FirstNameActivity);
		assertTrue(phone.texts().toString(), phone.texts().contains("Anne"));
		phone.type("search_box", "Pa");
		assertFalse(phone.texts().contains("Anne"));
		phone.tap("Paul");
		assertTrue(phone.screen() instanceof TreeActivity);
		assertTrue(phone.texts().contains("Paul Martin"));
	}

	@Test
	public void placeIndexOfAnUnpaidGenealogyGoesToTheShopWhichJumpsToTheTree() throws Exception {
		downloadDupont();
		phone.tap("Lieu");
		assertTrue(phone.texts().contains(app().getString(R.string.alert_billing3)));
		phone.tap("Se rendre sur la boutique");
		assertTrue(phone.screen().toString(), phone.screen() instanceof TreeActivity);
		phone.tap("Lieu").tap("Abandon");
		assertTrue(phone.screen() instanceof TreeActivity);
	}

	@Test
	public void placeFormatIndexesPlacesThenBrowsesDownToEvents() throws Exception {
		openDemo();
		phone.tap("Lieu").tap("Ok");
		assertTrue(phone.texts().contains("Exemple de lieu"));
		Spinner first = (Spinner) phone.byId("listView1").findViewById(R.id.spinner);
		// Choice 5 on the first spinner is refused with an error dialog; Rechoisir lets it be
		// chosen again, and choice 0 is accepted and builds the place index.
		first.setSelection(5);
		phone.settle();
		phone.tap("OK");
		assertTrue(phone.texts().toString(), phone.texts().contains("Erreur"));
		phone.tap("Rechoisir");
		first.setSelection(0);
		phone.settle();
		phone.tap("OK");
		// Accepting the format fills 4 areas and 8 places from the demo's places.
		assertEquals(4, count(AreaProvider.CONTENT_URI, null));
		assertEquals(8, count(PlaceProvider.CONTENT_URI, null));
		assertTrue(phone.texts().contains("Belgique"));

		// The walk goes country, then region, then city; the city lists its couples as husband &
		// wife.
		phone.tap("France").tap("Rhone Alpes").tap("Grenoble");
		assertTrue(phone.texts().contains("Martin Paul & Lefèvre Sophie"));
		// The filter matches a couple through the husband's first name; a name found in neither
		// spouse hides it.
		phone.type("search_box", "Paul");
		assertTrue("the husband matches", phone.texts().contains("Martin Paul & Lefèvre Sophie"));
		phone.type("search_box", "Lucien");
		assertFalse(phone.texts().contains("Martin Paul & Lefèvre Sophie"));
		// Effacer and back return to the region's cities, and two more backs reach the country
		// list.
		phone.tap("Effacer").back();
		assertTrue(phone.texts().contains("Villeurbanne"));
		phone.back().back();
		assertTrue("back on the regions shows the countries", phone.texts().contains("Belgique"));
		phone.type("search_box", "Bel");
		assertFalse(phone.texts().contains("France"));
		// Typing an empty string clears the filter before the walk down again; tapping a person in
		// the city then opens the tree on that person.
		phone.type("search_box", "").tap("France").tap("Rhone Alpes");
		phone.tap("Grenoble").tap("Martin Lucien");
		assertTrue(phone.screen() instanceof TreeActivity);
		assertTrue(phone.texts().contains("Lucien Martin"));
	}

	@Test
	public void treeAndNameIndexComeBackAfterARotation() throws Exception {
		openDemo();

		// Opens a MyActivityGroup on the last-name list for the demo's row id, outside the tab
		// controller.
		Intent names = new Intent(app(), MyActivityGroup.class).putExtra("IdGen", String.valueOf(demo().getId()))
				.putExtra("ClassActivity", LastNameActivity.class.getName());
		// recreate destroys and rebuilds the activity as a rotation does. The delete item must
		// still know its genealogy, since the confirmation names it.
		MyActivityGroup group = Robolectric.buildActivity(MyActivityGroup.class, names).setup().recreate().get();
		group.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
		assertEquals("Voulez-vous supprimer la généalogie \"Famille Martin\" du mobile ?",
				org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// A genealogy with no individuals, inserted directly, lets the tree's empty case be
		// checked after a recreate.
		Genealogy empty = new Genealogy(app());
		empty.setMyId("60570");
		empty.setIdAccount(demo().getIdAccount());
		empty.insert();
		Intent tree = new Intent(app(), TreeActivity.class).putExtra("IdGen", String.valueOf(empty.getId()));
		Robolectric.buildActivity(TreeActivity.class, tree).setup().recreate();
		assertEquals("Aucune personne est dans cette généalogie",
				org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void citationsOfACoupleWithOneKnownSpouseOrOfALostEventShowAndMail() throws Exception {
		openDemo();
		// Pointing family 203's father at an id the phone does not hold leaves that couple with a
		// single known spouse.
		Family parents = (Family) ObjectBase.getObjectFromAttribut("MYID", "203", app(), Family.class);
		parents.setIdFath("999");
		parents.update();
		// Moves to the mother, then to her father, and opens his detail.
		phone.tapId("mather").tapId("father").tap("Louis Bernard");
		assertTrue(phone.top() instanceof DetailIndividuActivity);
		String cited = null;
		// The citation's wording depends on the event, so it is found by its ending rather than
		// spelled out in full.
		for (String text : phone.texts())
			if (text.endsWith(" de Louise Bernard"))
				cited = text;
		assertNotNull(phone.texts().toString(), cited);
		phone.menu("email");
		Intent send = phone.started.get(phone.started.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		// In the mailed text the citation ends its own line.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(" de Louise Bernard\n"));

		// Once event 528 is deleted, the mail no longer names the cited person, and tapping the
		// citation keeps the same detail on top.
		app().getContentResolver().delete(EventProvider.CONTENT_URI, "MYID=?", new String[] { "528" });
		phone.menu("email");
		send = phone.started.get(phone.started.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).contains("Louise Bernard"));
		Activity detail = phone.top();
		phone.tap(cited);
		assertSame(detail, phone.top());
	}

	@Test
	public void placeEventsComeInPagesOf100() throws Exception {
		openDemo();
		// Builds the place index first (Lieu, Ok, then OK on the format screen) so the city list
		// exists.
		phone.tap("Lieu").tap("Ok").tap("OK");
		Individu lucien = person("113");
		// 150 residence events at place 3 for one person are listed 100 per page. Page one shows
		// only the next button; page two, holding the last 50, shows only the previous one.
		for (int i = 0; i < 150; i++) {
			Event e = new Event(app());
			// The MYIDs are the text 9 followed by i, which keeps them distinct from one another.
			e.setMyId("9" + i);
			e.setIdIndividu(lucien.getId());
			e.setIdGenealogy(demo().getId());
			e.setTitle("RESI");
			e.setTitleShow("Résidence");
			e.setDate(String.valueOf(1910 + i));
			e.setIdLieu("3");
			e.insert();
		}
		phone.tap("France").tap("Rhone Alpes").tap("Grenoble");
		assertTrue(phone.byId("rightB").isShown());
		assertFalse(phone.byId("leftB").isShown());
		phone.tapId("rightB");
		assertTrue(phone.byId("leftB").isShown());
		assertFalse(phone.byId("rightB").isShown());
	}

	@Test
	public void genealogyTabShowsItsFieldsDeCujusAndDeletes() throws Exception {
		openDemo();
		phone.tap("Généalogie");
		List<String> texts = phone.texts();
		assertTrue(texts.contains("Famille Martin (Public)"));
		// The counts match the stored demo: 14 individuals and 5 families.
		assertTrue(texts.contains("Individus: 14, Familles: 5"));
		assertTrue(texts.contains("Personne Principale: Paul Martin"));
		phone.tap("De cujus dans l'arbre");
		assertTrue(phone.screen() instanceof TreeActivity);
		// Deleting from the genealogy tab and validating empties the individuals and returns to
		// the genealogy list, where the demo is offered for download again.
		phone.tap("Généalogie").tap("Supprimer la généalogie").tap("Valider");
		assertEquals(0, count(IndividuProvider.CONTENT_URI, null));
		assertTrue(phone.top() instanceof ListGenActivity);
		assertTrue("listed again, to download", phone.texts().contains("Télécharger"));
	}

	@Test
	public void optionsMenusHoldTheirItemsAndDoWhatTheySay() throws Exception {
		TabBarController tabs = openDemo();
		// Each screen builds its own menu; comparing the exact title lists pins both the items and
		// their order.
		assertEquals("[Introduction, Supprimer la généalogie, Quitter, De cujus]", menuTitles(phone.screen()).toString());
		// De cujus on the redrawn tree brings it back to the root person.
		phone.tapId("father").menu("deCujus");
		assertTrue(phone.texts().contains("Paul Martin"));
		phone.menu("introduction");
		assertTrue(phone.top() instanceof IntroductionActivity);
		// The introduction is finished by hand and the phone settled, so the tab controller is on
		// top again.
		phone.top().finish();
		phone.settle();

		phone.tap("Individus");
		assertEquals("[Introduction, Supprimer la généalogie, Quitter, Rechercher]", menuTitles(phone.screen()).toString());
		phone.menu("search");
		// Rechercher on the last-name list hides its search bar.
		assertFalse(phone.byId("search_layout").isShown());

		phone.tap("Lieu").tap("Ok").tap("OK");
		// Once the place index exists, the place tab adds Format des lieux, which reopens the
		// format screen.
		assertEquals("[Introduction, Supprimer la généalogie, Rechercher, Quitter, Format des lieux]", menuTitles(phone.screen()).toString());
		phone.menu("settings").tap("Ok");
		assertTrue(phone.texts().contains("Exemple de lieu"));

		// Quitter on a tab returns to the genealogy list, and Quitter there returns to the start
		// activity.
		phone.tap("Arbre").menu("quitter");
		assertTrue(phone.top() instanceof ListGenActivity);
		assertEquals("[Introduction, Supprimer le compte, Quitter]", menuTitles(phone.top()).toString());
		phone.menu("quitter");
		assertTrue(phone.top() instanceof GeneatiqueMobileActivity);
	}
}
