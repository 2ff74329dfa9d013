package de.mibetix.pdf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PDFDocumentInfoObject extends PDFObject {

	String mAuthor;
	String mTitle;
	String mSubject;
	String mKeywords;
	String mApplication;

	public PDFDocumentInfoObject(int objectnumber) {
		super(objectnumber);
	}
	
	/**
	 * Builds the info dictionary on each call, so the dates change every time the document is
	 * serialized. The fields are set by PDFDocument's setters; unset ones are left out.
	 */
	public String toString() {
		StringBuilder propertiesString = new StringBuilder();
		if (this.mAuthor != null)
			propertiesString.append("/Author(" + this.mAuthor + ")");
		if (this.mTitle != null)
			propertiesString.append("/Title(" + this.mTitle + ")");
		if (this.mSubject != null)
			propertiesString.append("/Subject(" + this.mSubject + ")");
		if (this.mKeywords != null)
			propertiesString.append("/Keywords(" + this.mKeywords + ")");
		if (this.mApplication != null)
		propertiesString.append("/Creator(" + this.mApplication + ")");
		propertiesString.append("/Producer(" + PDFDocument.LIBRARY_NAME + ")");
		
		Calendar c = Calendar.getInstance();
		Date date = c.getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssZ");
		String formattedDate = df.format(date);
		// Local time with the device zone's offset, "+0100" written in the PDF form "+01'00'".
		formattedDate = formattedDate.substring(0, 17) + "'" + formattedDate.substring(17) + "'";
		propertiesString.append("/ModDate(D:" + formattedDate + ")/CreationDate(D:" + formattedDate + ")/Trapped/False");
		return super.toString(propertiesString.toString());
	}
}
