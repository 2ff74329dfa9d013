/*
 * Catalog object whose /Pages entry is a reference to its child, the pages object.
 */
package de.mibetix.pdf;

public class PDFDocumentCatalog extends PDFObject {

	public PDFDocumentCatalog(int objectnumber) {
		super(objectnumber);
	}

	@Override
	public String toString() {
		return super.toString("/Pages " + this.printChildren() + "/Type/Catalog");
	}
}
