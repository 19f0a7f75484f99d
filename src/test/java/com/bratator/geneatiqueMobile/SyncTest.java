/*
 * Tests of the app working with its web service: installing the demonstration, logging in,
 * listing, downloading and syncing genealogies, batching, and ending on failure. They also cover
 * the XML handlers for account and genealogy documents. The SyncServer lists of accounts,
 * genealogies and persons are changed before or during a test to shape the answers.
 * SyncServer.requests records every request in order with its servlet and parameters, and the
 * requests helper filters that record. Some tests skip the screens and feed an XML string straight
 * to a handler, or an HTTP response straight to a download callback.
 */
package com.bratator.geneatiqueMobile;

import static org.junit.Assert.*;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.bratator.geneatiqueMobile.Class.Account;
import com.bratator.geneatiqueMobile.Class.AccountProvider;
import com.bratator.geneatiqueMobile.Class.BaseProvider;
import com.bratator.geneatiqueMobile.Class.EventProvider;
import com.bratator.geneatiqueMobile.Class.FamilyProvider;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.GenealogyProvider;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.IndividuProvider;
import com.bratator.geneatiqueMobile.Class.LastName;
import com.bratator.geneatiqueMobile.Class.NoteIndividuProvider;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Class.PersonCiteProvider;
import com.bratator.geneatiqueMobile.Class.SourceEventProvider;
import com.bratator.geneatiqueMobile.Parser.DataParserHandler;
import com.bratator.geneatiqueMobile.Parser.GenealogyParserHandler;
import com.bratator.geneatiqueMobile.Utile.ThreadDownload;
import com.bratator.geneatiqueMobile.host.AppTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;

import org.xml.sax.helpers.DefaultHandler;

import syncserver.SyncServer;

/** Jobs 4, 5, 7, 8, 9, 12 (refresh) and 20 (refresh, sync): the app with its web service. */
public class SyncTest extends AppTest {

	/**
	 * Looks a genealogy up by its server id stored as MYID; it returns null once the phone has
	 * deleted that genealogy.
	 */
	private Genealogy gen(String myId) {
		return (Genealogy) ObjectBase.getObjectFromAttribut("MYID", myId, app(), Genealogy.class);
	}

	/**
	 * Counts the rows of the given table that belong to the genealogy, matching on its local row
	 * id.
	 */
	private int inGen(android.net.Uri uri, String myId) {
		return count(uri, "IDGENEALOGY=?", String.valueOf(gen(myId).getId()));
	}

	/**
	 * Keeps, in their recorded order, the requests to servlet whose Type parameter equals type; a
	 * null type keeps them all.
	 */
	private List<Map<String, String>> requests(String servlet, String type) {
		List<Map<String, String>> rs = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : SyncServer.requests)
			if (r.get("servlet").equals(servlet) && (type == null || type.equals(r.get("Type"))))
				rs.add(r);
		return rs;
	}

	private void login(String login, String password) throws Exception {
		openAccounts();
		phone.tap("Connexion").type("txtUname", login).type("txtPwd", password).tap("Se connecter");
	}

	private static void parse(String xml, DefaultHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
	}

	@Test
	public void demoInstallsTheWholeGenealogyAndOpensItsList() throws Exception {
		installDemo();
		assertTrue(phone.top() instanceof ListGenActivity);
		assertTrue(gen("60573").getComplet());
		assertEquals(14, inGen(IndividuProvider.CONTENT_URI, "60573"));
		assertEquals(5, inGen(FamilyProvider.CONTENT_URI, "60573"));
		assertEquals(28, inGen(EventProvider.CONTENT_URI, "60573"));
		LastName martin = (LastName) ObjectBase.getObjectFromAttribut("TITLE", "Martin", app(), LastName.class);
		assertEquals(7, martin.getCount());
		assertTrue(new File(app().getExternalFilesDir(null), "1/PLA_60573").isDirectory());
		phone.back();
		assertEquals("Démonstration(Installée)", ((ListView) phone.top().findViewById(R.id.listView1)).getItemAtPosition(1));
	}

	/**
	 * The toast shown when a download or a login ends in failure.
	 */
	private static final String FAILED = "Le téléchargement a échoué ! Veuillez ré-essayer ultérieurement...";

	@Test
	public void aFailedStepEndsTheDownloadWithAMessageAndRollsItsBatchBack() throws Exception {
		SyncServer.Person p = new SyncServer.Person();
		// A person with an empty sex is served with the demo, and with it the install is expected
		// to fail part way.
		p.id = "120"; p.gen = "60573"; p.first = "Sans"; p.last = "Sexe"; p.sex = ""; p.contemporain = "false"; p.parents = "";
		SyncServer.persons.add(p);
		installDemo();
		assertTrue(phone.top() instanceof GeneatiqueMobileActivity);
		assertNull("progress dialog closed", phone.dialog());
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		// The batch holding that person is rolled back, so no individual of the demo remains.
		assertEquals(0, inGen(IndividuProvider.CONTENT_URI, "60573"));
		phone.back();
		assertFalse("back is no longer swallowed", phone.top() instanceof GeneatiqueMobileActivity);
	}

	@Test
	public void aLoginTheServerFailsToAnswerEndsWithAMessage() throws Exception {
		SyncServer.accounts.add(0, new SyncServer.Account()); // its missing login makes the server fail
		login("jean.dupont@example.org", "secret");
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(AccountProvider.CONTENT_URI, null));
		phone.back();
		assertFalse("back is no longer swallowed", phone.top() instanceof GeneatiqueMobileActivity);
	}

	@Test
	public void aGenealogyWithoutIndividualsIsPassedOver() throws Exception {
		SyncServer.Gen empty = new SyncServer.Gen();
		// Served ahead of the demo, so the install meets the empty genealogy first and must still
		// go on to complete the demo.
		empty.id = "60570"; empty.account = "1"; empty.title = "Vide"; empty.status = "1";
		empty.created = "2012-07-01"; empty.modified = "2012-07-01 12:00:00"; empty.cujus = "";
		SyncServer.gens.add(0, empty);
		installDemo();
		assertTrue(phone.top() instanceof ListGenActivity);
		assertTrue(gen("60573").getComplet());
	}

	/**
	 * Receives the download's outcome; done is set only by multipartFinishied, which lets the test
	 * tell a finished download from a failed one.
	 */
	public static class Receiver {
		public ThreadDownload done;
		public void multipartFinishied(ThreadDownload threadDL) { done = threadDL; }
		public void httpClientFailed(ThreadDownload threadDL) { }
	}

	@Test
	public void aFileAnsweredWithoutItsLengthIsStillSaved() throws Exception {
		// Port 0 takes any free port. A response length of 0 makes the JDK server send a chunked
		// body without Content-Length, here three bytes.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> { ex.sendResponseHeaders(200, 0); ex.getResponseBody().write(new byte[] { 1, 2, 3 }); ex.close(); });
		chunked.start();
		Receiver receiver = new Receiver();
		ThreadDownload td = new ThreadDownload(receiver, new MultipartEntity(), "http://127.0.0.1:" + chunked.getAddress().getPort() + "/");
		td.destinationFile = new File(app().getExternalFilesDir(null), "Data.zip").getPath();
		// run is called on the test thread, so the file is complete when it returns.
		td.run();
		chunked.stop(0);
		assertSame(td, receiver.done);
		assertEquals(3, new File(td.destinationFile).length());
	}

	@Test
	public void individualsAndFamiliesComeInBatchesOf500() throws Exception {
		// 1000 extra persons plus the demo's 14 make 1014, fetched 500 at a time: Min 0 with Max
		// 500, then 500/500, then 1000 with the last 14.
		for (int i = 0; i < 1000; i++) {
			SyncServer.Person p = new SyncServer.Person();
			p.id = String.valueOf(10000 + i);
			p.gen = "60573";
			p.first = "Enfant" + i;
			p.last = "Masse";
			p.sex = "1";
			p.contemporain = "false";
			p.parents = "";
			SyncServer.persons.add(p);
		}
		installDemo();
		List<Map<String, String>> batches = requests("IphoneXmlNext", "ForDLIndiv");
		assertEquals(3, batches.size());
		assertEquals("0/500 500/500 1000/14", batches.get(0).get("Min") + "/" + batches.get(0).get("Max") + " "
				+ batches.get(1).get("Min") + "/" + batches.get(1).get("Max") + " "
				+ batches.get(2).get("Min") + "/" + batches.get(2).get("Max"));
		// Families are fetched from offset 0 as well.
		assertEquals("0", requests("IphoneXmlNext", "ForDLFam").get(0).get("Min"));
		assertEquals(1014, inGen(IndividuProvider.CONTENT_URI, "60573"));
	}

	@Test
	public void loginStoresTheAccountAndAWrongPasswordStoresNothing() throws Exception {
		// A wrong password stores no account and stays on the start screen; the same form with the
		// right password then logs in.
		login("jean.dupont@example.org", "wrong");
		assertEquals(0, count(AccountProvider.CONTENT_URI, null));
		assertTrue(phone.top() instanceof GeneatiqueMobileActivity);

		phone.type("txtPwd", "secret").tap("Se connecter");
		assertTrue(phone.top() instanceof ListGenActivity);
		assertEquals(1, count(AccountProvider.CONTENT_URI, "EMAIL=?", "jean.dupont@example.org"));
		// The login also stores the account's two genealogies.
		assertEquals(2, count(GenealogyProvider.CONTENT_URI, null));
	}

	@Test
	public void listShowsEachGenealogyAndDropsThoseTheServerNoLongerLists() throws Exception {
		login("jean.dupont@example.org", "secret");
		List<String> texts = phone.texts();
		assertTrue(texts.contains("Dupont de Paris (Privée)"));
		assertTrue(texts.contains("Leroy d'Anjou (Public)"));
		assertTrue(texts.contains("Télécharger"));

		// Once removed from the server, the genealogy is dropped from the phone when the list
		// screen pauses, resumes and reloads.
		SyncServer.gens.remove(SyncServer.gen("70002"));
		phone.stack.get(phone.stack.size() - 1).pause().resume();
		phone.settle();
		assertNull(gen("70002"));
		assertFalse(phone.texts().contains("Leroy d'Anjou (Public)"));
	}

	@Test
	public void downloadImportsTheExportAndASyncUpdatesIt() throws Exception {
		login("jean.dupont@example.org", "secret");
		// Download, confirmed with Oui, ends on the tab controller of the downloaded genealogy.
		phone.tap("Télécharger").tap("Oui");
		assertTrue(phone.top() instanceof TabBarController);
		assertEquals(4, inGen(IndividuProvider.CONTENT_URI, "70001"));
		assertEquals(2, count(NoteIndividuProvider.CONTENT_URI, null));
		LastName dupont = (LastName) ObjectBase.getObjectFromAttribut("TITLE", "Dupont", app(), LastName.class);
		assertEquals(3, dupont.getCount());
		// the export was polled until TERMINE, then downloaded, then the sync was ended
		List<Map<String, String>> asked = SyncServer.requests;
		// Position of the download among all recorded requests, against which the status polls and
		// SynFin are placed.
		int download = asked.indexOf(requests("DownloadXmlZip", null).get(0));
		assertEquals(2, requests("StatSynchro", null).size());
		assertTrue(asked.indexOf(requests("StatSynchro", null).get(1)) < download);
		assertTrue(asked.indexOf(requests("SynFin", null).get(0)) > download);

		// The server now loses one person, renames another and moves the genealogy's modified time
		// forward, so the list marks the genealogy out of date.
		SyncServer.deletePerson("304");
		SyncServer.persons.get(SyncServer.persons.indexOf(personOnServer("303"))).first = "André-Louis";
		SyncServer.gen("70001").modified = "2013-01-02 08:00:00";
		// Finishing the tab controller returns to the list, which refreshes from the server.
		phone.top().finish();
		phone.settle();
		assertTrue(gen("70001").getNeedUD());
		// Syncing clears the flag, removes the deleted person, takes the new first name, and
		// lowers the last name's count from 3 to 2.
		phone.tap("Synchroniser").tap("Oui");
		assertFalse(gen("70001").getNeedUD());
		assertEquals(3, inGen(IndividuProvider.CONTENT_URI, "70001"));
		assertEquals("André-Louis", ((Individu) ObjectBase.getObjectFromAttribut("MYID", "303", app(), Individu.class)).getNameF());
		dupont = (LastName) ObjectBase.getObjectFromAttribut("TITLE", "Dupont", app(), LastName.class);
		assertEquals(2, dupont.getCount());
	}

	private static SyncServer.Person personOnServer(String id) {
		for (SyncServer.Person p : SyncServer.persons)
			if (p.id.equals(id))
				return p;
		return null;
	}

	@Test
	public void deletingTheAccountRemovesItsGenealogiesAndFolder() throws Exception {
		installDemo();
		// Deleting the account from the list removes its row, its genealogies, their individuals,
		// and the folder named 1 under the external files folder.
		phone.tapId("delete").tap("Valider");
		assertEquals(0, count(AccountProvider.CONTENT_URI, null));
		assertEquals(0, count(GenealogyProvider.CONTENT_URI, null));
		assertEquals(0, count(IndividuProvider.CONTENT_URI, null));
		assertFalse(new File(app().getExternalFilesDir(null), "1").exists());
		assertTrue(phone.top() instanceof GeneatiqueMobileActivity);
	}

	@Test
	public void openingADetailFetchesThePersonsSourcesAndCitedPersons() throws Exception {
		openDemo();
		// No source is stored before the detail opens; opening it fetches source 602 and two cited
		// persons.
		assertEquals(0, count(SourceEventProvider.CONTENT_URI, null));
		phone.tap("Paul Martin");
		assertTrue(phone.top() instanceof DetailIndividuActivity);
		assertEquals(1, count(SourceEventProvider.CONTENT_URI, "MYID=?", "602"));
		assertEquals(2, count(PersonCiteProvider.CONTENT_URI, null));
		assertTrue(phone.texts().contains("Profession"));
	}

	@Test
	public void aRefreshThatFailsEndsItsTransaction() throws Exception {
		openDemo();
		phone.tap("Paul Martin");
		final DetailIndividuActivity detail = (DetailIndividuActivity) phone.top();
		// An array, so the lambda can store a result that the test thread reads after join.
		final boolean[] open = { true };
		// Runs on a worker thread because a database transaction belongs to the thread that began
		// it; inTransaction is asked on the same thread that handled the answer.
		Thread worker = new Thread(() -> {
			ThreadDownload answer = new ThreadDownload(detail, new ArrayList<BasicNameValuePair>(), "");
			answer.response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
			// a family this phone does not hold
			answer.response.setEntity(new StringEntity("<InfoGroup><InfoRec Type=\"Fam\" IdType=\"206\" Id=\"532\"/></InfoGroup>", "UTF-8"));
			// Handles an answer naming family 532, which the phone does not hold; the handler must
			// still end the transaction it opened.
			detail.httpClientFinishied(answer);
			SQLiteDatabase db = BaseProvider.dbHelper.getDBWriter();
			open[0] = db.inTransaction();
			// Ends any transaction left open, so the writer stays usable for later tests even when
			// this one fails.
			if (open[0])
				db.endTransaction();
		});
		worker.start();
		worker.join();
		assertFalse(open[0]);
	}

	@Test
	public void genealogyTabInstallsNewGenealogiesAndSyncsWhenOutOfDate() throws Exception {
		// A second genealogy for account 1 takes over served person 111, so it holds exactly one
		// individual.
		SyncServer.Gen added = new SyncServer.Gen();
		added.id = "60574";
		added.account = "1";
		added.title = "Branche Lambert";
		added.status = "1";
		added.created = "2012-07-01";
		added.modified = "2012-07-01 12:00:00";
		added.cujus = "111";
		SyncServer.gens.add(added);
		personOnServer("111").gen = "60574";
		openDemo();
		// Opening the genealogy tab installs the genealogy that the server has and the phone
		// lacks.
		phone.tap("Généalogie");
		assertEquals(1, inGen(IndividuProvider.CONTENT_URI, "60574"));

		// Moving the demo's modified time forward on the server marks it out of date when the tab
		// is opened again. Synchroniser then clears the mark and brings in note 801.
		SyncServer.gen("60573").modified = "2013-01-02 08:00:00";
		phone.tap("Arbre").tap("Généalogie");
		assertTrue(gen("60573").getNeedUD());
		phone.tap("Synchroniser");
		assertFalse(gen("60573").getNeedUD());
		assertEquals(1, count(NoteIndividuProvider.CONTENT_URI, "MYID=?", "801"));
	}

	@Test
	public void accountDocumentMarksChangedGenealogiesAndDeletesOnlyWhenAsked() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		String doc = "<Account Id=\"7\"><Account_name>a@example.org</Account_name>"
				+ "<GenealogieRec Id=\"1\"><GenName>A</GenName><Modified>2012-01-01 10:00:00</Modified></GenealogieRec>"
				+ "<GenealogieRec Id=\"2\"><GenName>B</GenName><Modified>2012-01-01 10:00:00</Modified></GenealogieRec></Account>";
		// With false, genealogies missing from the document are kept; with true, as below, they
		// are deleted.
		GenealogyParserHandler first = new GenealogyParserHandler(act, false);
		parse(doc, first);
		// Both genealogies are new, so both are listed to be added, and a first insert is not
		// marked out of date.
		assertEquals(2, first.getArrayNeeDAdd().size());
		assertFalse(gen("1").getNeedUD());

		GenealogyParserHandler same = new GenealogyParserHandler(act, false);
		parse(doc.replace("<GenealogieRec Id=\"2\">", "<GenealogieRec Id=\"2\"><Source>9</Source>"), same);
		// Parsing the same document again adds nothing and leaves the flag clear, even with an
		// extra Source element.
		assertEquals(0, same.getArrayNeeDAdd().size());
		assertFalse(gen("1").getNeedUD());

		// Only the first genealogy's modified time changes, and the second genealogy is cut out of
		// the document.
		String changed = doc.replaceFirst("2012-01-01 10:00:00", "2012-02-01 10:00:00");
		String withoutSecond = changed.substring(0, changed.indexOf("<GenealogieRec Id=\"2\">")) + "</Account>";
		parse(withoutSecond, new GenealogyParserHandler(act, false));
		assertTrue(gen("1").getNeedUD());
		assertNotNull("kept without needDel", gen("2"));
		parse(withoutSecond, new GenealogyParserHandler(act, true));
		assertNull(gen("2"));

		GenealogyParserHandler error = new GenealogyParserHandler(act, false);
		// An error document sets the error flag and yields no account.
		parse("<Result><ErroInfo>x</ErroInfo></Result>", error);
		assertTrue(error.getErro());
		assertNull(error.getAccount());
	}

	@Test
	public void fullImportInsertsEveryPersonWhileSyncMatchesThemById() throws Exception {
		Account account = new Account(app());
		account.setMyId("2");
		account.setEmail("jean.dupont@example.org");
		account.insert();
		Genealogy genealogy = new Genealogy(app());
		genealogy.setMyId("70002");
		genealogy.setIdAccount(account.getId());
		genealogy.insert();
		String doc = "<Genealogie IDgen=\"70002\" lastModif=\"2012-06-02 10:15:00\" IDCujusGW=\"313\">"
				+ "<TableauChamps><TagEven><LibelleChamps>Naissance</LibelleChamps><LibelleEcran>Naissance</LibelleEcran>"
				+ "<TypeChamps>1</TypeChamps><Repetable>Non</Repetable><TagGedCom1>BIRT</TagGedCom1></TagEven></TableauChamps>"
				+ "<IndividualRec><idPerME>313</idPerME><Nom>Leroy</Nom><Prenom>Georges</Prenom><Sex value=\"1\"/>"
				+ "<EvenementsPersonne><Event><idEveME>553</idEveME><LibelleChamps>Naissance</LibelleChamps>"
				+ "<Date AttributDate=\"ABT\">1900</Date><NoteEvenement><ContenuTXT></ContenuTXT></NoteEvenement>"
				+ "<AllowModif>1</AllowModif></Event></EvenementsPersonne></IndividualRec></Genealogie>";
		// The same tags map is passed to every parse below, including the later documents that
		// have no TableauChamps section.
		HashMap<String, HashMap<String, String>> tags = new HashMap<String, HashMap<String, String>>();
		// With false, the import is full: parsing the same document twice inserts its person
		// twice.
		parse(doc, new DataParserHandler(app(), tags, null, false));
		parse(doc, new DataParserHandler(app(), tags, null, false));
		assertEquals(2, inGen(IndividuProvider.CONTENT_URI, "70002"));
		// The genealogy stays incomplete because the document carries no isComplet attribute.
		assertFalse("a full import leaves the genealogy complete only when told", gen("70002").getComplet());

		// With true, the person is matched by id and updated rather than added, and isComplet=true
		// marks the genealogy complete.
		parse(doc.replace("isComplet", "x").replace("IDgen=\"70002\"", "IDgen=\"70002\" isComplet=\"true\""),
				new DataParserHandler(app(), tags, null, true));
		assertEquals(2, inGen(IndividuProvider.CONTENT_URI, "70002"));
		assertTrue(gen("70002").getComplet());
		Individu georges = (Individu) ObjectBase.getObjectFromAttribut("MYID", "313", app(), Individu.class);
		// The ABT date attribute is prefixed to the year, and the label Naissance is mapped to the
		// BIRT tag given in TableauChamps.
		assertEquals("ABT 1900", georges.getEventB().getDate());
		assertEquals("BIRT", georges.getEventB().getTitle());

		// a couple event comes under each spouse; its source is stored once
		String couple = "<Conjoint idFamME=\"411\" IDconjointME=\"%s\"><EvenementsCouple><Event><idEveME>554</idEveME>"
				+ "<Sources><Source idSourceME=\"606\"><Type>Acte</Type><Description>Mariage</Description></Source></Sources>"
				+ "</Event></EvenementsCouple></Conjoint>";
		// Each spouse's record holds the same Conjoint block for family 411 and event 554, naming
		// the other spouse.
		parse("<Genealogie IDgen=\"70002\" lastModif=\"2012-06-02 10:15:00\">"
				+ "<IndividualRec><idPerME>311</idPerME><Nom>Leroy</Nom><Prenom>Victor</Prenom><Sex value=\"1\"/>"
				+ String.format(couple, "312") + "</IndividualRec>"
				+ "<IndividualRec><idPerME>312</idPerME><Nom>Petit</Nom><Prenom>Rose</Prenom><Sex value=\"2\"/>"
				+ String.format(couple, "311") + "</IndividualRec></Genealogie>", new DataParserHandler(app(), tags, null, false));
		assertEquals(1, count(SourceEventProvider.CONTENT_URI, "MYID=?", "606"));
	}
}
