/*
 * Builds PDFs with PDFDocument and with the older writer in de.mibetix.pdf.old, writes them to
 * temp files and checks them from outside with the poppler tools pdftotext and pdfinfo, plus a
 * scan of the raw bytes. run launches a tool and returns its stdout. read loads a file as
 * ISO-8859-1, and assertStreamLengths checks each stream's declared /Length against string
 * offsets. The tests cover extracted text and line wrapping, metadata and local-offset dates, page
 * size, keywords and the xref table layout.
 */
package de.mibetix.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.solvador.expo.data.FavouritesListEntry;

/** The Merkliste PDF as FavouritesListFragment.downloadList builds it, read back with poppler-utils. */
@RunWith(RobolectricTestRunner.class)
public class PDFDocumentTest {
	/** Runs a poppler tool (it must be installed); fails on a non-zero exit or an error on stderr. */
	public static String run(String... cmd) throws Exception {
		// stderr goes to a temp file, so only stdout has to be drained before waitFor.
		File err = File.createTempFile("poppler", ".err");
		err.deleteOnExit();
		Process p = new ProcessBuilder(cmd).redirectError(err).start();
		// stdout is read to the end before waitFor, so a large output cannot stall the child on a
		// full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(String.join(" ", cmd), 0, p.waitFor());
		String errors = Files.readString(err.toPath());
		// A zero exit alone does not pass: any "Error" text on stderr also fails the test, and the
		// stderr text becomes the failure message.
		assertFalse(errors, errors.contains("Error"));
		return out;
	}

	@Test
	public void merklisteIsReadableAndWellFormed() throws Exception {
		PDFDocument pdf = new PDFDocument();
		pdf.setAuthorName("SolvadorExpo 2015");
		pdf.setTitle("SolvadorExpo 2015 - Meine Merkliste");
		pdf.setKeywords("SolvadorExpo Merkliste");
		pdf.setApplicationName("SolvadorExpo Android");
		pdf.addString("Meine SolvadorExpo 2015 Merkliste:");
		String notice = "Nach dem Praktikum im Herbst fragen, Ansprechpartnerin ist Frau Öztürk (Personal).";
		// 32 entries push the list past one page; the pdfinfo check below expects 3 to 9 pages.
		FavouritesListEntry[] entries = new FavouritesListEntry[32];
		for (int i = 0; i < entries.length; i++) {
			FavouritesListEntry e = entries[i] = new FavouritesListEntry();
			e.exhibitorID = 100 + i;
			e.exhibitorName = "Aussteller " + i;
			e.isHighschool = i == 5;
		}
		// Umlauts, parentheses and a backslash exercise escaping and encoding in the content
		// stream, and pdftotext must return them verbatim.
		entries[3].exhibitorName = "Müller Fördertechnik Lüneburg (Nord) \\ Süd";
		entries[3].notice = notice;
		for (FavouritesListEntry e : entries) {
			pdf.addString(e.getPDFText());
		}
		File file = File.createTempFile("merkliste", ".pdf");
		file.deleteOnExit();
		// Written on a device in India (+05:30).
		TimeZone zone = TimeZone.getDefault();
		// The default zone is swapped only around writeToFile and restored in finally, so later
		// tests keep the JVM's zone even if writing throws.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		int written;
		try {
			written = pdf.writeToFile(file);
		} finally {
			TimeZone.setDefault(zone);
		}
		// writeToFile must return exactly the number of bytes that end up on disk.
		assertEquals(file.length(), written);

		String text = run("pdftotext", file.getPath(), "-");
		assertTrue(text, text.startsWith("Meine SolvadorExpo 2015 Merkliste:\n"));
		for (FavouritesListEntry e : entries) {
			// Each entry's name and job URL must come out on consecutive lines.
			assertTrue(e.exhibitorName, text.contains(e.exhibitorName + "\n" + e.getJobUrl()));
		}
		// Wrapped after 65 characters.
		assertTrue(text.contains(notice.substring(0, 65) + "\n" + notice.substring(65) + "\n"));
		// A newline is prefixed so each pattern can anchor its field at a line start, including
		// the first line.
		String info = "\n" + run("pdfinfo", file.getPath());
		assertTrue(info, info.matches("(?s).*\nTitle: +SolvadorExpo 2015 - Meine Merkliste\n.*"));
		assertTrue(info, info.matches("(?s).*\nAuthor: +SolvadorExpo 2015\n.*"));
		assertTrue(info, info.matches("(?s).*\nPages: +[3-9]\n.*"));
		// The dates are the local time with the device zone's offset.
		Matcher date = Pattern.compile("\nCreationDate: +(\\S+)\n").matcher("\n" + run("pdfinfo", "-isodates", file.getPath()));
		assertTrue(info, date.find());
		OffsetDateTime created = OffsetDateTime.parse(date.group(1));
		assertEquals(ZoneOffset.ofHoursMinutes(5, 30), created.getOffset());
		// The creation time must also lie within two minutes of now, so a fixed timestamp would
		// not pass.
		assertTrue(created.toString(), Math.abs(Duration.between(created.toInstant(), Instant.now()).getSeconds()) < 120);

		// Each stream's /Length is its byte count; xref entry i points at object i; /Size counts them plus 1.
		String s = read(file);
		assertStreamLengths(s);
		// startxref holds the byte offset of the xref keyword. Because read maps bytes one to one
		// onto chars, that offset is also the string index.
		int xref = Integer.parseInt(s.replaceAll("(?s).*\nstartxref\n(\\d+)\n%%EOF$", "$1"));
		Matcher m = Pattern.compile("xref\n0 (\\d+)\n").matcher(s);
		// m.find(xref) searches from that index; m.start() == xref then requires the table to
		// begin exactly there.
		assertTrue(m.find(xref) && m.start() == xref);
		int size = Integer.parseInt(m.group(1));
		// Splitting on " 0 obj\n" yields one piece per object plus the leading header, so the
		// piece count equals /Size (the objects plus free entry 0).
		assertEquals(size, s.split(" 0 obj\n").length);
		assertTrue(s.contains("trailer <</Size " + size + "/"));
		for (int i = 1; i < size; i++) {
			// Each xref entry is 20 bytes: a 10-digit offset, a space, generation 00000, a space,
			// n, then a two-byte line end. Entry i therefore starts 20*i after the subsection
			// header; object 3's entry, for example, is at m.end()+60.
			int entry = m.end() + 20 * i;
			assertTrue(s.startsWith(" 00000 n\r", entry + 10));
			// The offset stored in entry i must land exactly on "i 0 obj".
			assertTrue(s.startsWith(i + " 0 obj\n", Integer.parseInt(s.substring(entry, entry + 10))));
		}
	}

	private static String read(File file) throws Exception {
		// ISO-8859-1 maps every byte to exactly one char, so byte offsets from startxref, xref and
		// /Length can be used directly as string indexes.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** Each stream's /Length is the byte count up to the end of line before endstream. */
	private static void assertStreamLengths(String s) {
		// Group 2 captures the line end after "stream", either CRLF or LF. /Length counts from
		// just after it, and the same line end must follow the data and precede endstream.
		Matcher m = Pattern.compile("/Length (\\d+)[^>]*>>\n?stream(\r?\n)").matcher(s);
		// At least one stream must exist, so input without any stream cannot pass vacuously.
		assertTrue(s, m.find());
		do {
			assertTrue(s, s.startsWith(m.group(2) + "endstream", m.end() + Integer.parseInt(m.group(1))));
		} while (m.find());
	}

	@Test
	public void setSizeAndAddedKeywordReachTheFile() throws Exception {
		PDFDocument pdf = new PDFDocument();
		// 842 x 595 points is A4 in landscape.
		pdf.setSize(842, 595);
		pdf.setKeywords("SolvadorExpo");
		pdf.addKeyword("Merkliste");
		pdf.addString("Meine SolvadorExpo 2015 Merkliste:");
		File file = File.createTempFile("quer", ".pdf");
		file.deleteOnExit();
		pdf.writeToFile(file);
		String info = "\n" + run("pdfinfo", file.getPath());
		assertTrue(info, info.matches("(?s).*\nPage size: +842 x 595 pts.*"));
		assertTrue(info, info.matches("(?s).*\nKeywords: +SolvadorExpo Merkliste\n.*"));
		// The first line starts below the top margin of the page set.
		assertTrue(read(file).contains(" TL 40 560 Td [(Meine"));
	}

	@Test
	public void oldWriterAndMetadataCountStreamsAndKeepBrackets() throws Exception {
		// The older writer has the same simple class name in another package, so it is fully
		// qualified here.
		de.mibetix.pdf.old.PDFDocument pdf = new de.mibetix.pdf.old.PDFDocument();
		pdf.addString("Punkt 1) Müller \\ Söhne");
		File file = File.createTempFile("alt", ".pdf");
		file.deleteOnExit();
		pdf.writeToFile(file);
		assertStreamLengths(read(file));
		// PDFObjectMetaData's own toString, built with 7 and null, must also hold a stream whose
		// /Length matches its data.
		assertStreamLengths(new PDFObjectMetaData(7, null).toString());
		String text = run("pdftotext", file.getPath(), "-");
		// The ")" and the backslash must survive in the extracted text, which only works if the
		// writer escapes them in the content stream.
		assertTrue(text, text.startsWith("Punkt 1) Müller \\ Söhne\n"));
	}
}
