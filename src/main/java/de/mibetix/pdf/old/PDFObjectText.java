package de.mibetix.pdf.old;

/**
 * PDF object that acts as text on the page
 */
public class PDFObjectText extends PDFObject {
	int textSize = 12;
	/**
	 * Fixed part of the stream length; the text length is added in the constructor.
	 */
	int contentSize = 31;
	int x;
	int y;
	int lineHeight = 12;

	public PDFObjectText(int num, String con, int x, int y, int lineheight) {
		super(num, con);
		
		contentSize += con.length();
		
		this.x = x;
		this.y = y;
		this.lineHeight = lineheight;

	}

	@Override
	public String toString() {

		// Length starts at 31 and grows by the content length; content holds the converted line
		// breaks.
		return mObjectNumber + " " + mRevisionNumber + " obj" + "\n" + "<</Length " + contentSize + ">>" + "\n" + "stream" + "\n" + "BT /F1 " + textSize + " Tf " + x + " "
		+ y + " " + this.lineHeight + " TL" + " Td [(" + content + ")]TJ ET" + "\n" + "endstream" + "\n" + "endobj";
	}

}
