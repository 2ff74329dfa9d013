package de.mibetix.pdf;

import java.util.ArrayList;

/**
 * The MediaBox is left to the parent Pages object, which holds the size set on the document.
 */
public class PDFPage extends PDFObject {
	private ArrayList<PDFObject> mRessources;

	public PDFPage(int objectnumber) {
		super(objectnumber);
	}
	
	public void addResource(PDFObject ressource) {
		if(this.mRessources == null)
			this.mRessources = new ArrayList<PDFObject>();
		this.mRessources.add(ressource);
	}
	
	/**
	 * With one resource, this yields a bare reference to the resource object, not an inline
	 * dictionary.
	 */
	private String printRessources() {
		return this.printArray(this.mRessources);
	}
	
	public String toString() {
		return super.toString("/Type /Page /Parent " + this.printParent() + " /Resources " + this.printRessources() + " /Contents " + this.printChildren());
	}
}
