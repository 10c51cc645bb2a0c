/*
 * Builds the main menu as an implicit list and turns each selection into a screen change by its
 * position. The list is static and made lazily on the first showMenu, which commandAction relies
 * on. Entries 0 to 2 open the three mode menus. Entry 3 shows the language list, entries 4 and 5
 * return to the canvas title screen (4 also starts the menu-key setup), and entry 6 ends the
 * application.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import ui.ScreenSwitcher;

/**
 * The main menu. Entries are told apart by index, since their labels follow the language.
 */
public final class MainMenu implements CommandListener {

	public static List menuList;

	/**
	 * Rebuilds the list with the current language's texts.
	 */
	public void setMenu() {
		String[] labels = { "Ringtone-Mode", "Scan-Mode", "Color-Mode",
				LocaleScreen.l48, LocaleScreen.l44, LocaleScreen.l45,
				LocaleScreen.l08 };
		menuList = new List("Main-Menu", Choice.IMPLICIT, labels, null);
		menuList.setCommandListener(this);
	}

	public void showMenu() {
		// The list is built only when missing, so its labels keep the language in force at that
		// moment until setMenu runs again.
		if (menuList == null) {
			setMenu();
		}
		menuList.setSelectedIndex(0, true);
		ScreenSwitcher.show(GameCanvas.display, menuList);
	}

	public void commandAction(Command c, Displayable d) {
		// An implicit list reports a selection as SELECT_COMMAND; any other command is ignored.
		if (c != List.SELECT_COMMAND) {
			return;
		}
		switch (menuList.getSelectedIndex()) {
		case 0:
			GameCanvas.ringtoneModeMenu.showMenu();
			break;
		case 1:
			GameCanvas.scanMenu.showMenu();
			break;
		case 2:
			GameCanvas.colorModeMenu.showModeList();
			break;
		case 3:
			LocaleScreen.langList.setCommandListener(GameCanvas.localeScreen);
			ScreenSwitcher.show(GameCanvas.display, LocaleScreen.langList);
			break;
		case 4:
			// the menu-key setup asks first; the title screen follows it
			MenuKeySettings.askingNew = true;
			GameCanvas.lastKeyCode = 0;
			// Setting screenSplash and zeroing splashFrames restarts the title screen's 15-frame
			// wait before a tap can open this menu again.
			GameCanvas.currentScreen = GameCanvas.screenSplash;
			GameCanvas.splashFrames = 0;
			ScreenSwitcher.show(GameCanvas.display, GameCanvas.instance);
			break;
		case 5:
			GameCanvas.currentScreen = GameCanvas.screenSplash;
			GameCanvas.splashFrames = 0;
			ScreenSwitcher.show(GameCanvas.display, GameCanvas.instance);
			break;
		case 6:
			((Avys) GameCanvas.midlet).destroyApp(true);
			break;
		}
	}
}
