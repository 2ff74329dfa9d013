/*
 * Adds nothing to PDFObject and renders exactly like it.
 */
package de.mibetix.pdf.old;

/**
 * PDF page object
 */
public class PDFPage extends PDFObject {

	public PDFPage(int objectnumber, String content) {
		super(objectnumber, content);
	}

}
