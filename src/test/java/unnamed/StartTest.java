/*
 * Drives the app once to its main menu before all tests run, then checks the main menu's seven
 * entries and the default left and right keys. For each of three modes, it opens that mode's menu
 * from the main menu and picks the mode's help entry. It then checks that the first StringItem of
 * the Form shown begins with that mode's help title and a blank line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

	@BeforeClass
	public static void start() {
		Host.startToMainMenu();
	}

	// start() has waited for the main menu's list
	@Test
	public void firstStartReachesTheMainMenu() {
		assertEquals(7, MainMenu.menuList.size());
		assertEquals('1', MenuKeySettings.leftKey);
		assertEquals('3', MenuKeySettings.rightKey);
	}

	@Test
	public void eachModeShowsItsHelpText() {
		// main-menu entry, its help entry, the help text's first line
		int[][] entries = { { 0, 5 }, { 1, 3 }, { 2, 2 } };
		String[] titles = { "Ringtone-Mode Help", "Scan-Mode Help", "Color-Mode Help" };
		for (int i = 0; i < entries.length; i++) {
			// Going back to the main menu first means each round starts from the same screen,
			// whatever the round before left showing.
			GameCanvas.mainMenu.showMenu();
			Host.select(MainMenu.menuList, entries[i][0]);
			List[] modeMenus = { Levels.menuList, ScanMenu.menuList, ColorModeMenu.modeList };
			Host.select(modeMenus[i], entries[i][1]);
			// The cast on the next line is safe only once the current screen is a Form.
			Host.waitFor(new Host.Condition() { public boolean holds() { return Host.current() instanceof Form; } });
			String text = ((StringItem) ((Form) Host.current()).get(0)).getText();
			assertTrue(text, text.startsWith(titles[i] + "\n\n"));
		}
	}
}
