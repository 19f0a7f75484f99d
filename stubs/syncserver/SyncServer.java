// Stand-in for the app's genealogy web service (its servlets under /genealogie/Servlet/), which
// can't be had here. It answers every request the app sends (shared/SERVER.md) on port 80 of this
// machine, computing each answer from the request and from its own small data set,
// stubs/syncserver/data.txt. The code's host names reach it through the hosts file stubs/hosts.
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * All data lives in static lists shared by the server's handler thread and the test thread. start,
 * reset, deletePerson and the request switch in handle hold the class lock, so a change made
 * through them does not land midway through an answer.
 */
public class SyncServer {
	public static final File DATA = new File("stubs/syncserver/data.txt");
	/**
	 * Each entry pairs a GEDCOM tag with its French label. label() maps a tag through this table,
	 * and the export's field table lists the tags in this order.
	 */
	private static final String[][] TAGS = { { "BIRT", "Naissance" }, { "CHR", "Baptême" },
			{ "DEAT", "Décès" }, { "BURI", "Inhumation" }, { "OCCU", "Profession" },
			{ "RESI", "Résidence" }, { "MARR", "Mariage" } };
	/** Events sent with the individuals in the light download (ForDLIndiv). */
	private static final String VITAL = "BIRT CHR DEAT BURI";

	public static class Account { public String id, login, password; }
	/**
	 * deleted gathers the person ids removed by deletePerson; the first export file lists them,
	 * and SynFin empties the list.
	 */
	public static class Gen { public String id, account, title, status, created, modified, cujus;
		public List<String> deleted = new ArrayList<String>(); }
	/**
	 * parents holds the id of the Family the person is a child of, or an empty string.
	 */
	public static class Person { public String id, gen, first, last, sex, contemporain, parents; }
	public static class Family { public String id, gen, father, mother; }
	/**
	 * owner is a Person id or a Family id, since events of both are looked up by it.
	 */
	public static class Event { public String id, owner, tag, dateAttribute, date, place, lieuDit, data, note, priority; }
	public static class Note { public String id, person, category, text; }
	public static class Source { public String id, event, type, description; }
	public static class Cite { public String id, event, person, qualite, parente; }

	public static final List<Account> accounts = new ArrayList<Account>();
	public static final List<Gen> gens = new ArrayList<Gen>();
	/**
	 * Maps a place id to its name; an event whose place id is missing here is sent with an empty
	 * name.
	 */
	public static final Map<String, String> places = new HashMap<String, String>();
	public static final List<Person> persons = new ArrayList<Person>();
	public static final List<Family> families = new ArrayList<Family>();
	public static final List<Event> events = new ArrayList<Event>();
	public static final List<Note> notes = new ArrayList<Note>();
	public static final List<Source> sources = new ArrayList<Source>();
	public static final List<Cite> cites = new ArrayList<Cite>();
	/** Exports being prepared, per device: genealogy id and the number of status polls seen. */
	private static final Map<String, String[]> exports = new HashMap<String, String[]>();
	/** Every request received: its servlet under "servlet", then its form fields. */
	public static final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
	private static HttpServer server;

	/** Starts the server once per JVM and loads the data set afresh. */
	public static synchronized void start() throws IOException {
		// The data is reloaded before the check, so every call, not only the first, restores the
		// data set.
		reset();
		if (server != null)
			return;
		// If the bind fails, create throws before server is set, so a later start tries again.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		// Every path under this prefix reaches handle, which takes the rest of the path as the
		// servlet name.
		server.createContext("/genealogie/Servlet/", SyncServer::handle);
		server.start();
	}

	public static synchronized void reset() throws IOException {
		// Everything is cleared, including exports and the request log; the Gen objects are
		// rebuilt, so their deleted lists start empty.
		accounts.clear(); gens.clear(); places.clear(); persons.clear(); families.clear();
		events.clear(); notes.clear(); sources.clear(); cites.clear(); exports.clear(); requests.clear();
		for (String line : Files.readAllLines(DATA.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty())
				continue;
			// The -1 keeps trailing empty fields: "a|b||" gives four fields, where a split without
			// it gives two and f[3] would throw.
			String[] f = line.split("\\|", -1);
			// The first field names the record kind, and a line with too few columns throws
			// ArrayIndexOutOfBoundsException.
			switch (f[0]) {
			case "account": { Account a = new Account(); a.id = f[1]; a.login = f[2]; a.password = f[3]; accounts.add(a); break; }
			case "gen": { Gen g = new Gen(); g.id = f[1]; g.account = f[2]; g.title = f[3]; g.status = f[4];
				g.created = f[5]; g.modified = f[6]; g.cujus = f[7]; gens.add(g); break; }
			case "place": places.put(f[1], f[2]); break;
			case "person": { Person p = new Person(); p.id = f[1]; p.gen = f[2]; p.first = f[3]; p.last = f[4];
				p.sex = f[5]; p.contemporain = f[6]; p.parents = f[7]; persons.add(p); break; }
			case "family": { Family m = new Family(); m.id = f[1]; m.gen = f[2]; m.father = f[3]; m.mother = f[4]; families.add(m); break; }
			case "event": { Event e = new Event(); e.id = f[1]; e.owner = f[2]; e.tag = f[3]; e.dateAttribute = f[4];
				e.date = f[5]; e.place = f[6]; e.lieuDit = f[7]; e.data = f[8]; e.note = f[9]; e.priority = f[10]; events.add(e); break; }
			case "note": { Note n = new Note(); n.id = f[1]; n.person = f[2]; n.category = f[3]; n.text = f[4]; notes.add(n); break; }
			case "source": { Source s = new Source(); s.id = f[1]; s.event = f[2]; s.type = f[3]; s.description = f[4]; sources.add(s); break; }
			case "cite": { Cite c = new Cite(); c.id = f[1]; c.event = f[2]; c.person = f[3]; c.qualite = f[4]; c.parente = f[5]; cites.add(c); break; }
			// Loading stops here, and the records read so far stay in the lists.
			default: throw new IOException("unknown line: " + line);
			}
		}
	}

	public static Gen gen(String id) {
		for (Gen g : gens)
			if (g.id.equals(id))
				return g;
		return null;
	}

	/** Removes a person from a genealogy; a later sync reports it as deleted. */
	public static synchronized void deletePerson(String id) {
		// Iterates over a copy so that persons can be changed inside the loop; every person with
		// this id is removed and recorded.
		for (Person p : new ArrayList<Person>(persons))
			if (p.id.equals(id)) {
				persons.remove(p);
				gen(p.gen).deleted.add(id);
			}
	}

	private static void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "text/xml; charset=UTF-8";
		try {
			// The body is read before the lock is taken, so a slow upload does not hold the lock.
			Map<String, String> form = readForm(ex);
			// For /genealogie/Servlet/StatSynchro this gives StatSynchro; getPath leaves out any
			// query string.
			String servlet = ex.getRequestURI().getPath().substring("/genealogie/Servlet/".length());
			synchronized (SyncServer.class) {
				form.put("servlet", servlet);
				requests.add(form);
				switch (servlet) {
				case "IphoneXmlNext": {
					String t = form.get("Type");
					// The three light downloads come as a zip holding one Data.xml, while any
					// other Type, such as ForLogin, gets the plain account document.
					if ("ForDLPla".equals(t) || "ForDLIndiv".equals(t) || "ForDLFam".equals(t)) {
						body = zip("Data.xml", lightDownload(t, form));
						type = "application/zip";
					} else
						body = accountDocument(t, form).getBytes(StandardCharsets.UTF_8);
					break;
				}
				case "IphoneEvenementNext": body = events(form).getBytes(StandardCharsets.UTF_8); break;
				case "SynGeneatique":
					// Stores the genealogy id, a poll count of 0 and isForExport for this device,
					// and StatSynchro then advances the count.
					exports.put(form.get("idClientGW"), new String[] { form.get("idGen"), "0", form.get("isForExport") });
					body = "OK".getBytes(StandardCharsets.UTF_8);
					break;
				case "StatSynchro": body = status(form.get("idClientGW")).getBytes(StandardCharsets.UTF_8); break;
				case "DownloadXmlZip": body = export(form.get("idGen")); type = "application/zip"; break;
				case "SynFin": {
					// SynFin ends a sync: the deleted persons have been delivered, so the next
					// export no longer lists them. An unknown idGen is answered OK as well.
					Gen g = gen(form.get("idGen"));
					if (g != null)
						g.deleted.clear();
					body = "OK".getBytes(StandardCharsets.UTF_8);
					break;
				}
				// An unknown servlet name gets an empty 404, as a failed answer does.
				default: body = null;
				}
			}
		} catch (RuntimeException e) {
			// A bad request, such as one missing Min, which makes parseInt throw, is printed and
			// answered 404.
			e.printStackTrace();
			body = null;
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Reads a url-encoded or a multipart form. */
	private static Map<String, String> readForm(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		// A missing header becomes the string "null" and is read as url-encoded.
		String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, String> form = new HashMap<String, String>();
		if (contentType.startsWith("multipart/")) {
			// Takes the token after boundary=, up to any ';', without quotes, and adds the "--"
			// that marks it in the body: "multipart/form-data; boundary=xyz" gives "--xyz".
			String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
			// Pieces without a name or without a blank line after their headers, such as the
			// preamble and the closing "--", are skipped.
			for (String part : buf.toString(StandardCharsets.UTF_8).split(boundary)) {
				int name = part.indexOf("name=\"");
				int start = part.indexOf("\r\n\r\n");
				if (name < 0 || start < 0)
					continue;
				// The value runs from after the blank line to the next delimiter, less the CRLF
				// that comes before it.
				String value = part.substring(start + 4);
				// The field name is the first name="..." in the part's headers, and a repeated
				// name keeps its last value.
				form.put(part.substring(name + 6, part.indexOf('"', name + 6)),
						value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
			}
		} else {
			// UrlEncodedFormEntity encodes in ISO-8859-1 unless told otherwise
			for (String pair : buf.toString(StandardCharsets.ISO_8859_1).split("&")) {
				int eq = pair.indexOf('=');
				// The check eq > 0 skips pairs with no '=' or with an empty name.
				if (eq > 0)
					form.put(URLDecoder.decode(pair.substring(0, eq), "ISO-8859-1"), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
			}
		}
		return form;
	}

	private static String esc(String s) {
		// Null becomes an empty string, and ampersand, angle brackets and double quotes are
		// escaped, which is enough for element text and double-quoted attributes.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String el(String name, String text) {
		return "<" + name + ">" + esc(text) + "</" + name + ">";
	}

	private static List<Person> personsOf(String gen) {
		List<Person> rs = new ArrayList<Person>();
		for (Person p : persons)
			if (p.gen.equals(gen))
				rs.add(p);
		return rs;
	}

	private static List<Family> familiesOf(String gen) {
		List<Family> rs = new ArrayList<Family>();
		for (Family f : families)
			if (f.gen.equals(gen))
				rs.add(f);
		return rs;
	}

	private static List<Event> eventsOf(String owner) {
		List<Event> rs = new ArrayList<Event>();
		for (Event e : events)
			if (e.owner.equals(owner))
				rs.add(e);
		return rs;
	}

	private static String label(String tag) {
		for (String[] t : TAGS)
			if (t[0].equals(tag))
				return t[1];
		// A tag missing from TAGS is shown as the tag itself.
		return tag;
	}

	/** ForDemon, ForLogin and ForRefreshAccount: the account's document, or ErroInfo. */
	private static String accountDocument(String type, Map<String, String> form) {
		Account account = null;
		// The loop does not stop at a match, so the last matching account wins. ForDemon takes an
		// account whose password is "-", ForLogin compares the login without case and the password
		// exactly, and ForRefreshAccount matches the id.
		for (Account a : accounts) {
			if ("ForDemon".equals(type) && a.password.equals("-")
					|| "ForLogin".equals(type) && a.login.equalsIgnoreCase(form.get("Login")) && a.password.equals(form.get("PassWord"))
					|| "ForRefreshAccount".equals(type) && a.id.equals(form.get("idAccount")))
				account = a;
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if (account == null)
			return sb.append("<Result>").append(el("ErroInfo", "Login ou mot de passe incorrect")).append("</Result>").toString();
		// NumbIndivs and NumbFam are counted from the current lists, so a deletePerson shows at
		// once; the cujus id goes out as Source.
		sb.append("<Account Id=\"").append(account.id).append("\">").append(el("Account_name", account.login));
		for (Gen g : gens) {
			if (!g.account.equals(account.id))
				continue;
			sb.append("<GenealogieRec Id=\"").append(g.id).append("\">").append(el("GenName", g.title))
					.append(el("NumbIndivs", String.valueOf(personsOf(g.id).size())))
					.append(el("NumbFam", String.valueOf(familiesOf(g.id).size())))
					.append(el("Created", g.created)).append(el("Modified", g.modified))
					.append(el("Source", g.cujus)).append(el("Status", g.status)).append("</GenealogieRec>");
		}
		return sb.append("</Account>").toString();
	}

	/** ForDLPla, ForDLIndiv and ForDLFam: places, or one batch of individuals or families. */
	private static String lightDownload(String type, Map<String, String> form) {
		String gen = form.get("Gen");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if (type.equals("ForDLPla")) {
			// Collects each place used by a person's event, once, in first-seen order, and only if
			// it has a name; places used only by family events are not sent.
			List<String> ids = new ArrayList<String>();
			for (Person p : personsOf(gen))
				for (Event e : eventsOf(p.id))
					if (!ids.contains(e.place) && places.containsKey(e.place))
						ids.add(e.place);
			sb.append("<PlaGroup idGen=\"").append(gen).append("\" count=\"").append(ids.size()).append("\">");
			for (String id : ids)
				sb.append(el("PlaceRec", places.get(id))).append(el("idLieu", id));
			return sb.append("</PlaGroup>").toString();
		}
		// Min is an offset and Max a batch size: with 10 persons, Min 8 and Max 5 give subList(8,
		// 10), two records, and Min 12 gives an empty group. ForDLPla returns before these are
		// parsed, so it needs neither.
		int min = Integer.parseInt(form.get("Min"));
		int max = Integer.parseInt(form.get("Max"));
		if (type.equals("ForDLIndiv")) {
			List<Person> list = personsOf(gen);
			sb.append("<IndivGroup idGen=\"").append(gen).append("\">");
			for (Person p : list.subList(Math.min(min, list.size()), Math.min(min + max, list.size()))) {
				sb.append("<IndividualRec Id=\"").append(p.id).append("\">")
						.append("<NamePart Type=\"first name\">").append(esc(p.first)).append("</NamePart>")
						.append("<NamePart Type=\"last name\">").append(esc(p.last)).append("</NamePart>")
						.append(el("Sex", p.sex)).append(el("Contemporain", p.contemporain));
				// The Link to the parents' family is written only when parents is set.
				if (!p.parents.isEmpty())
					sb.append("<Link Target=\"FamilyRec\" Ref=\"").append(p.parents).append("\"/>");
				// Only vital events go into this light download; an empty date goes out as "....",
				// and an unknown place gives an empty PE.
				for (Event e : eventsOf(p.id))
					if (VITAL.contains(e.tag))
						sb.append("<Event>").append(el("IE", e.id)).append(el("NE", e.tag))
								.append(el("DE", e.date.isEmpty() ? "...." : e.date)).append(el("PE", places.get(e.place))).append("</Event>");
				sb.append("</IndividualRec>");
			}
			return sb.append("</IndivGroup>").toString();
		}
		List<Family> list = familiesOf(gen);
		sb.append("<FamGroup idGen=\"").append(gen).append("\">");
		for (Family f : list.subList(Math.min(min, list.size()), Math.min(min + max, list.size()))) {
			sb.append("<FamilyRec Id=\"").append(f.id).append("\">").append(el("IdFather", f.father)).append(el("IdMather", f.mother));
			// Families carry all their events, not only the vital ones, together with priority and
			// note.
			for (Event e : eventsOf(f.id))
				sb.append("<Event Id=\"").append(e.id).append("\">").append(el("NE", e.tag))
						.append(el("DE", e.date.isEmpty() ? "...." : e.date)).append(el("PE", places.get(e.place)))
						.append(el("Prior", e.priority)).append(el("NoteE", e.note)).append("</Event>");
			sb.append("</FamilyRec>");
		}
		return sb.append("</FamGroup>").toString();
	}

	/** StatSynchro: one more export file is ready at each poll, then TERMINE. */
	private static String status(String device) {
		String[] export = exports.get(device);
		// A device with no SynGeneatique is answered INCONNU with zero counts.
		if (export == null)
			return "ForStatus/0/0/fichiers/0/INCONNU";
		int total = exportFiles(export[0]).size();
		// Each poll marks one more file ready, capped at the total, and stores the count. With 7
		// persons there are 3 files, so polls give 1/3 EN COURS, 2/3 EN COURS, then 3/3 TERMINE,
		// which later polls repeat.
		int ready = Math.min(total, Integer.parseInt(export[1]) + 1);
		export[1] = String.valueOf(ready);
		return "ForStatus/" + export[0] + "/" + ready + "/fichiers/" + total + "/" + (ready == total ? "TERMINE" : "EN COURS");
	}

	/** The export's individuals, three to a file. */
	private static List<List<Person>> exportFiles(String gen) {
		List<List<Person>> files = new ArrayList<List<Person>>();
		List<Person> list = personsOf(gen);
		// The i == 0 test keeps one empty file for a genealogy with no persons, so the export
		// still carries its field table and deletions; 7 persons give [0,3), [3,6) and [6,7).
		for (int i = 0; i < list.size() || i == 0; i += 3)
			files.add(list.subList(i, Math.min(i + 3, list.size())));
		return files;
	}

	/** DownloadXmlZip: the export of a genealogy as XMLImportDepuisMA_n.xml files. */
	private static byte[] export(String genId) {
		Gen g = gen(genId);
		if (g == null)
			return null;
		List<List<Person>> files = exportFiles(genId);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int n = 0; n < files.size(); n++) {
				StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				sb.append("<Genealogie IDgen=\"").append(g.id).append("\" isComplet=\"true\" lastModif=\"").append(g.modified)
						.append("\" IDCujusGW=\"").append(g.cujus).append("\">");
				// Only the first file carries the field table and the ids of deleted persons.
				if (n == 0) {
					sb.append("<TableauChamps>");
					// OCCU is the only type 2 field, and vital tags are marked not repeatable.
					for (String[] t : TAGS)
						sb.append("<TagEven>").append(el("LibelleChamps", t[1])).append(el("LibelleEcran", t[1]))
								.append(el("TypeChamps", t[0].equals("OCCU") ? "2" : "1"))
								.append(el("Repetable", VITAL.contains(t[0]) ? "Non" : "Oui")).append(el("TagGedCom1", t[0])).append("</TagEven>");
					sb.append("</TableauChamps>");
					for (String id : g.deleted)
						sb.append(el("IDpersMEDeleted", id));
				}
				for (Person p : files.get(n))
					individualRec(sb, p);
				// Entries are numbered from 0 (XMLImportDepuisMA_0.xml, _1 and so on) in person
				// order.
				zip.putNextEntry(new ZipEntry("XMLImportDepuisMA_" + n + ".xml"));
				zip.write(sb.append("</Genealogie>").toString().getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return bytes.toByteArray();
	}

	private static void individualRec(StringBuilder sb, Person p) {
		sb.append("<IndividualRec>").append(el("idPerME", p.id)).append(el("Nom", p.last)).append(el("Prenom", p.first))
				.append("<Sex value=\"").append(p.sex).append("\"/><EvenementsPersonne>");
		for (Event e : eventsOf(p.id))
			exportEvent(sb, e);
		sb.append("</EvenementsPersonne>");
		// Writes one Conjoint per family in which the person is father or mother, naming the other
		// parent, who may be empty, as spouse.
		for (Family f : families) {
			if (!p.id.equals(f.father) && !p.id.equals(f.mother))
				continue;
			sb.append("<Conjoint idFamME=\"").append(f.id).append("\" IDconjointME=\"")
					.append(p.id.equals(f.father) ? f.mother : f.father).append("\"><EvenementsCouple>");
			for (Event e : eventsOf(f.id))
				exportEvent(sb, e);
			sb.append("</EvenementsCouple></Conjoint>");
		}
		for (Note n : notes)
			if (n.person.equals(p.id))
				sb.append("<NotePersonne>").append(el("idNoteME", n.id)).append(el("Categorie", n.category))
						.append(el("ContenuTXT", n.text)).append(el("AllowModif", "1")).append("</NotePersonne>");
		// When parents matches a family id, the parents' family is written as flat idFamME,
		// IDpereME and IDmereME elements.
		for (Family f : families)
			if (f.id.equals(p.parents))
				sb.append(el("idFamME", f.id)).append(el("IDpereME", f.father)).append(el("IDmereME", f.mother));
		sb.append("</IndividualRec>");
	}

	private static void exportEvent(StringBuilder sb, Event e) {
		// AttributDate is set only when dateAttribute is non-empty; Lieu is empty for an unknown
		// place, while IdLieu keeps the id.
		sb.append("<Event>").append(el("idEveME", e.id)).append(el("LibelleChamps", label(e.tag)))
				.append(e.dateAttribute.isEmpty() ? "<Date>" : "<Date AttributDate=\"" + esc(e.dateAttribute) + "\">")
				.append(esc(e.date.isEmpty() ? "...." : e.date)).append("</Date>")
				.append(el("Lieu", places.get(e.place))).append(el("IdLieu", e.place)).append(el("LieuDit", e.lieuDit))
				.append(el("Donne", e.data)).append("<NoteEvenement>").append(el("ContenuTXT", e.note)).append("</NoteEvenement>")
				.append(el("AllowModif", "1")).append("<Sources>");
		for (Source s : sources)
			if (s.event.equals(e.id))
				sb.append("<Source idSourceME=\"").append(s.id).append("\">").append(el("Type", s.type))
						.append(el("Description", s.description)).append("</Source>");
		sb.append("</Sources></Event>");
	}

	/** IphoneEvenementNext: the events of a person (forIdPerson) or of a place (forPlace). */
	private static String events(Map<String, String> form) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><InfoGroup>");
		// forIdPerson sends the person's own events, then the events of each family where they are
		// a parent, then the citations naming them.
		if ("forIdPerson".equals(form.get("Type"))) {
			String id = form.get("IdIndiv");
			for (Event e : eventsOf(id))
				infoRec(sb, e, "Indiv", id);
			for (Family f : families)
				if (id.equals(f.father) || id.equals(f.mother))
					for (Event e : eventsOf(f.id))
						infoRec(sb, e, "Fam", f.id);
			sb.append("<InfoCitations Id=\"").append(id).append("\">");
			for (Cite c : cites)
				if (c.person.equals(id))
					sb.append("<InfoCitation Id=\"").append(c.id).append("\">").append(el("IDpersMA", c.person))
							.append(el("Qualite", c.qualite)).append(el("Parente", c.parente)).append(el("idEveCitation", c.event))
							.append("</InfoCitation>");
			sb.append("</InfoCitations>");
		} else if ("forPlace".equals(form.get("Type"))) {
			// forPlace sends the genealogy's person and family events at idLieu; any other Type
			// gets an empty InfoGroup.
			String gen = form.get("Gen");
			for (Person p : personsOf(gen))
				for (Event e : eventsOf(p.id))
					if (e.place.equals(form.get("idLieu")))
						infoRec(sb, e, "Indiv", p.id);
			for (Family f : familiesOf(gen))
				for (Event e : eventsOf(f.id))
					if (e.place.equals(form.get("idLieu")))
						infoRec(sb, e, "Fam", f.id);
		}
		return sb.append("</InfoGroup>").toString();
	}

	private static void infoRec(StringBuilder sb, Event e, String type, String owner) {
		sb.append("<InfoRec Type=\"").append(type).append("\" IdType=\"").append(owner).append("\" Id=\"").append(e.id).append("\">")
				.append(el("Event", e.tag)).append(el("Priorite", e.priority));
		if (!e.dateAttribute.isEmpty())
			sb.append(el("AttributDate", e.dateAttribute));
		// Repetable here is 0 for vital tags and 1 otherwise, where the export writes Non and Oui.
		sb.append(el("Date", e.date.isEmpty() ? "...." : e.date)).append(el("Place", places.get(e.place)))
				.append(el("LibelleEcran", label(e.tag))).append(el("Repetable", VITAL.contains(e.tag) ? "0" : "1"))
				.append(el("Note", e.note)).append(el("idLieu", e.place)).append(el("AllowModif", "1")).append(el("Donne", e.data));
		for (Source s : sources)
			if (s.event.equals(e.id))
				sb.append("<Source Id=\"").append(s.id).append("\">").append(el("typeSource", s.type))
						.append(el("description", s.description)).append("</Source>");
		for (Cite c : cites)
			if (c.event.equals(e.id))
				sb.append("<PersonneCite Id=\"").append(c.id).append("\">").append(el("IDpersMA", c.person))
						.append(el("Qualite", c.qualite)).append(el("Parente", c.parente)).append("</PersonneCite>");
		sb.append("</InfoRec>");
	}

	/**
	 * Builds the one-entry archive for the light downloads in memory; an IOException is rethrown
	 * unchecked, so handle answers 404.
	 */
	private static byte[] zip(String name, String xml) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(xml.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return bytes.toByteArray();
	}
}
