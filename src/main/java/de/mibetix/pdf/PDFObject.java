/*
 * Base for the objects in the file: it holds the object number, generation, dictionary body and
 * child and parent links, and writes itself as N G obj << body >> endobj. Subclasses build their
 * own dictionary text and pass it to toString(String). Children and parent are printed as indirect
 * references of the form N G R.
 */
package de.mibetix.pdf;

import android.graphics.Rect;

import java.util.ArrayList;

public class PDFObject {
	int mObjectNumber;
	int mRevisionNumber = 0;
	String mContent = null;
	protected ArrayList<PDFObject> mChildren;
	protected PDFObject parent;

	public PDFObject(int objectnumber) {
		this.mObjectNumber = objectnumber;
	}

	public PDFObject(int objectnumber, String content) {
		this.mObjectNumber = objectnumber;
		this.mContent = content;
	}

	public void setChildren(ArrayList<PDFObject> children) {
		this.mChildren = children;
	}

	public void addChild(PDFObject child) {
		if (this.mChildren == null)
			this.mChildren = new ArrayList<PDFObject>();
		this.mChildren.add(child);
		// Setting the back link lets printParent write the parent's reference.
		child.parent = this;
	}

	public String toString() {
		return this.mObjectNumber + " " + this.mRevisionNumber + " obj\n<<" + this.mContent + ">>\nendobj";
	}
	
	protected String toString(String content) {
		return this.mObjectNumber + " " + this.mRevisionNumber + " obj\n<<" + content + ">>\nendobj";
	}

	public String getReferenceString() {
		return this.mObjectNumber + " " + this.mRevisionNumber + " R";
	}
	
	protected String printArray(ArrayList<PDFObject> array) {
		return this.printArray(array, false);
	}
	
	/**
	 * An empty or null list prints nothing, and one element prints a bare reference unless
	 * brackets are forced. Two or more print as [ a b ], so two objects numbered 6 and 9 give [ 6
	 * 0 R 9 0 R ].
	 */
	protected String printArray(ArrayList<PDFObject> array, boolean forceBrackets) {
		if(array == null || array.size() == 0)
			return "";
		else if(array.size() == 1) {
			PDFObject child = array.get(0);
			return (forceBrackets?"[" + child.getReferenceString() + "]":child.getReferenceString());			
		} else {
			StringBuilder r = new StringBuilder("[");
			for (int i = 0; i < array.size(); i++) {
				PDFObject child = array.get(i);
				r.append(" " + child.getReferenceString());
			}
			r.append(" ]");
			return r.toString();
		}
	}

	protected String printChildren() {
		return this.printArray(this.mChildren);
	}

	protected String printChildrenWithBrackets() {
		return this.printArray(this.mChildren, true);
	}

	protected String printParent() {
		if(this.parent == null)
			return "";
		return this.parent.getReferenceString();
	}
	
	/**
	 * Printed in the order left, top, right, bottom, so new Rect(0, 0, w, h) becomes [0 0 w h].
	 */
	protected String printRect(Rect rect) {
		return "[" + rect.left + " " + rect.top + " " + rect.right + " " + rect.bottom + "]";
	}
}
