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
		waitFor(new Condition() { public boolean holds() { return MainMenu.menuList != null; } });
		shown(MainMenu.menuList);
	}

	/** Paints the camera stand-in's picture in one flat colour. */
	public static void picture(int rgb) throws java.io.IOException {
		java.io.File file = new java.io.File("target/camera.png");
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) image.setRGB(x, y, rgb);
		javax.imageio.ImageIO.write(image, "png", file);
		System.setProperty("camera.picture", file.getAbsolutePath());
	}

	/** Waits until a melody other than before is built and playing, and the capture is over. */
	public static void waitForMelody(final byte[] before) {
		waitFor(new Condition() { public boolean holds() {
			javax.microedition.media.Player player = MelodyPlayer.player;
			return MelodyPlayer.midiBytes != before && player != null && player.getState() == javax.microedition.media.Player.STARTED && !CameraCapture.running; } });
	}

	/** Presses the fire key on the mode screen and waits for the new melody. */
	public static void fire() {
		byte[] before = MelodyPlayer.midiBytes;
		key(-5);
		waitForMelody(before);
	}

	/**
	 * The notes MicroEmulator's MIDI player was given, in the order they sound: each as
	 * {tick, channel, key, velocity}, and a program change as {tick, channel, -1, program}.
	 */
	public static java.util.List<int[]> notes(javax.microedition.media.Player player) throws Exception {
		java.lang.reflect.Field field = player.getClass().getDeclaredField("sequence");
		field.setAccessible(true);
		java.util.List<int[]> notes = new java.util.ArrayList<int[]>();
		javax.sound.midi.Track[] tracks = ((javax.sound.midi.Sequence) field.get(player)).getTracks();
		for (int t = 0; t < tracks.length; t++) {
			for (int i = 0; i < tracks[t].size(); i++) {
				javax.sound.midi.MidiEvent event = tracks[t].get(i);
				if (!(event.getMessage() instanceof javax.sound.midi.ShortMessage)) continue;
				javax.sound.midi.ShortMessage m = (javax.sound.midi.ShortMessage) event.getMessage();
				int tick = (int) event.getTick();
				if (m.getCommand() == javax.sound.midi.ShortMessage.NOTE_ON && m.getData2() > 0)
					notes.add(new int[] { tick, m.getChannel(), m.getData1(), m.getData2() });
				if (m.getCommand() == javax.sound.midi.ShortMessage.PROGRAM_CHANGE)
					notes.add(new int[] { tick, m.getChannel(), -1, m.getData1() });
			}
		}
		java.util.Collections.sort(notes, new java.util.Comparator<int[]>() {
			public int compare(int[] a, int[] b) { return a[0] != b[0] ? a[0] - b[0] : a[1] - b[1]; }
		});
		return notes;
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

	/** Waits until screen is shown. */
	public static void shown(final Displayable screen) {
		waitFor(new Condition() { public boolean holds() { return current() == screen; } });
	}

	/** Picks entry index of list once it is shown, as the select key does. */
	public static void select(List list, int index) {
		shown(list);
		list.setSelectedIndex(index, true);
		display().commandAction(List.SELECT_COMMAND, list);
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
