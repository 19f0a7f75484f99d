/*
 * Tests of the rules the browsing screens rely on. They cover how Event reads date strings and
 * orders events, and how individuals order their children and report their year span. They also
 * cover how SectionAdapter maps flat positions to sections, how MyUtil pads and splits place
 * strings, and how the place and individual XML handlers build areas and last names. Rows are
 * written straight into the database through the model classes. The handlers are fed short XML
 * strings through parse, with 42 as the idGen of the genealogy that genealogy() inserts.
 */
package com.bratator.geneatiqueMobile;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bratator.geneatiqueMobile.Adapter.SectionAdapter;
import com.bratator.geneatiqueMobile.Class.Account;
import com.bratator.geneatiqueMobile.Class.Area;
import com.bratator.geneatiqueMobile.Class.AreaProvider;
import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Family;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.LastName;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Parser.IndividuParserHandler;
import com.bratator.geneatiqueMobile.Parser.PlaceParserHandler;
import com.bratator.geneatiqueMobile.Utile.CellIndex;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.host.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The rules the browsing jobs rest on: dates and event order, children and years, sections,
 * places, last names.
 */
public class RulesTest extends AppTest {

	/**
	 * An unsaved event holding only a tag and a date, which is enough for date reading and
	 * sorting.
	 */
	private Event event(String tag, String date) {
		Event e = new Event(app());
		e.setTitle(tag);
		e.setDate(date);
		return e;
	}

	/**
	 * Inserts an account and the genealogy with MYID 42. The XML documents below name that
	 * genealogy by idGen, so they need this row first.
	 */
	private Genealogy genealogy() {
		Account account = new Account(app());
		account.setMyId("5");
		account.setEmail("a@example.org");
		account.insert();
		Genealogy gen = new Genealogy(app());
		gen.setMyId("42");
		gen.setIdAccount(account.getId());
		gen.insert();
		return gen;
	}

	/**
	 * Namespace-aware SAX parse of the string's UTF-8 bytes, so accented names reach the handler
	 * intact.
	 */
	private static void parse(String xml, DefaultHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
	}

	@Test
	public void datesReadDaysRangesAndMarkersAndEventsSortByTagThenDate() {
		Event e = event("OCCU", "");
		// A year alone reads as the first of January, and a 00 day and month as missing, so all
		// three forms give the same value.
		assertEquals(e.getMyDate("01/01/1850"), e.getMyDate("1850"));
		assertEquals(e.getMyDate("00/00/1850"), e.getMyDate("1850"));
		assertEquals("a range counts as its later year", e.getMyDate("1860"), e.getMyDate("1850/1860"));
		// The markers shift by one year: >1948 is one more than 1948, and <1948 one less.
		assertEquals(e.getMyDate("1948") + 1, e.getMyDate(">1948"));
		assertEquals(e.getMyDate("1948") - 1, e.getMyDate("<1948"));
		// A date made of dots reads as today, so it is later than any past year.
		assertTrue("an empty date is today", e.getMyDate("....") > e.getMyDate("2000"));

		List<Event> events = new ArrayList<Event>(Arrays.asList(event("BURI", "1900"), event("RESI", ""),
				event("DEAT", "1890"), event("OCCU", "1880"), event("CHR", "1851"), event("RESI", "<1880"), event("BIRT", "1850")));
		// Sorting uses Event's own ordering: birth and christening first, death and burial last,
		// the rest by date. RESI<1880 (read as 1879) precedes OCCU1880, and the undated RESI
		// counts as today yet still comes before the death.
		Collections.sort(events);
		StringBuilder order = new StringBuilder();
		for (Event ev : events)
			order.append(ev.getTitle()).append(ev.getDate()).append(' ');
		assertEquals("BIRT1850 CHR1851 RESI<1880 OCCU1880 RESI DEAT1890 BURI1900 ", order.toString());
	}

	/**
	 * Inserts an individual belonging to the family with MYID family, then a linked birth and
	 * death event for each date that is not null.
	 */
	private Individu person(Genealogy gen, String myId, String family, String birth, String death) {
		Individu p = new Individu(app());
		p.setMyId(myId);
		p.setIdGenealogy(gen.getId());
		p.setIdFam(family);
		p.insert();
		String[][] events = { { "BIRT", birth }, { "DEAT", death } };
		for (String[] tagDate : events)
			if (tagDate[1] != null) {
				Event e = event(tagDate[0], tagDate[1]);
				e.setIdIndividu(p.getId());
				e.insert();
			}
		return p;
	}

	/**
	 * Father and mother are given as individual MYIDs, not row ids.
	 */
	private void family(Genealogy gen, String myId, String father, String mother) {
		Family f = new Family(app());
		f.setMyId(myId);
		f.setIdGenealogy(gen.getId());
		f.setIdFath(father);
		f.setIdMath(mother);
		f.insert();
	}

	@Test
	public void childrenSortByBirthAcrossFamiliesAndYearsComeFromBirthAndDeath() {
		Genealogy gen = genealogy();
		// Person 1 is the father in both F1 and F2, and his children are spread over the two
		// families to check that getChildren merges them.
		Individu father = person(gen, "1", "", "ABT 1840", "1910-05-02");
		family(gen, "F1", "1", "2");
		family(gen, "F2", "1", "3");
		person(gen, "10", "F2", "1880", null);
		person(gen, "11", "F1", "1875", null);
		Individu twelve = person(gen, "12", "F1", null, null);
		person(gen, "13", "F2", "12/03/1875", null);
		StringBuilder order = new StringBuilder();
		for (Individu child : father.getChildren())
			order.append(child.getMyId()).append(' ');
		// Expected order by birth: 11 (1875, read as 01/01/1875), then 13 (12/03/1875), then 10
		// (1880), and last 12, who has no birth.
		assertEquals("11 13 10 12 ", order.toString());
		Individu noBirth = person(gen, "14", "F1", null, null);
		// Two children without a birth compare equal, as do two families without a marriage.
		assertEquals("no birth on either side", 0, noBirth.compareTo(twelve));
		Family f1 = (Family) ObjectBase.getObjectFromAttribut("MYID", "F1", app(), Family.class);
		Family f2 = (Family) ObjectBase.getObjectFromAttribut("MYID", "F2", app(), Family.class);
		assertEquals("no marriage on either side", 0, f1.compareTo(f2));
		// The year span comes from birth and death, dropping the ABT prefix and the month and day
		// of the ISO date: 1840 and 1910.
		assertEquals("1840", father.getYears().get("Min"));
		assertEquals("1910", father.getYears().get("Max"));
	}

	@Test
	public void sectionPositionsCountOneHeaderPerSection() {
		// Sections of 2 and 3 rows give 7 positions. Position 0 is header S0, 1 and 2 are rows 0/0
		// and 0/1, 3 is header S1, and 4 to 6 are rows 1/0 to 1/2. Headers are not enabled.
		final int[] rows = { 2, 3 };
		SectionAdapter adapter = new SectionAdapter(app()) {
			public String nameSection(int section) { return "S" + section; }
			public int countSection() { return rows.length; }
			public int countRowInSection(int section) { return rows[section]; }
			public Object getItemIndex(CellIndex index) { return index.section + "/" + index.row; }
			public View getViewIndex(CellIndex index, View convertView, ViewGroup parent) { return null; }
		};
		assertEquals(7, adapter.getCount());
		assertEquals("0/1", adapter.getItem(2));
		assertEquals("1/0", adapter.getItem(4));
		assertEquals("1/2", adapter.getItem(6));
		assertFalse(adapter.isEnabled(3));
		assertTrue(adapter.isEnabled(4));
	}

	@Test
	public void placeHelpersPadSplitAndFindTheCity() {
		// A place with fewer than six parts is padded in front with empty parts, keeping its own
		// separator: three parts get three leading blanks.
		assertEquals(", , , Lyon, 69001, France", MyUtil.NormalizePlace("Lyon, 69001, France"));
		assertEquals("; ; ; Lyon; 69001; France", MyUtil.NormalizePlace("Lyon; 69001; France"));
		// In a six-part place the city is the second part.
		assertEquals("Lyon", MyUtil.CityFromPlace(", Lyon, 69001, Rhône, Rhône-Alpes, France"));
		ArrayList<String> address = MyUtil.ArrayFromPlace("12 rue Neuve, Lyon, 69001, Rhône, Rhône-Alpes, France");
		// RemoveAdrSup drops the leading street part of the six-part list, leaving the five parts
		// from city to country.
		MyUtil.RemoveAdrSup(address);
		assertEquals("[Lyon, 69001, Rhône, Rhône-Alpes, France]", address.toString());
		// With its last argument true, startsWith ignores case and accents, and a null name never
		// matches.
		assertTrue(MyUtil.startsWith("Émile", "em", true));
		assertFalse("a person without first name", MyUtil.startsWith(null, "em", true));
		// SubTitleNameL drops the leading de la and strips accents from the name.
		assertEquals("Fontaine", MyUtil.SubTitleNameL("de la Fontaine"));
		assertEquals("Lefevre", MyUtil.SubTitleNameL("Lefèvre"));
	}

	@Test
	public void placeIndexSkipsEmptyOrNumericPlacesAndNamesBlanksInconnu() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		genealogy();
		// Six categories, one for each comma-separated part of a place.
		ArrayList<String> cates = new ArrayList<String>(Arrays.asList("Lieu dit", "Commune", "Code", "Département", "Région", "Pays"));
		parse("<PlaGroup idGen=\"42\" count=\"5\">"
				+ "<PlaceRec>, Lyon, 69001, Rhône, Rhône-Alpes, France</PlaceRec><idLieu>1</idLieu>"
				+ "<PlaceRec>, Villeurbanne, 69100, Rhône, Rhône-Alpes, France</PlaceRec><idLieu>2</idLieu>"
				+ "<PlaceRec>, , , , , </PlaceRec><idLieu>3</idLieu>"
				+ "<PlaceRec>, 1234, , Rhône, Rhône-Alpes, France</PlaceRec><idLieu>4</idLieu>"
				+ "<PlaceRec>, Liège, 4000, Liège, , Belgique</PlaceRec><idLieu>5</idLieu></PlaGroup>",
				new PlaceParserHandler(cates, act));
		// Of the five places, the blank one and the one whose city is a number are skipped. That
		// leaves two areas: one shared by the two French cities and one for Liège.
		assertEquals(2, count(AreaProvider.CONTENT_URI, null));
		Area belgium = (Area) ObjectBase.getObjectFromAttribut("COUNTRY", "Belgique", app(), Area.class);
		// Liège's blank region gives its area the name MyUtil.UNKNOW.
		assertEquals(MyUtil.UNKNOW, belgium.getArea());
		// Two places, Lyon and Villeurbanne, lie outside the Belgian area.
		assertEquals(2, count(com.bratator.geneatiqueMobile.Class.PlaceProvider.CONTENT_URI, "IDAREA<>?", String.valueOf(belgium.getId())));
	}

	@Test
	public void lastNamesCountTheirPeopleAndWidenTheirYears() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		genealogy();
		// Template for one individual with a birth and a death event; the event ids are E or F
		// followed by the person id, so they never clash.
		String person = "<IndividualRec Id=\"%s\"><NamePart Type=\"first name\">P</NamePart><NamePart Type=\"last name\">%s</NamePart>"
				+ "<Sex>1</Sex><Event><IE>E%s</IE><NE>BIRT</NE><DE>%s</DE></Event><Event><IE>F%s</IE><NE>DEAT</NE><DE>%s</DE></Event></IndividualRec>";
		// Martin and martin count as one last name. The second parse adds person 4 to that
		// existing row rather than creating a new one, giving a count of 3.
		parse("<IndivGroup idGen=\"42\">" + String.format(person, "1", "Martin", "1", "1850", "1", "1900")
				+ String.format(person, "2", "martin", "2", "12/03/1820", "2", "1880")
				+ String.format(person, "3", "Durand", "3", "....", "3", "....") + "</IndivGroup>", new IndividuParserHandler(act));
		parse("<IndivGroup idGen=\"42\">" + String.format(person, "4", "Martin", "4", "1870", "4", "1930") + "</IndivGroup>",
				new IndividuParserHandler(act));
		LastName martin = (LastName) ObjectBase.getObjectFromAttribut("TITLE", "Martin", app(), LastName.class);
		assertEquals(3, martin.getCount());
		// The year range widens over all three people: 12/03/1820 gives the minimum 1820, and the
		// later parse's death in 1930 gives the maximum.
		assertEquals(1820, martin.getYearMin());
		assertEquals(1930, martin.getYearMax());
		LastName durand = (LastName) ObjectBase.getObjectFromAttribut("TITLE", "Durand", app(), LastName.class);
		assertEquals(1, durand.getCount());
		// Durand has only dotted dates, so its minimum year is MyUtil.LASTNAMEMIN.
		assertEquals(MyUtil.LASTNAMEMIN, durand.getYearMin());
	}
}
