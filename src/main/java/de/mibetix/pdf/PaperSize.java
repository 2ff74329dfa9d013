/*
 * Exposes only getters for a width and height in PDF points; the A4 preset, 595 by 842, is about
 * 8.26 by 11.69 inches.
 */
package de.mibetix.pdf;

/**
 * Page size in PDF points (1/72 inch).
 */
public class PaperSize {
	public static final PaperSize A4 = new PaperSize(595, 842);

	private int mWidth;
	private int mHeight;

	public PaperSize(int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}
}
