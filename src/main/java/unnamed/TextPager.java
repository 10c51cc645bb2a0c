/*
 * Draws a string onto a Graphics as word-wrapped lines and reports a page count, keeping all
 * layout state in static fields. init must run first to record the screen size, Graphics and font.
 * show sets the left edge and visible top and calls showPaged, which derives the visible band and
 * uses drawText's returned bottom y to count pages. drawText lays out every line from pageTop but
 * draws only those inside the visible band, so moving pageTop relative to visibleTop scrolls the
 * text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPager {

	public static int textAnchor = Graphics.TOP | Graphics.LEFT;
	public static byte highlightAnchor = Graphics.TOP | Graphics.HCENTER;
	public static int pageWidth;
	public static int pageHeight;
	public static Graphics canvasGraphics;
	public static int pageTop = 0;
	public static int leftX = 0;
	public static int visibleTop = pageTop;
	public static int visibleBottom = 10000;
	/**
	 * Only shown in the page indicator here; init resets it to 1.
	 */
	public static int pageIndex = 1; // Index of current page

	public static Font textFont;
	public static int lineHeight;
	public static int charWidth;

	/**
	 * Static and not reset by init, so only the very first show call copies paraTop into pageTop.
	 */
	public static boolean firstPage = true;
	public static int lineGap = 3;

	public static void init(int newLeftX, int newPageTop, Graphics graphics, Font font) {
		pageWidth = ScreenUtil.width;
		pageHeight = ScreenUtil.height;
		canvasGraphics = graphics;
		pageTop = newPageTop;
		leftX = newLeftX;
		visibleTop = newPageTop;
		pageIndex = 1;
		textFont = font;
		lineHeight = textFont.getHeight();
		// lineHeight is a divisor in showPaged, so init must run before any drawing.
		charWidth = textFont.stringWidth("W");
	}

	public static void show(String text, int paraLeft, int paraTop, int visibleWidth, int visibleHeight, boolean highlight) {
		leftX = paraLeft;
		visibleTop = paraTop;
		// Highlighted text is centered: drawText draws it at textX plus half the canvas width with
		// an HCENTER anchor, so textX must be 0 for the line to center on screen.
		if (highlight) {
			leftX = 0;
		}
		if (firstPage) {
			pageTop = paraTop;
			firstPage = false;
		}
		showPaged(text, visibleWidth, visibleHeight, highlight);
	}

	public static void showPaged(String text, int visibleWidth, int visibleHeight, boolean highlight) {
		// Visible height rounded down to whole lines: 100 px at a 14 px line gives 98. It is 0
		// when visibleHeight is under one line, and the divisions below then throw.
		int pageSize = visibleHeight / lineHeight * lineHeight;
		visibleBottom = visibleTop + pageSize;
		int paraHeight = drawText(text, visibleWidth, highlight);
		int totalPages;
		// Ceiling of laid-out height over page size: 200 px on 98 px pages gives 2 remainder 4, so
		// 3 pages. The laid-out height includes lineGap per line while pageSize does not.
		if ((paraHeight - pageTop) % pageSize == 0) {
			totalPages = (paraHeight - pageTop) / pageSize;
		} else {
			totalPages = (paraHeight - pageTop) / pageSize + 1;
		}
		if (totalPages > 1) {
			String pageText = "" + pageIndex + "/" + totalPages;
			canvasGraphics.drawString(pageText, 3, 3, textAnchor);
		}

	}

	//Returns bottom y
	public static int drawText(String text, int visibleWidth, boolean highlight) {
		int canvasWidth = pageWidth;
		int paraTop = pageTop;
		int paraLeft = leftX;
		int textY = paraTop;
		int textX = paraLeft;
		int remainingWidth = visibleWidth;
		int charIndex = 0;
		boolean hyphenated = false;
		if (remainingWidth <= 0) {
			remainingWidth = 1;
		}
		char[] textChars = text.toCharArray();
		for(int i = 0; i < textChars.length; i++){ //Fix new lines
			if(textChars[i] == '\n'){
				textChars[i] = ' ';
			}
		}
		while (charIndex < textChars.length) {
			// Starts from a guess of 4 px per character (120 px gives 30 characters), then shrinks
			// the line until it ends on a space and its text without that space fits.
			int maxChars = remainingWidth / 4;
			int lineLength = maxChars;
			hyphenated = false;
			boolean foundBreak = true;
			boolean atEnd = false;
			if (charIndex + lineLength > textChars.length) {
				lineLength = textChars.length - charIndex;
				atEnd = true;
				//See if the last word is too long to fit in visibleWidth
				if(textFont.stringWidth(new String(textChars,charIndex,lineLength-1)+"w") > remainingWidth){
					atEnd = false;
				}
			}
			if (!atEnd && (textChars[charIndex + lineLength - 1] != ' ' || textFont.stringWidth(new String(textChars, charIndex, lineLength - 1)) > remainingWidth)) {
				while (foundBreak && (textChars[charIndex + lineLength - 1] != ' ') || (textFont.stringWidth(new String(textChars, charIndex, lineLength - 1)) > remainingWidth)) {
					lineLength--;
					// No space found: the word is cut at the widest prefix that still leaves room
					// for "---", and a hyphen is drawn after it unless the cut already ends in '-'
					// or the text is highlighted.
					if (lineLength <= 0) {
						lineLength = remainingWidth;
						if (charIndex + lineLength > textChars.length) {
							lineLength = textChars.length - charIndex;
						}
						while (remainingWidth < textFont.stringWidth(new String(textChars, charIndex, lineLength - 1) + "---")) {
							lineLength--;
						}
						foundBreak = false;
						if (charIndex + lineLength > textChars.length) {
							lineLength = textChars.length - charIndex;
						}
						if ((textChars[charIndex + lineLength - 1] != '-') && !atEnd) {
							hyphenated = true;
						}
					}
				}
			}
			boolean newlineFound = false;
			int carriagePos = 0;
			// A '\r' inside the line ends it just after that character and is drawn as a space;
			// '\n' was already turned into spaces, so only '\r' forces a break.
			for (int i = charIndex; i < charIndex + lineLength; i++) {
				if ((textChars[i] == '\r') && (!newlineFound)) {
					newlineFound = true;
					lineLength = (i - charIndex) + 1;
					textChars[i] = ' '; //Set to space rather than new line
					carriagePos = i;
				}
			}
			// Lines above visibleTop or at or below visibleBottom are laid out but not drawn, so
			// the returned y still covers the whole text.
			if ((textY >= visibleTop) && (textY < visibleBottom)) {
				if (hyphenated && (!highlight)) {
					canvasGraphics.drawString("-", textX + textFont.charsWidth(textChars, charIndex, lineLength), textY, textAnchor);
				}
				if (highlight) {
					canvasGraphics.drawChars(textChars, charIndex, lineLength, textX + canvasWidth / 2, textY, highlightAnchor);
				} else {
					canvasGraphics.drawChars(textChars, charIndex, lineLength, textX, textY, textAnchor);
				}
			}
			if (newlineFound) {
				textChars[carriagePos] = '\r';
			}
			charIndex += lineLength;
			textX = paraLeft;
			textY += lineHeight + lineGap;
		}
		// Bottom y is pageTop plus one lineHeight plus lineGap step per laid-out line.
		return textY;
	}

}
