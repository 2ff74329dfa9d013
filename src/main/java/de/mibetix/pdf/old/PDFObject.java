/*
 * Renders a numbered dictionary as an indirect PDF object with generation 0; PDFDocument assigns
 * the numbers and records the offsets.
 */
package de.mibetix.pdf.old;

/**
 * Base class for PDF objects
 */
public class PDFObject {

	int mObjectNumber;
	int mRevisionNumber = 0;
	String content;


	public PDFObject(int objectnumber, String content) {

		mObjectNumber = objectnumber;

		this.content = content;
	}

	@Override
	public String toString() {
		return mObjectNumber + " " + mRevisionNumber + " obj" + "\n" + "<<" + content + ">>" + "\n" + "endobj";
	}

}
