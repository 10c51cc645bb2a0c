package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Shared layout, images and drawing. drawBase keeps the frame's Graphics, so the draw calls below
 * need none of their own.
 */
public class ScreenUtil {

	// screen size, set in sizeChanged:
	public static int width;
	public static int height;

	// layout, set by layout():
	public static int viewWidth;
	public static int viewHeight;
	public static int fillMode = 0;

	public static Font font;

	// animation counter 0..127:
	public static int animTick = 0;

	// graphics of the current frame:
	public static Graphics graphics;

	// image indexes; each image is a strip of frames side by side:
	public static final byte greenBorder = 0;
	public static final byte blueBorder = 1;
	public static final byte brownBorder = 2;
	public static final byte greenBackground = 3;
	public static final byte blueBackground = 4;
	public static final byte brownBackground = 5;
	public static final byte greenTitle = 6;
	public static final byte blueTitle = 7;
	public static final byte brownTitle = 8;
	public static final byte largeImage = 9;
	public static final byte smallImage = 10;
	public static final byte splashLogo = 11;
	public static final byte spinnerImage = 12;
	public static final byte largeLogo = 13;
	public static final byte smallLogo = 14;
	public static final byte cursorIcon = 15;
	public static final byte leftIcon = 16;
	public static final byte rightIcon = 17;
	public static final byte IMAGE_PLACEHOLDER = 18;
	public static final byte IMAGE_CENTER = 19;
	public static final byte IMAGE_FRAME = 20;
	public static final byte IMAGE_SWATCH_A = 21;
	public static final byte IMAGE_SWATCH_B = 22;
	public static final byte IMAGE_CURSOR_LARGE = 23;
	public static final byte IMAGE_CURSOR_SMALL = 24;

	// resource names, in index order:
	public static final String[] imageNames = { "greenBorder", "blueBorder",
			"brownBorder", "greenBackground", "blueBackground",
			"brownBackground", "greenTitle", "blueTitle", "brownTitle",
			"largeImage", "smallImage", "splashLogo", "spinnerImage",
			"largeLogo", "smallLogo", "cursorIcon", "leftIcon", "rightIcon",
			"placeholder", "center", "frame", "swatchA", "swatchB",
			"cursorLarge", "cursorSmall" };

	public static Image[] images = new Image[imageNames.length];

	// sizes of the title image and the large logo:
	public static int largeWidth = 176;
	public static int largeHeight = 208;
	public static int largeLogoWidth = 176;
	public static int largeLogoHeight = 200;

	public static boolean assetsLoaded = false;

	public static void layout() {
		viewWidth = width;
		viewHeight = height;
	}

	public static void initFont() {
		if (font == null) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		}
	}

	public static void drawBase(Graphics g) {
		graphics = g;
	}

	/**
	 * Draws frame number frame of a strip of frameW x frameH frames at x, y.
	 */
	public static void drawTile(int image, int frameW, int frameH, byte frame, int x, int y) {
		Graphics g = graphics;
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, frameW, frameH);
		g.drawImage(images[image], x - frame * frameW, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(cx, cy, cw, ch);
	}

	public static void drawLabel(String text, int x, int y) {
		graphics.setColor(255, 255, 255);
		graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Steps frame on every step-th tick, from first to last and round again.
	 */
	public static byte nextFrame(byte frame, int first, int last, int step) {
		if (animTick % step == 0) frame++;
		if (frame < first || frame > last) frame = (byte) first;
		return frame;
	}

	public static void loadAssets() {
		for (int i = 0; i < imageNames.length; i++) {
			try {
				images[i] = Image.createImage("/" + imageNames[i] + ".png");
			} catch (Exception e) {
				System.out.println("Image error: " + imageNames[i]);
			}
		}
		assetsLoaded = true;
	}

	/**
	 * Restores the stored language (record 1 of "language"; on the first start there is none yet)
	 * and applies it. setLang saves it, which writes record 1 on the first start.
	 */
	public static void loadStorage() {
		try {
			RecordStore rs = RecordStore.openRecordStore(LocaleScreen.storename, true);
			if (rs.getNumRecords() > 0) LocaleScreen.language = bytesToInt(rs.getRecord(1));
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("RMSError: " + e.toString());
		}
		LocaleScreen.setLang();
	}

	public static byte[] intToBytes(int n) {
		return new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
	}

	public static int bytesToInt(byte[] b) {
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	public static byte[] encodeLanguage(int language) {
		return intToBytes(language);
	}
}
