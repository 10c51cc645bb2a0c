package ui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Avys;

/**
 * Shows every screen of the application and keeps the one shown, so that resume() can show it
 * again after a pause. Before the first screen is shown, resume() starts the main screen.
 */
public final class ScreenSwitcher {

	public static MIDlet midlet;

	// the screen shown now:
	public static ScreenSwitcher current = new ScreenSwitcher();

	public Display display;

	public Displayable screen;

	public static void show(Display display, Displayable screen) {
		current.display = display;
		current.screen = screen;
		display.setCurrent(screen);
	}

	public void resume() {
		if (screen == null) {
			try {
				((Avys) midlet).showMainScreen();
			} catch (Exception e) {
				System.out.println("Error at start: " + e);
			}
		} else {
			display.setCurrent(screen);
		}
	}

	/**
	 * Ends the MIDlet; the code tells why and is not used further.
	 */
	public static void close(int code) {
		midlet.notifyDestroyed();
	}
}
