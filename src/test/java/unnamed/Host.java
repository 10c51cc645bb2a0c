package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator without a window, as the README's headless start does. */
public class Host {

	public interface Condition {
		boolean holds();
	}

	static boolean started = false;

	/** Starts the MIDlet once per test JVM and walks the first start up to the main menu. */
	public static void startToMainMenu() {
		if (started) return;
		started = true;
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "unnamed.Avys" });
		waitFor(new Condition() { public boolean holds() { return current() == GameCanvas.instance && GameCanvas.instance != null; } });
		key('1');
		key(Canvas.KEY_STAR);
		key('3');
		key(Canvas.KEY_STAR);
		waitFor(new Condition() { public boolean holds() { return SplashScreen.loaded && !MenuKeySettings.showMenu; } });
		key('5');
		waitFor(new Condition() { public boolean holds() { return !SplashScreen.waitingForKey; } });
		key('5');
		waitFor(new Condition() { public boolean holds() { return current() == MainMenu.menuList; } });
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** Presses and releases a key, then lets a few frames pass. */
	public static void key(int code) {
		display().keyPressed(code);
		display().keyReleased(code);
		sleep(200);
	}

	/** Picks entry index of the list shown now, as the select key does. */
	public static void select(int index) {
		waitFor(new Condition() { public boolean holds() { return current() instanceof List; } });
		final List list = (List) current();
		list.setSelectedIndex(index, true);
		display().commandAction(List.SELECT_COMMAND, list);
		waitFor(new Condition() { public boolean holds() { return current() != list; } });
	}

	public static void waitFor(Condition c) {
		long end = System.currentTimeMillis() + 20000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			sleep(20);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
