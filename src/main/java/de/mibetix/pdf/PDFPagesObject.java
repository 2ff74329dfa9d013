/*
 * Root of the page tree: it writes the media box from mMediaBox, which the document's setSize
 * replaces, and always writes its kids in brackets.
 */
package de.mibetix.pdf;

import android.graphics.Rect;

public class PDFPagesObject extends PDFObject {
	Rect mMediaBox;

	public PDFPagesObject(int objectnumber, Rect mediaBox) {
		super(objectnumber);
		this.mMediaBox = mediaBox;
	}

	private String printMediaBox() {
		if(this.mMediaBox == null)
			return "";
		return " /MediaBox " + this.printRect(this.mMediaBox);
	}
	
	public String toString() {
		// /Count reads mChildren.size(), so at least one page must have been added before this is
		// called.
		return super.toString("/Type /Pages" + this.printMediaBox()
				+ " /Kids " + this.printChildrenWithBrackets() + " /Count " + this.mChildren.size());
	}
}
