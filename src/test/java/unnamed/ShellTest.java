/*
 * Checks the MIDlet's shell around the modes: the two menu keys and the language kept in record
 * stores and read back, the title screen that ignores keys until a short wait has passed, and
 * pause and resume returning to the screen shown before. Tests read the stores directly through
 * record and reset static fields as a fresh start would before calling the loaders.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Menu keys, language, title screen, pause and resume. */
public class ShellTest {

	@BeforeClass
	public static void start() throws Exception {
		Host.picture(0xFF8000);
		Host.startToMainMenu();
	}

	/**
	 * Opens the store without creating it, so a missing store fails the test; the record is
	 * decoded with ScreenUtil.bytesToInt.
	 */
	static int record(String store, int id) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, false);
		int value = ScreenUtil.bytesToInt(rs.getRecord(id));
		rs.closeRecordStore();
		return value;
	}

	/** Waits past the title screen's short wait, then a key returns to the main menu. */
	static void leaveTitleScreen() {
		// Keys pressed before more than 16 splash frames have passed are thrown away, so it waits
		// for that first.
		Host.waitFor(new Host.Condition() { public boolean holds() { return GameCanvas.splashFrames > 16; } });
		Host.key('5');
		Host.shown(MainMenu.menuList);
	}

	@Test
	public void menuKeysAreStoredAndOptionsEntersThemAnew() throws Exception {
		// Host's start pressed 1 and 3 as the menu keys, so records 1 and 2 hold them.
		assertEquals('1', record("softkeys", 1));
		assertEquals('3', record("softkeys", 2));
		MenuKeySettings.loadSettings(); // as the next start reads them
		assertTrue(MenuKeySettings.recordLoaded);

		Host.select(MainMenu.menuList, 4); // Options: asks, '#' declines
		Host.shown(GameCanvas.instance);
		assertTrue(MenuKeySettings.askingNew);
		// '#' declines, so neither the question nor key entry stays, and the title screen shows.
		Host.key(Canvas.KEY_POUND);
		assertFalse(MenuKeySettings.askingNew || MenuKeySettings.showMenu);
		assertEquals(GameCanvas.screenSplash, GameCanvas.currentScreen);
		leaveTitleScreen();

		Host.select(MainMenu.menuList, 4); // '*' enters new keys
		Host.shown(GameCanvas.instance);
		Host.key(Canvas.KEY_STAR);
		assertTrue(MenuKeySettings.showMenu);
		// Each key is followed by '*', which confirms it, as at the first start.
		Host.key('7');
		Host.key(Canvas.KEY_STAR);
		Host.key('9');
		Host.key(Canvas.KEY_STAR);
		assertFalse(MenuKeySettings.showMenu);
		assertEquals('7', record("softkeys", 1));
		assertEquals('9', record("softkeys", 2));
		leaveTitleScreen();
	}

	@Test
	public void germanIsStoredAndAppliedAtStart() throws Exception {
		RingtoneModeTest.ringtoneMenu(5); // Help
		assertTrue(TextLoader.text.toString().startsWith("Ringtone-Mode Help"));
		GameCanvas.mainMenu.showMenu();
		Host.select(MainMenu.menuList, 3);
		Host.select(LocaleScreen.langList, 1); // German
		Host.shown(MainMenu.menuList);
		assertEquals("Sprache", MainMenu.menuList.getString(3));
		RingtoneModeTest.ringtoneMenu(5); // Help follows the language
		assertTrue(TextLoader.text.toString().startsWith("Klingelton-Modus Hilfe"));
		assertEquals(1, record("language", 1));

		// Resetting the language and one label makes loadStorage's effect visible: it must restore
		// German from record 1 and relabel the menu.
		LocaleScreen.language = 0; // as at a new start, before the stored language is read
		LocaleScreen.l48 = "Language";
		ScreenUtil.loadStorage(); // as the splash screen does at start
		assertEquals(1, LocaleScreen.language);
		assertEquals("Sprache", MainMenu.menuList.getString(3));
		assertEquals("ge_", LocaleScreen.langPrefix);

		GameCanvas.mainMenu.showMenu();
		Host.select(MainMenu.menuList, 3);
		// Switching back to English stores 0 for the tests that run after.
		Host.select(LocaleScreen.langList, 0);
		Host.shown(MainMenu.menuList);
		assertEquals(0, record("language", 1));
	}

	@Test
	public void titleScreenWaitsThenReturnsToTheMainMenu() {
		GameCanvas.mainMenu.showMenu();
		Host.select(MainMenu.menuList, 5);
		Host.shown(GameCanvas.instance);
		Host.key('5'); // too early: thrown away
		assertEquals(GameCanvas.screenSplash, GameCanvas.currentScreen);
		assertTrue(Host.current() == GameCanvas.instance);
		leaveTitleScreen();
	}

	@Test
	public void pauseStopsTheMelodyAndResumeShowsTheSameScreen() throws Exception {
		GameCanvas.mainMenu.showMenu();
		Host.select(MainMenu.menuList, 0);
		byte[] before = MelodyPlayer.midiBytes;
		Host.select(Levels.menuList, 0);
		Host.waitForMelody(before);
		MIDletBridge.getMIDletAccess().pauseApp();
		assertNull(MelodyPlayer.player);
		assertTrue(MelodyPlayer.idle);
		MIDletBridge.getMIDletAccess().startApp();
		Host.shown(GameCanvas.instance);
		assertEquals(GameCanvas.screenRingtone, GameCanvas.currentScreen);

		Host.key(MenuKeySettings.rightKey);
		Host.shown(Levels.menuList);
		MIDletBridge.getMIDletAccess().pauseApp();
		// Showing another screen while paused checks that resume brings back the screen shown at
		// pause, not the current one.
		GameCanvas.display.setCurrent(MainMenu.menuList); // the phone shows another screen meanwhile
		Host.shown(MainMenu.menuList);
		MIDletBridge.getMIDletAccess().startApp();
		Host.shown(Levels.menuList);
	}
}
