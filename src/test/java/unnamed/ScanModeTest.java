/*
 * Drives Scan-Mode: the edit form sets volume and tempo and starts a scan melody that Sequencer
 * steps through cell by cell, returning to the scan menu after the last of 192 cells. The display
 * entry toggles colour and black-and-white, and the right soft key leaves while playing and stops
 * the melody.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScanModeTest {

	@BeforeClass
	public static void start() throws Exception {
		Host.picture(0xFF8000);
		Host.startToMainMenu();
	}

	/** Main menu, Scan-Mode, then the entry at index. */
	static void scanMenu(int index) {
		GameCanvas.mainMenu.showMenu();
		Host.select(MainMenu.menuList, 1);
		Host.select(ScanMenu.menuList, index);
	}

	/** The scan menu's list is made anew on each show. */
	static void scanMenuShown() {
		Host.waitFor(new Host.Condition() { public boolean holds() { return Host.current() == ScanMenu.menuList; } });
	}

	static void waitForNote(final int from, final int to) {
		// Waits until the sequencer is strictly between two cells, so checks see a scan in
		// progress rather than its start or end.
		Host.waitFor(new Host.Condition() { public boolean holds() { return Sequencer.noteIndex > from && Sequencer.noteIndex < to; } });
	}

	@Test
	public void editThenScanToTheEndPlaysTheMelodyAndReturnsToTheMenu() {
		scanMenu(1);
		Host.shown(ScanMenu.editForm);
		ScanMenu.volumeGauge.setValue(7);
		ScanMenu.tempoGauge.setValue(10);
		byte[] before = MelodyPlayer.midiBytes;
		Host.display().commandAction(ScanMenu.applyCommand, ScanMenu.editForm);
		Host.waitForMelody(before);
		byte[] midi = MelodyPlayer.midiBytes;
		assertEquals(2, midi[11]); // one track and the tempo track
		// Tempo level 10 gives 150 for the scan melody, where the ringtone melody gets 550.
		assertEquals(150, RingtoneModeTest.tempoInMidi(midi));
		assertEquals(74, midi[62]); // orange's average 127: the fourth note of the scale
		assertEquals(70, midi[63]); // volume 7
		waitForNote(10, 192);
		assertEquals(74, Sequencer.pitch);
		scanMenuShown(); // after the last cell
		assertEquals(192, Sequencer.noteIndex);

		before = MelodyPlayer.midiBytes;
		Host.select(ScanMenu.menuList, 0);
		Host.waitForMelody(before);
		waitForNote(0, 20);
	}

	@Test
	public void displayEntryTogglesAndSoftKeyLeaves() {
		scanMenu(2);
		// The list opens on the display entry in colour; selecting it flips both the label and
		// ScreenRenderer.blackAndWhite.
		assertEquals("Display: Color", ScanMenu.menuList.getString(2));
		assertFalse(ScreenRenderer.blackAndWhite);
		assertEquals(2, ScanMenu.menuList.getSelectedIndex());
		Host.select(ScanMenu.menuList, 2);
		assertEquals("Display: B/W", ScanMenu.menuList.getString(2));
		assertTrue(ScreenRenderer.blackAndWhite);

		Host.select(ScanMenu.menuList, 0);
		Host.shown(GameCanvas.instance);
		Host.key(MenuKeySettings.rightKey);
		scanMenuShown();
		assertTrue(MelodyPlayer.idle);

		Host.select(ScanMenu.menuList, 1);
		// Cancel on the edit form returns to the menu without starting a scan, so Main-Menu can be
		// picked next.
		Host.display().commandAction(ScanMenu.cancelCommand, ScanMenu.editForm);
		Host.select(ScanMenu.menuList, 4); // Main-Menu
		Host.shown(MainMenu.menuList);
	}
}
