package de.mibetix.pdf.old;

import java.nio.charset.StandardCharsets;

/**
 * PDF object that acts as text on the page
 */
public class PDFObjectText extends PDFObject {
	int textSize = 12;
	int x;
	int y;
	int lineHeight = 12;

	public PDFObjectText(int objectnumber, String content, int x, int y, int lineHeight) {
		super(objectnumber, content);
		
		this.x = x;
		this.y = y;
		this.lineHeight = lineHeight;

	}

	@Override
	public String toString() {

		// Length is the byte count of the operators in ISO-8859-1, the charset the file is written in;
		// content holds the converted line breaks.
		String stream = "BT /F1 " + textSize + " Tf " + this.lineHeight + " TL " + x + " " + y + " Td [(" + content + ")]TJ ET";
		return mObjectNumber + " " + mRevisionNumber + " obj" + "\n" + "<</Length " + stream.getBytes(StandardCharsets.ISO_8859_1).length + ">>" + "\n" + "stream" + "\n"
		+ stream + "\n" + "endstream" + "\n" + "endobj";
	}

}
