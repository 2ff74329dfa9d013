/*
 * Builds a PDF file in memory from plain text. The constructor creates the catalog, info, font and
 * pages objects plus a first page. addString then lays text out from the top down, starting a new
 * page when the bottom margin would be crossed, and appends every object to mDocumentObjects in
 * object-number order. toString writes that list out, recording each object's character offset for
 * the cross-reference table and trailer, and writeToFile saves the result. toSinglePageString
 * instead rebuilds the object list with fixed numbers and puts all queued texts on one page.
 */
package de.mibetix.pdf;

import android.graphics.Rect;
import android.util.Log;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PDFDocument {
	private static final String LIBRARY_VERSION = "0.2";
	/**
	 * The parentheses are escaped with backslashes in advance because the name goes inside PDF
	 * literal strings.
	 */
	public static final String LIBRARY_NAME = "mibeTix PDF Library for Android \\(" + LIBRARY_VERSION + "\\)";
	/**
	 * Every character is treated as this many points wide; autoBreakString divides the content
	 * width by it to get the number of characters per line.
	 */
	private static final int CHARACTER_WIDTH = 8;

	private String mPdfVersion = "1.0";
	private PaperSize mDocumentSize = PaperSize.A4;
	/**
	 * PDF y grows upward, so top holds the larger y value and bottom the smaller one; see
	 * updateDocumentSizes.
	 */
	private Rect mDocumentContentRect;
	private Size mDocumentContentSize;

	private ArrayList<String> mFonts;
	/**
	 * Character offsets of the written objects, one per object in output order; cleared and
	 * refilled on each serialization.
	 */
	private ArrayList<Integer> mCrossReferences;
	private ArrayList<String> mTextsToAdd;
	private ArrayList<PDFObject> mDocumentObjects;
	/**
	 * Text stream objects written after mDocumentObjects; cleared at the start of each
	 * serialization.
	 */
	private ArrayList<PDFObject> mTextObjects;
	private PDFPage mCurrentPage;
	private PDFDocumentInfoObject mDocumentInfo;
	private PDFDocumentCatalog mDocumentCatalog;
	private PDFPagesObject mPages;
	/**
	 * The single resources object that addPage attaches to every page.
	 */
	private PDFObject mCurrentFontRessource;

	// Some PDF margins in points for automatic linebreaks
	private int marginLeft = 40;
	private int marginTop = 35;
	private int marginRight = 40;
	private int marginBottom = 35;
	private int lineHeight = 12;
	/**
	 * The last object number handed out; nextObjectNumber increments before returning, so
	 * numbering starts at 1.
	 */
	private int mCurrentObjectNumber = 0;
	/**
	 * Baseline y of the next text block, moved down by addString as it places text.
	 */
	private int mCurrentContentPositionY;

	// PDF Metadata
	private String applicationName = LIBRARY_NAME;
	private String authorName = LIBRARY_NAME;
	private String title = "";
	private String subject = null;
	private String keywords = null;

	public PDFDocument() {
		this.initialize("1.0");
	}

	public PDFDocument(String pdfVersion) {
		this.initialize(pdfVersion);
	}

	// The metadata is kept escaped, as LIBRARY_NAME is, since it goes into PDF literal strings.
	public void setApplicationName(String name) {
		this.applicationName = this.convertBrackets(name);
		this.mDocumentInfo.mApplication = this.applicationName;
	}

	public void setAuthorName(String name) {
		this.authorName = this.convertBrackets(name);
		this.mDocumentInfo.mAuthor = this.authorName;
	}

	public void setTitle(String title) {
		this.title = this.convertBrackets(title);
		this.mDocumentInfo.mTitle = this.title;
	}

	public void setSubject(String subject) {
		this.subject = this.convertBrackets(subject);
		this.mDocumentInfo.mSubject = this.subject;
	}

	public void setKeywords(String keywords) {
		this.keywords = this.convertBrackets(keywords);
		this.mDocumentInfo.mKeywords = this.keywords;
	}

	public void addKeyword(String keyword) {
		if (this.keywords == null)
			this.keywords = this.convertBrackets(keyword);
		else
			this.keywords += " " + this.convertBrackets(keyword);
		this.mDocumentInfo.mKeywords = this.keywords;
	}

	private void initialize(String pdfVersion) {
		this.mPdfVersion = pdfVersion;

		this.mDocumentObjects = new ArrayList<PDFObject>();
		this.mCrossReferences = new ArrayList<Integer>();

		this.mFonts = new ArrayList<String>();
		this.mFonts.add("Helvetica");

		// Creation order fixes the object numbers: catalog 1, info 2, font resources 3, font 4,
		// pages 5, first page 6.
		this.mDocumentCatalog = new PDFDocumentCatalog(this.nextObjectNumber());
		this.mDocumentObjects.add(this.mDocumentCatalog);

		this.mDocumentInfo = new PDFDocumentInfoObject(this.nextObjectNumber());
		this.mDocumentObjects.add(this.mDocumentInfo);

		// The literal 4 0 R matches only because the font object below is the fourth number handed
		// out; inserting an object before it would break this reference.
		this.mCurrentFontRessource = new PDFObject(this.nextObjectNumber(),
				"/ProcSet[/PDF/Text] /Font <</F1 4 0 R>>");
		this.mDocumentObjects.add(this.mCurrentFontRessource);
		this.mDocumentObjects.add(new PDFObject(this.nextObjectNumber(),
				"/Type/Font/Subtype/Type1/BaseFont/Helvetica/Encoding/WinAnsiEncoding"));

		// The media box starts at the default paper size, and setSize replaces it later.
		this.mPages = new PDFPagesObject(this.nextObjectNumber(), new Rect(0, 0, this.mDocumentSize.getWidth(), this.mDocumentSize.getHeight()));
		this.mDocumentCatalog.addChild(this.mPages);
		this.mDocumentObjects.add(this.mPages);

		// addPage must come after the pages and resources objects exist, since it links the new
		// page to both.
		this.addPage();

		this.mTextsToAdd = new ArrayList<String>();
		this.mTextObjects = new ArrayList<PDFObject>();
		// The content rect must exist before the current y position can be taken from its top.
		this.updateDocumentSizes();
		this.mCurrentContentPositionY = this.mDocumentContentRect.top;
	}

	/**
	 * Example with a page 842 points high and the default margins: top = 842 - 35 = 807 and bottom
	 * = 35, so the content height is 772. The width is computed the same way from the left and
	 * right margins.
	 */
	private void updateDocumentSizes() {
		this.mDocumentContentRect = new Rect(this.marginLeft, this.mDocumentSize.getHeight() - this.marginTop,
				this.mDocumentSize.getWidth() - this.marginRight, this.marginBottom);
		this.mDocumentContentSize = new Size(this.mDocumentContentRect.right - this.mDocumentContentRect.left,
				this.mDocumentContentRect.top - this.mDocumentContentRect.bottom);
	}

	/**
	 * Resets the text position to the new content top. Text already added keeps the coordinates it
	 * was created with.
	 */
	public void setSize(int width, int height) {
		this.mDocumentSize = new PaperSize(width, height);
		this.updateDocumentSizes();
		this.mPages.mMediaBox = new Rect(0, 0, width, height);
		this.mCurrentContentPositionY = this.mDocumentContentRect.top;
	}

	/**
	 * The current text position is kept. Only later layout, such as x positions and the top of new
	 * pages, uses the new margins.
	 */
	public void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;
		this.updateDocumentSizes();
	}

	private int nextObjectNumber() {
		return ++this.mCurrentObjectNumber;
	}

	/**
	 * Later addString calls place text on this page because mCurrentPage now points to it; the y
	 * position is reset by the caller, not here.
	 */
	public void addPage() {
		this.mCurrentPage = new PDFPage(this.nextObjectNumber());
		this.mCurrentPage.addResource(this.mCurrentFontRessource);
		this.mPages.addChild(this.mCurrentPage);
		this.mDocumentObjects.add(this.mCurrentPage);
	}

	/**
	 * Returns the number of bytes written, or 0 if any step throws, in which case the error is
	 * only logged. ISO-8859-1 writes one byte per character, so the character offsets stored by
	 * toString are also the byte offsets in the file; characters outside that charset become one
	 * replacement byte each.
	 */
	public int writeToFile(File target) {
		byte[] data = null;
		int len = 0;
		try {
			data = this.toString().getBytes("ISO-8859-1");
			FileOutputStream fop = new FileOutputStream(target);
			try {
				fop.write(data);
			} finally {
				fop.close();
			}
			len = data.length;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PDFDocument", "Exception writing to file: " + target);
		}

		return len;
	}

	private String escapeSpecialChars(char c) {
		if (c == '\\' || c == '(' || c == ')')
			return "\\" + c;
		else
			return c + "";
	}

	/**
	 * Inserts a newline once a line already holds more than maxChars characters, so a line can
	 * reach maxChars + 1. With a content width of 515, maxChars = 515 / 8 = 64, so breaks come
	 * after 65 characters. Existing newlines reset the count, and every other character is
	 * escaped, so the result fits a literal string but still holds plain newlines.
	 */
	private String autoBreakString(String text) {
		StringBuilder tmpText = new StringBuilder();
		int maxChars = this.mDocumentContentSize.getWidth() / CHARACTER_WIDTH;
		int curChars = 0;

		for (int i = 0; i < text.length(); ++i) {
			char curChar = text.charAt(i);
			if (curChar == '\n') {
				tmpText.append(curChar);
				curChars = 0;
			} else {
				if (curChars > maxChars) {
					tmpText.append('\n');
					curChars = 0;
				}
				tmpText.append(this.escapeSpecialChars(curChar));
				curChars++;
			}
		}

		return tmpText.toString();
	}

	/**
	 * Trailing newlines add no lines because split drops trailing empty strings, and a text made
	 * only of newlines counts as 0.
	 */
	private int numberOfLines(String text) {
		return text.split("\n").length;
	}

	/**
	 * Each newline closes the current string, shows it with TJ, moves to the next line with T*
	 * using the TL leading, and opens a new string. This relies on PDFObjectText wrapping the
	 * content in [( and )]TJ.
	 */
	private String convertLineBreaks(String text) {
		return text.replace("\n", ")] TJ T* [(");
	}

	private String convertBrackets(String text) {
		// A backslash before each of \ ( ) keeps them inside a PDF literal string; null stays unset.
		if (text == null)
			return null;
		return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
	}

	/**
	 * Brackets must be escaped before line breaks are converted; otherwise the parentheses that
	 * convertLineBreaks inserts would be escaped too.
	 */
	private String convertSpecialChars(String text) {
		return this.convertLineBreaks(this.convertBrackets(text));
	}

	/**
	 * Null values are left out, and Producer is always written.
	 */
	private String getInfoDictionary(String author, String title, String subject, String keywords, String creator) {
		StringBuilder info = new StringBuilder();
		if (author != null)
			info.append("/Author(" + author + ")");
		if (title != null)
			info.append("/Title(" + title + ")");
		if (subject != null)
			info.append("/Subject(" + subject + ")");
		if (keywords != null)
			info.append("/Keywords(" + keywords + ")");
		if (creator != null)
			info.append("/Creator(" + creator + ")");
		info.append("/Producer(" + LIBRARY_NAME + ")");

		return info.toString();
	}

	/**
	 * Clearing first keeps repeated calls from adding offsets on top of earlier runs. Entry i of
	 * the xref must be object i's offset. This holds because each object is added to
	 * mDocumentObjects right after it gets its ascending number.
	 */
	public String toString() {
		this.mTextObjects.clear();
		this.mCrossReferences.clear();

		StringBuilder pdf = new StringBuilder();

		pdf.append("%PDF-" + this.mPdfVersion + "\n");
		for (PDFObject curObject : this.mDocumentObjects) {
			this.addCrossReference(pdf.length());
			pdf.append(curObject.toString());
			pdf.append("\n");
		}
		for (PDFObject curObject : this.mTextObjects) {
			this.addCrossReference(pdf.length());
			pdf.append(curObject.toString());
			pdf.append("\n");
		}
		// startxref is the character offset of the xref keyword, taken before the table is
		// appended.
		int startxref = pdf.length();
		pdf.append(this.createCrossReferences());
		pdf.append("\n");
		pdf.append(this.createTrailer(startxref));

		Log.e("PDFDocument", "PDF String: " + pdf.toString());

		return pdf.toString();
	}

	/**
	 * Discards the objects built by addPage and addString and writes a fixed layout: catalog 1,
	 * info 2, a resources and font pair per font, the pages object, the page, then one text stream
	 * per queued text. The hard-coded 5 0 R and 3 0 R match only while mFonts holds exactly one
	 * font.
	 */
	public String toSinglePageString() {
		this.mDocumentObjects.clear();
		this.mTextObjects.clear();
		this.mCrossReferences.clear();

		// Document Catalog
		int curObjectNumber = 1;
		this.mDocumentObjects.add(new PDFObject(curObjectNumber, "/Pages 5 0 R/Type/Catalog"));

		// Document Info Dictionary
		curObjectNumber++;
		this.mDocumentObjects.add(new PDFObject(curObjectNumber, this.getInfoDictionary(this.authorName, this.title,
				this.subject, this.keywords, this.applicationName)
				+ "/ModDate(D:20111013145617+13'00')/CreationDate(D:20111013145617+13'00')"
				+ "/Trapped/False"));

		// Font References
		curObjectNumber++;
		int fontCounter = 1;
		for (String curFont : this.mFonts) {
			this.mDocumentObjects.add(new PDFObject(curObjectNumber, "/ProcSet[/PDF/Text] /Font <</F" + fontCounter
					+ " " + (curObjectNumber + 1) + " 0 R>>"));
			curObjectNumber++;

			this.mDocumentObjects
					.add(new PDFObject(curObjectNumber,
							"/Type/Font/Subtype/Type1/BaseFont/" + curFont + "/Encoding/WinAnsiEncoding"));
			curObjectNumber++;

		}

		// Its only kid is the next number, which the page object below takes.
		this.mDocumentObjects.add(new PDFObject(curObjectNumber, "/Type /Pages /MediaBox [0 0 "
				+ this.mDocumentSize.getWidth() + " " + this.mDocumentSize.getHeight() + "] /Kids ["
				+ (curObjectNumber + 1) + " 0 R] /Count 1"));
		curObjectNumber++;

		StringBuilder pageObject = new StringBuilder("/Type /Page /Parent " + (curObjectNumber - 1)
				+ " 0 R /Resources 3 0 R /Contents [");
		// Text streams are numbered after the page object, in the order of mTextsToAdd.
		int currentObjectNumber = curObjectNumber + 1;
		int currentPositionY = this.mDocumentSize.getHeight() - this.marginTop;
		for (int i = 0; i < this.mTextsToAdd.size(); i++) {
			pageObject.append(currentObjectNumber + " 0 R ");
			String curText = this.autoBreakString(this.mTextsToAdd.get(i));
			this.mTextObjects.add(new PDFObjectText(currentObjectNumber, this.convertLineBreaks(curText),
					this.marginLeft, currentPositionY, this.lineHeight));
			currentObjectNumber++;
			// Example: a 3-line text with lineHeight 12 moves y down by 36. Once y reaches the
			// bottom margin it jumps back to the top, still on this same page.
			currentPositionY -= this.numberOfLines(curText) * this.lineHeight;
			if (currentPositionY <= this.marginBottom)
				currentPositionY = this.mDocumentSize.getHeight() - this.marginTop;
		}
		pageObject.append("]");
		this.mDocumentObjects.add(new PDFObject(curObjectNumber, pageObject.toString()));

		// Export
		StringBuilder pdf = new StringBuilder();

		pdf.append("%PDF-" + this.mPdfVersion + "\n");
		for (PDFObject curObject : this.mDocumentObjects) {
			this.addCrossReference(pdf.length());
			pdf.append(curObject.toString());
			pdf.append("\n");
		}
		for (PDFObject curObject : this.mTextObjects) {
			this.addCrossReference(pdf.length());
			pdf.append(curObject.toString());
			pdf.append("\n");
		}
		int startxref = pdf.length();
		pdf.append(this.createCrossReferences());
		pdf.append("\n");
		pdf.append(this.createTrailer(startxref));

		Log.e("PDFDocument", "PDF String: " + pdf.toString());

		return pdf.toString();
	}

	public void addString(String curText) {
		curText = this.autoBreakString(curText);
		// One extra line leaves a gap between blocks; for example, a 2-line text with lineHeight
		// 12 takes 36 points.
		int textHeight = (this.numberOfLines(curText) + 1) * this.lineHeight;
		// larger then max height?
		if (this.mCurrentContentPositionY - textHeight < this.marginBottom) {
			this.mCurrentContentPositionY = this.mDocumentContentRect.top;
			this.addPage();
		}
		PDFObjectText curTextObject = new PDFObjectText(this.nextObjectNumber(), this.convertLineBreaks(curText),
				this.marginLeft, this.mCurrentContentPositionY, this.lineHeight);
		// The page lists the text as its content, and the document list holds it for writing out;
		// both are needed.
		this.mCurrentPage.addChild(curTextObject);
		this.mDocumentObjects.add(curTextObject);

		this.mCurrentContentPositionY -= textHeight;
	}

	private void addCrossReference(int posInFile) {
		this.mCrossReferences.add(posInFile);
	}

	/**
	 * The count covers every object plus the free entry 0. Each entry is a 10-digit offset, a
	 * generation and a type, ended by \r and the \n that starts the next entry; toString adds the
	 * final \n. Each entry is therefore 20 bytes.
	 */
	private String createCrossReferences() {
		StringBuilder xref = new StringBuilder("xref");
		xref.append("\n");
		xref.append("0 " + (this.mDocumentObjects.size() + this.mTextObjects.size() + 1));
		xref.append("\n");
		xref.append("0000000000 65535 f\r");
		for (Integer curXref : this.mCrossReferences) {
			xref.append("\n" + String.format("%010d", curXref) + " 00000 n\r");
		}
		return xref.toString();
	}

	/**
	 * Root and Info point to the catalog and info objects, numbers 1 and 2, which both
	 * serialization paths create first.
	 */
	private String createTrailer(int startxref) {
		return "trailer <</Size " + (this.mDocumentObjects.size() + this.mTextObjects.size() + 1) + "/Root "
				+ this.mDocumentCatalog.getReferenceString() + "/Info " + this.mDocumentInfo.getReferenceString()
				+ ">>\nstartxref\n" + startxref + "\n%%EOF";
	}
}
