/*
 * Writes a metadata stream object holding an XMP packet. The packet is a fixed text returned by
 * xmpPacket, not built from the document's metadata setters. Its /Length is the byte count in
 * ISO-8859-1, the charset the file is written in.
 */
package de.mibetix.pdf;

import java.nio.charset.StandardCharsets;

public class PDFObjectMetaData extends PDFObject {

	public PDFObjectMetaData(int objectnumber, String content) {
		super(objectnumber, content);
	}

	/**
	 * Counted in ISO-8859-1, the charset the file is written in.
	 */
	private int countBytes(String content) {
		return content.getBytes(StandardCharsets.ISO_8859_1).length;
	}

	/**
	 * Ignores mContent and always streams the fixed packet returned by xmpPacket().
	 */
	public String toString() {
		String content = xmpPacket();
		// Length must equal the bytes between stream\r\n and \r\nendstream, which is why it is
		// computed from the same content string that is embedded.
		return this.mObjectNumber + " " + this.mRevisionNumber + " obj\n<</Length " + this.countBytes(content)
				+ "/Subtype/XML/Type/Metadata>>stream\r\n" + content + "\r\nendstream\n" + "endobj";
	}
	
	/**
	 * Static, and it returns the same text on every call. Each line ends with \n and the last one
	 * has no newline. Any edit here changes the length, but toString recomputes it, so no other
	 * value needs updating.
	 */
	public static String xmpPacket() {
		StringBuilder data = new StringBuilder();
		
		// The three characters are the UTF-8 byte order mark, one byte each in ISO-8859-1.
		data.append("<?xpacket begin=\"\u00ef\u00bb\u00bf\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n");
		data.append("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"Adobe XMP Core 5.4-c005 78.147326, 2012/08/23-13:03:03\">\n");
		data.append("\t<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n");
		data.append("\t\t<rdf:Description rdf:about=\"\"\n");
		data.append("\t\t\t\txmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"\n");
		data.append("\t\t\t\txmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"\n");
		data.append("\t\t\t\txmlns:dc=\"http://purl.org/dc/elements/1.1/\"\n");
		data.append("\t\t\t\txmlns:xmpMM=\"http://ns.adobe.com/xap/1.0/mm/\">\n");
		data.append("\t\t\t<xmp:CreateDate>2011-10-13T14:56:17+13:00</xmp:CreateDate>\n");
		data.append("\t\t\t<xmp:CreatorTool>Sample Fair 2015</xmp:CreatorTool>\n");
		data.append("\t\t\t<xmp:ModifyDate>2015-04-16T15:16:28+02:00</xmp:ModifyDate>\n");
		data.append("\t\t\t<xmp:MetadataDate>2015-04-16T15:16:28+02:00</xmp:MetadataDate>\n");
		data.append("\t\t\t<pdf:Producer>mibeTix PDF Library (0.1.1)</pdf:Producer>\n");
		data.append("\t\t\t<pdf:Keywords>keyword1, keyword2, keyword3,keyword4</pdf:Keywords>\n");
		data.append("\t\t\t<pdf:Trapped>False</pdf:Trapped>\n");
		data.append("\t\t\t<dc:format>application/pdf</dc:format>\n");
		data.append("\t\t\t<dc:title>\n");
		data.append("\t\t\t\t<rdf:Alt>\n");
		data.append("\t\t\t\t\t<rdf:li xml:lang=\"x-default\">Sample Fair 2015 - Meine Merkliste</rdf:li>\n");
		data.append("\t\t\t\t</rdf:Alt>\n");
		data.append("\t\t\t</dc:title>\n");
		data.append("\t\t\t<dc:creator>\n");
		data.append("\t\t\t\t<rdf:Seq>\n");
		data.append("\t\t\t\t\t<rdf:li>Author?!</rdf:li>\n");
		data.append("\t\t\t\t</rdf:Seq>\n");
		data.append("\t\t\t</dc:creator>\n");
		data.append("\t\t\t<xmpMM:DocumentID>uuid:c396581e-46bd-4746-a575-b746a19665e1</xmpMM:DocumentID>\n");
		data.append("\t\t\t<xmpMM:InstanceID>uuid:52c42668-1b5d-4b87-8273-90f83fb0e8e0</xmpMM:InstanceID>\n");
		data.append("\t\t</rdf:Description>\n");
		data.append("\t</rdf:RDF>\n");
		data.append("</x:xmpmeta>\n");
		data.append("<?xpacket end=\"w\"?>");
		
		return data.toString();
	}


}
