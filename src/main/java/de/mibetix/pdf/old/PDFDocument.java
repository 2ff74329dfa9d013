/*
 * Builds a single-page PDF from queued plain-text strings set in Helvetica, and writes it as
 * ISO-8859-1 bytes. Callers set the title, application name and size, queue strings with
 * addString, then call toString or writeToFile. Each toString call rebuilds every object, the
 * cross-reference table and the trailer from scratch, so it can be called more than once. The
 * fixed catalog, info, font, pages and page objects come first, and the text objects follow them.
 * The page lists the text objects as its contents.
 */
package de.mibetix.pdf.old;

import android.util.Log;

import de.mibetix.pdf.PaperSize;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * main PDF class, manages document content, fonts and layout
 */
public class PDFDocument{

	/**
	 * Assumed glyph width in points, read only by autoBreakString to estimate how many characters
	 * fit on a line.
	 */
	private static final int CHARACTER_WIDTH = 8;

	// Metadata
	private String mPdfVersion = "1.0";
	private PaperSize mDocumentSize = PaperSize.A4;
	private int marginLeft = 40;
	private int marginTop = 35;
	private int marginRight = 40;
	private int marginBottom = 35;
	
	/**
	 * Distance in points between baselines; each text object gets it as its TL leading, and
	 * toString uses it to move positionY down per line.
	 */
	private int lineHeight = 12;

	/**
	 * The parentheses are already escaped for a PDF literal string, so toString inserts this value
	 * without convertBrackets.
	 */
	private String producerName = "mibeTix PDF Library \\(0.1.1\\)";
	private String applicationName = "";
	private String title = "";
	
	public void setApplicationName(String name) {
		applicationName = name;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	// Data
	private ArrayList<String> mFonts;
	/**
	 * Raw strings from addString, laid out down the page in this order; toString reads them
	 * without removing them.
	 */
	private ArrayList<String> mTextsToAdd;
	private ArrayList<PDFObject> mDocumentObjects;
	private ArrayList<PDFObject> mTextObjects;
	/**
	 * Offset of each serialized object, in object-number order, filled by toString and read by
	 * createCrossReferences.
	 */
	private ArrayList<Integer> mCrossReferences;
	
	public PDFDocument() {
		initialize("1.0");
	}

	public PDFDocument(String pdfVersion) {
		initialize(pdfVersion);
	}

	/**
	 * Initialize the document with the specified version number for PDF property.
	 * @param version PDF version written into the file header
	 */
	private void initialize(String version) {
		mPdfVersion = version;

		// Initialize available fonts
		mFonts = new ArrayList<String>();
		mFonts.add("Helvetica");

		// Dynamic content elements
		mTextsToAdd = new ArrayList<String>();

		mDocumentObjects = new ArrayList<PDFObject>();
		mTextObjects = new ArrayList<PDFObject>();
		mCrossReferences = new ArrayList<Integer>();

	}

	/**
	 * Set the document size. The size is specified in pixels
	 * @param width Width of the paper in pixels (1/72 inch)
	 * @param height Height of the paper in pixels (1/72 inch)
	 */
	public void setSize(int width, int height)
	{
		mDocumentSize = new PaperSize(width,height);
	}

	/**
	 * Write the pdf document into a file.
	 * @param file File to write the document to.
	 * @return Number of bytes written, 0 if writing failed.
	 */
	public int writeToFile(File file)
	{
		try {
			// ISO-8859-1 gives one byte per char, so offsets counted in characters by toString
			// remain valid byte offsets.
			byte[] data = toString().getBytes("ISO-8859-1");
			FileOutputStream pdfFile =new FileOutputStream(file);
			try {
				pdfFile.write(data);
			} finally {
				pdfFile.close();
			}
			return data.length;
		}
		catch (Exception e) {
			// Any failure, including during encoding or close, ends here and returns 0; a partly
			// written file can remain on disk.
			Log.e("PDFDocument","Exception writing to file: " + file);
		}
		return 0;
	}
	
	private String autoBreakString(String string) {
		StringBuilder result = new StringBuilder();
		
		// With a 600-point width and 40-point margins: (600 - 80) / 8 = 65 characters; marginLeft
		// is doubled and marginRight is not read.
		int charsPerLine = (mDocumentSize.getWidth() - marginLeft * 2) / CHARACTER_WIDTH;
		
		int charsSinceLinebreak = 0;
		
		for (int i=0;i<string.length();i++) {
			char currentChar = string.charAt(i);
			if (currentChar=='\n') {
				result.append(currentChar);
				charsSinceLinebreak=0;
			}
			else {
				// The test is >, so with charsPerLine 65 a break goes in before the 67th character
				// and each wrapped line holds 66; breaks can fall mid-word.
				if (charsSinceLinebreak > charsPerLine) {
					result.append('\n');
					charsSinceLinebreak=0;
				}
				result.append(currentChar);
				charsSinceLinebreak++;
			}
		}
		
		return result.toString();
	}

	private int numberOfLines(String string) {
		// split drops trailing empty strings, so "a\n" counts as 1 line and "" also counts as 1.
		return string.split("\n").length;
	}

	private String convertLineBreaks(String string) {
		// Closes the current literal and TJ array, T* moves down by the TL leading, then a new
		// array and literal open; the outer [( and )]TJ come from PDFObjectText.
		return string.replace("\n",")] TJ T* [(");
	}

	private String convertBrackets(String string) {
		// A backslash before each of \ ( ) keeps them inside a PDF literal string.
		return string.replace("\\","\\\\").replace("(","\\(").replace(")","\\)");
	}

	private String convertSpecialChars(String string) {
		// Escaping must run first, or the parentheses inserted for line breaks would be escaped as
		// well.
		return convertLineBreaks(convertBrackets(string));
	}

	@Override
	public String toString() {
		// Cleared so that repeated calls do not duplicate objects or offsets.
		mDocumentObjects.clear();
		mTextObjects.clear();
		mCrossReferences.clear();
		
		int currentObjectNumber = 1;
		// Object 5 is the pages object while mFonts holds only the font added in initialize: 1
		// catalog, 2 info, 3 and 4 the font pair, 5 pages, 6 page.
		mDocumentObjects.add(new PDFObject(currentObjectNumber,"/Type /Catalog /Pages 5 0 R"));
		
		currentObjectNumber++;
		mDocumentObjects.add(new PDFObject(currentObjectNumber,
				"/Creator(" 
				+ convertBrackets(applicationName) 
				+ ")/Producer(" 
				+ producerName 
				+ ")/ModDate(D:20111013145617+13'00')/CreationDate(D:20111013145617+13'00')/Title("
				+ convertBrackets(title) 
				+ ")/Trapped/False"));

		currentObjectNumber++;
		int currentFontNumber = 1;
		for (String font : mFonts) {
			// Each font gets a resource dictionary naming it /F1, /F2 and so on, which points at
			// the font object numbered right after it.
			mDocumentObjects.add(new PDFObject(currentObjectNumber,"/Font <</F" + currentFontNumber + " " + (currentObjectNumber+1) + " 0 R>>"));
			currentObjectNumber++;
			mDocumentObjects.add(new PDFObject(currentObjectNumber, "/Type /Font /Subtype /Type1 /BaseFont /" + font + "/Encoding /WinAnsiEncoding"));
			currentObjectNumber++;
		}

		// Its single kid is the page object, which takes the next number.
		mDocumentObjects.add(new PDFObject(currentObjectNumber,"/Type /Pages /MediaBox [0 0 " + mDocumentSize.getWidth() + " " + mDocumentSize.getHeight() + "] /Kids [" + (currentObjectNumber+1) + " 0 R] /Count 1"));

		currentObjectNumber++;

		StringBuilder pageContentBuilder = new StringBuilder();

		// The parent is the pages object just added; resources point at object 3, the first font's
		// resource dictionary.
		pageContentBuilder.append("/Type /Page /Parent " + (currentObjectNumber -1) + " 0 R /Resources 3 0 R /Contents [");

		// Text objects are numbered after the page object
		int textObjectNumber = currentObjectNumber + 1;
		
		// PDF y grows upward, so text starts marginTop below the top edge and moves down.
		int positionY = mDocumentSize.getHeight() - marginTop;
		
		for (int i=0;i<mTextsToAdd.size();i++) {
			pageContentBuilder.append(textObjectNumber + " 0 R ");
			String text = autoBreakString(mTextsToAdd.get(i));
			mTextObjects.add(new PDFObjectText(textObjectNumber, convertSpecialChars(text),marginLeft, positionY, lineHeight));
			textObjectNumber++;
			// A 3-line text with lineHeight 12 lowers positionY by 36 for the next text.
			positionY -= numberOfLines(text) * lineHeight;
			
			// Past the bottom margin the position returns to the top of the same page, since only
			// one page object exists.
			if (positionY <= marginBottom) positionY = mDocumentSize.getHeight() - marginTop;
		}

		pageContentBuilder.append("]");

		// Added last among the fixed objects so that mDocumentObjects stays in number order; the
		// text objects hold the higher numbers.
		mDocumentObjects.add(new PDFObject(currentObjectNumber,pageContentBuilder.toString()));

		StringBuilder pdfBuilder = new StringBuilder();
		pdfBuilder.append("%PDF-" + mPdfVersion + "\n");

		for (PDFObject pdfObject : mDocumentObjects) {
			// Records where the object header starts before appending it; this order matches the
			// numbering 1, 2, 3 and so on.
			addCrossReference(pdfBuilder.length());
			pdfBuilder.append(pdfObject.toString());
			pdfBuilder.append("\n");
		}

		for (PDFObject pdfObject : mTextObjects) {
			addCrossReference(pdfBuilder.length());
			pdfBuilder.append(pdfObject.toString());
			pdfBuilder.append("\n");
		}

		// startxref must give the offset of the xref keyword, which is appended at this length.
		int startOfXrefs = pdfBuilder.length();

		pdfBuilder.append(createCrossReferences());
		pdfBuilder.append("\n");
		pdfBuilder.append(createTrailer(startOfXrefs));

		Log.e("PDFDocument","PDF String: " + pdfBuilder.toString());

		return pdfBuilder.toString();
	}

	public void addString(String string) {
		mTextsToAdd.add(string);
	}
	
	private void addCrossReference(int ref) {
		mCrossReferences.add(ref);
	}

	private String createCrossReferences() {
		StringBuilder builder = new StringBuilder("xref");
		builder.append("\n");

		// The count includes the free entry for object 0.
		builder.append("0 " + (mDocumentObjects.size() + mTextObjects.size() + 1));
		builder.append("\n");
		// Each entry is 20 bytes: the space and the newline make its two-byte end of line.
		builder.append("0000000000 65535 f ");

		for (Integer crossReference : mCrossReferences) {
			// Zero-padded to ten digits for the fixed-width entry; generation 00000 matches
			// mRevisionNumber.
			String formattedCrossReference = String.format("%010d", crossReference);
			builder.append("\n" + formattedCrossReference + " 00000 n ");
		}
		return builder.toString();
	}

	private String createTrailer(int xrefStart) {
		// Root and Info name objects 1 and 2, the first two built in toString.
		return "trailer <</Size " + (mDocumentObjects.size() + mTextObjects.size() + 1) + "/Root 1 0 R/Info 2 0 R>>" + "\n" + "startxref" + "\n" + xrefStart + "\n" + "%%EOF";
	}
}
