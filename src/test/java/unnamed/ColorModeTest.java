/*
 * Drives the app from the main menu into Color-Mode and checks what each sound mode plays for a
 * picture set to 0xFF8000. It also checks that the right soft key and Cancel lead back through the
 * mode list to the main menu. The menus are reached through their static lists, so each test
 * starts from GameCanvas.mainMenu and works without the other's state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class ColorModeTest {

	@BeforeClass
	public static void start() throws Exception {
		Host.picture(0xFF8000);
		Host.startToMainMenu();
	}

	/** Main menu, Color-Mode, then the entry at index. */
	static void colorMenu(int index) {
		GameCanvas.mainMenu.showMenu();
		Host.select(MainMenu.menuList, 2);
		Host.select(ColorModeMenu.modeList, index);
	}

	static String played(List<int[]> notes) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < notes.size(); i++) {
			int[] n = notes.get(i);
			// An entry whose third field is negative prints as "p" plus its fourth field; others
			// print as first:third/fourth. So a pause of 10 and one note give "p10 1:74/50".
			text.append(n[2] < 0 ? " p" + n[3] : " " + n[0] + ":" + n[2] + "/" + n[3]);
		}
		return text.toString().trim();
	}

	/** Edit, the sound mode at index, Apply (which takes a picture); the notes the mode played. */
	static String playMode(final int mode) throws Exception {
		colorMenu(1);
		Host.shown(ColorModeMenu.editForm);
		ColorModeMenu.volumeGauge.setValue(5);
		ColorModeMenu.redGauge.setValue(10);
		ColorModeMenu.greenGauge.setValue(20);
		ColorModeMenu.blueGauge.setValue(30);
		ColorModeMenu.soundGroup.setSelectedIndex(mode, true);
		// The players are captured before Apply so that the wait accepts only a player created by
		// this call. Index mode picks Single, Triple or Sequence in that order.
		final Player[] before = { MidiTonePlayer.player, MidiPlayer.player, MidiChordPlayer.player };
		// Red is zeroed first, so the later check near 255 proves this Apply captured and measured
		// the picture.
		ScreenRenderer.red = 0;
		Host.display().commandAction(ColorModeMenu.applyCommand, ColorModeMenu.editForm);
		Host.waitFor(new Host.Condition() { public boolean holds() {
			Player[] now = { MidiTonePlayer.player, MidiPlayer.player, MidiChordPlayer.player };
			return now[mode] != before[mode] && now[mode] != null && now[mode].getState() == Player.STARTED; } });
		Player[] now = { MidiTonePlayer.player, MidiPlayer.player, MidiChordPlayer.player };
		assertEquals(Player.STARTED, now[mode].getState());
		Host.sleep(100);
		assertEquals("Orange", ColorMatcher.colorName());
		assertEquals(255, ScreenRenderer.red, 4);
		return played(Host.notes(now[mode]));
	}

	@Test
	public void eachSoundModePlaysThePicturesColour() throws Exception {
		// Single: one tone on the red instrument, orange's scale note 74, at volume 5
		assertEquals("p10 1:74/50", playMode(0));
		// Triple: the halved averages (blue's 0 raised to 1) as a chord
		String triple = playMode(1);
		int red = ColorSampler.avgRed / 2, green = ColorSampler.avgGreen / 2;
		assertEquals("p10 p20 p30 1:" + red + "/50 1:" + green + "/50 1:1/50", triple);
		// Orange's red of 255 halves to 127 by integer division.
		assertEquals(127, red);
		// Sequence: the halved averages one after another
		String sequence = playMode(2);
		red = ColorSampler.avgRed / 2;
		green = ColorSampler.avgGreen / 2;
		// The three sequence notes start 128 apart: at 1, 129 and 257.
		assertEquals("p10 p20 p30 1:" + red + "/50 129:" + green + "/50 257:1/50", sequence);
	}

	static void modeListShown() {
		Host.waitFor(new Host.Condition() { public boolean holds() { return Host.current() == ColorModeMenu.modeList; } });
	}

	@Test
	public void softKeyLeavesAndCancelReturns() {
		colorMenu(0);
		Host.shown(GameCanvas.instance);
		// The right soft key sets screenToColorMode. paint then shows two white frames before it
		// opens the mode list, so the test waits for the list rather than checking at once.
		Host.key(MenuKeySettings.rightKey);
		modeListShown();
		assertEquals(GameCanvas.screenToColorMode, GameCanvas.currentScreen);

		Host.select(ColorModeMenu.modeList, 1);
		Host.shown(ColorModeMenu.editForm);
		Host.display().commandAction(ColorModeMenu.cancelCommand, ColorModeMenu.editForm);
		modeListShown();
		Host.select(ColorModeMenu.modeList, 3); // Main-Menu
		Host.shown(MainMenu.menuList);
	}
}
