package de.mibetix.pdf;

import java.nio.charset.StandardCharsets;

public class PDFObjectText extends PDFObject {
	int x;
	int y;
	int textSize = 12;
	int contentSize = 31;
	int lineHeight = 12;

	public PDFObjectText(int objectnumber, String content, int x, int y, int lineHeight) {
		super(objectnumber, content);
		this.contentSize += content.length();
		this.x = x;
		this.y = y;
		this.lineHeight = lineHeight;
	}
	
	/**
	 * Must produce the exact same operator text as the stream in toString, otherwise Length is
	 * wrong. contentSize is not used for this. Counted in ISO-8859-1, the charset the file is written in.
	 */
	private int countBytes() {
		String tmpContent = "BT /F1 " + this.textSize + " Tf " + this.lineHeight + " TL " + this.x + " " + this.y + " Td [(" + this.mContent + ")]TJ ET";
		return tmpContent.getBytes(StandardCharsets.ISO_8859_1).length;
	}
	
	public String toString() {
		return this.mObjectNumber + " " + this.mRevisionNumber + " obj\n<</Length " + this.countBytes()
				+ ">>\nstream\r\n" + "BT /F1 " + this.textSize + " Tf " + this.lineHeight + " TL " + this.x + " " + this.y + " Td [(" + this.mContent + ")]TJ ET" + "\r\nendstream\n" + "endobj";
	}

}
