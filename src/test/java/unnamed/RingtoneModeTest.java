/*
 * Drives Ringtone-Mode in the running MIDlet: a melody built from a flat-coloured picture, editing
 * and cancelling the settings, leaving and toggling playback, and saving, loading and deleting
 * ringtones in RmsStore. Host.picture sets the colour the camera returns for the next capture, and
 * ringtoneMenu goes back through the main menu so each step starts from the same screen. The tests
 * share the MIDlet's static state, so applied settings stay until changed; the edit test restores
 * full automation and the first algorithm at its end.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class RingtoneModeTest {

	@BeforeClass
	public static void start() throws Exception {
		Host.picture(0xFF8000);
		Host.startToMainMenu();
	}

	/** Main menu, Ringtone-Mode, then the entry at index; waits for the melody when it starts one. */
	static void ringtoneMenu(int index) {
		GameCanvas.mainMenu.showMenu();
		Host.select(MainMenu.menuList, 0);
		byte[] before = MelodyPlayer.midiBytes;
		Host.select(Levels.menuList, index);
		// Only entry 0 starts a capture, so only then does it wait for a melody other than the one
		// before.
		if (index == 0) Host.waitForMelody(before);
	}

	static int tempoInMidi(byte[] midi) {
		// Bytes 26 to 28 are read as the tempo event's microseconds per quarter note; 60,000,000
		// divided by them gives beats per minute, e.g. 171,428 gives 350.
		return 60000000 / (((midi[26] & 0xFF) << 16) | ((midi[27] & 0xFF) << 8) | (midi[28] & 0xFF));
	}

	@Test
	public void fireKeyPlaysAMelodyBuiltFromThePicture() throws Exception {
		Host.picture(0xFF8000);
		ringtoneMenu(0);
		// The delta of 4 allows a small error in the sampled averages of the orange picture.
		assertEquals(255, ColorSampler.avgRed, 4);
		assertEquals(128, ColorSampler.avgGreen, 4);
		assertEquals(0, ColorSampler.avgBlue, 4);
		// automation: red leads, so chords; middle sample 127 gives volume 9, average 127 tempo 6
		assertEquals(MelodyPlayer.mode6, MelodyPlayer.mode);
		assertEquals(9, Levels.volumeValue);
		assertEquals(350, MelodyPlayer.tempo);
		byte[] midi = MelodyPlayer.midiBytes;
		assertEquals("MThd", new String(midi, 0, 4));
		assertEquals(MelodyPlayer.trackCount + 1, midi[11]);
		assertEquals(350, tempoInMidi(midi));
		assertEquals(Player.STARTED, MelodyPlayer.player.getState());

		// A blue picture makes blue lead, so the next build switches to the Melodic algorithm and
		// the MIDI changes.
		Host.picture(0x2040C0);
		Host.fire();
		assertTrue(ColorSampler.avgBlue > ColorSampler.avgRed);
		assertEquals(MelodyPlayer.mode7, MelodyPlayer.mode);
		assertFalse(Arrays.equals(midi, MelodyPlayer.midiBytes));
	}

	@Test
	public void editAppliesTheSettingsAndCancelReturns() throws Exception {
		Host.picture(0xFF8000);
		ringtoneMenu(1);
		Host.shown(Levels.editForm);
		// Clearing all four boxes first leaves tempo as the only automation after the next line.
		for (int i = 0; i < 4; i++) Levels.automationGroup.setSelectedIndex(i, false);
		Levels.automationGroup.setSelectedIndex(1, true); // Automate Tempo only
		Levels.algorithmGroup.setSelectedIndex(2, true); // Melodic (Random takes no picture)
		Levels.volumeGauge.setValue(3);
		Levels.tempoGauge.setValue(2);
		Levels.polyGauge.setValue(1);
		byte[] before = MelodyPlayer.midiBytes;
		// Apply is sent as a command on the form and builds a new melody, so the test waits for
		// one.
		Host.display().commandAction(Levels.applyCommand, Levels.editForm);
		Host.waitForMelody(before);
		Host.shown(GameCanvas.instance);
		assertEquals(MelodyPlayer.mode7, MelodyPlayer.mode);
		byte[] midi = MelodyPlayer.midiBytes;
		assertEquals(2, midi[11]); // one track and the tempo track
		assertEquals(350, tempoInMidi(midi)); // taken from the picture, as in the first test
		assertEquals(30, midi[63]); // the first note's velocity is the volume set
		assertEquals(3, Levels.volumeValue);

		ringtoneMenu(1);
		// Reopening the form shows the values applied before.
		assertEquals(3, Levels.volumeGauge.getValue());
		assertFalse(Levels.automationGroup.isSelected(0));
		assertTrue(Levels.automationGroup.isSelected(1));
		Host.display().commandAction(Levels.cancelCommand, Levels.editForm);
		Host.shown(Levels.menuList);
		// Restores full automation and the first algorithm for later tests, applying on the form
		// directly.
		for (int i = 0; i < 4; i++) Levels.automationGroup.setSelectedIndex(i, true);
		Levels.algorithmGroup.setSelectedIndex(0, true);
		Host.display().commandAction(Levels.applyCommand, Levels.editForm);
	}

	@Test
	public void softKeyLeavesAndPlaybackEntryStartsAndStops() {
		ringtoneMenu(0);
		Host.key(MenuKeySettings.rightKey);
		Host.shown(Levels.menuList);
		// Leaving with the right soft key stops the melody: the player is released and
		// MelodyPlayer is idle.
		assertTrue(MelodyPlayer.idle);
		assertNull(MelodyPlayer.player);

		Host.select(Levels.menuList, 4);
		assertEquals("Stop Playback", Levels.menuList.getString(4));
		assertEquals(Player.STARTED, MelodyPlayer.player.getState());
		Host.select(Levels.menuList, 4);
		assertEquals("Start Playback", Levels.menuList.getString(4));
		assertNull(MelodyPlayer.player);

		ringtoneMenu(0);
		Host.key(MenuKeySettings.rightKey);
		Host.select(Levels.menuList, 6); // Main-Menu
		Host.shown(MainMenu.menuList);
		assertTrue(MelodyPlayer.idle);
	}

	@Test
	public void saveLoadDeleteAndDeleteAll() {
		// Clearing the store first makes the saved ringtone the only key with prefix RT.
		RmsStore.clearAll();
		ringtoneMenu(0);
		byte[] melody = MelodyPlayer.midiBytes;
		ringtoneMenu(2);
		Host.select(RingtoneMenu.list, 1); // Save
		Host.display().commandAction(RingtoneMenu.yesCommand, RingtoneMenu.form);
		String[] names = RmsStore.listKeys("RT");
		assertEquals(1, names.length);
		assertTrue(names[0].startsWith("RT "));
		assertArrayEquals(melody, RmsStore.read(names[0]));

		MelodyPlayer.stopPlayer();
		// A one-byte melody shows that Load puts the stored bytes back.
		MelodyPlayer.midiBytes = new byte[] { 1 };
		ringtoneMenu(2);
		Host.select(RingtoneMenu.list, 0); // Load
		Host.select(RingtoneMenu.list, 0);
		assertArrayEquals(melody, MelodyPlayer.midiBytes);
		assertEquals(Player.STARTED, MelodyPlayer.player.getState());
		Host.shown(Levels.menuList);

		ringtoneMenu(2);
		Host.select(RingtoneMenu.list, 2); // Delete
		Host.select(RingtoneMenu.list, 0);
		// With the only ringtone deleted, the list shows RmsStore's empty marker in place of
		// names.
		assertEquals(RmsStore.emptyMarker, RingtoneMenu.list.getString(0));

		RmsStore.write("RT 1", melody);
		RmsStore.write("RT 2", melody);
		RingtoneMenu menu = GameCanvas.ringtoneMenu;
		// The delete list shows both records; Delete All clears them, after which listKeys returns
		// the empty marker first.
		menu.showDeleteList();
		assertEquals(2, RingtoneMenu.list.size());
		Host.display().commandAction(RingtoneMenu.deleteAllCommand, RingtoneMenu.list);
		assertEquals(RmsStore.emptyMarker, RmsStore.listKeys("RT")[0]);
	}

	@Test
	public void saveAsksForARingtoneFirst() {
		// With no melody built, the save form shows a message instead of saving; the melody is put
		// back for other tests.
		byte[] melody = MelodyPlayer.midiBytes;
		MelodyPlayer.midiBytes = null;
		GameCanvas.ringtoneMenu.showSaveForm();
		assertEquals("Please create ringtone first.", ((StringItem) RingtoneMenu.form.get(1)).getText());
		MelodyPlayer.midiBytes = melody;
	}

	@Test
	public void rmsStoreKeepsOneIndexRecordPerKey() {
		// Reading a missing key gives the empty marker's bytes, an unknown prefix lists the
		// marker, and writing a key twice keeps one record with the last value.
		RmsStore.clearAll();
		assertEquals(RmsStore.emptyMarker, new String(RmsStore.read("RT a")));
		RmsStore.write("RT a", new byte[] { 1 });
		RmsStore.write("RT b", new byte[] { 2 });
		RmsStore.write("RT a", new byte[] { 3 });
		String[] keys = RmsStore.listKeys("RT");
		Arrays.sort(keys);
		assertEquals("[RT a, RT b]", Arrays.toString(keys));
		assertArrayEquals(new byte[] { 3 }, RmsStore.read("RT a"));
		assertEquals(RmsStore.emptyMarker, RmsStore.listKeys("abs")[0]);
		RmsStore.delete("RT a");
		assertEquals("[RT b]", Arrays.toString(RmsStore.listKeys("RT")));
		assertArrayEquals(new byte[] { 2 }, RmsStore.read("RT b"));

		// names as RingtoneMenu.timestamp gives them, saved at second 5 and at second 50
		RmsStore.write("RT 17.12.2026, 19:26:5", new byte[] { 5 });
		RmsStore.write("RT 17.12.2026, 19:26:50", new byte[] { 50 });
		assertArrayEquals(new byte[] { 5 }, RmsStore.read("RT 17.12.2026, 19:26:5"));
		// Deleting the shorter key must leave the longer key it is a prefix of, with its data.
		RmsStore.delete("RT 17.12.2026, 19:26:5");
		keys = RmsStore.listKeys("RT");
		Arrays.sort(keys);
		assertEquals("[RT 17.12.2026, 19:26:50, RT b]", Arrays.toString(keys));
		assertArrayEquals(new byte[] { 50 }, RmsStore.read("RT 17.12.2026, 19:26:50"));
	}
}
