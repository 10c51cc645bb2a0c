/*
 * Checks that picking Exit from the main menu ends the MIDlet, clears MelodyPlayer.player and
 * closes the camera's player, after a melody was built and playback was started again from the
 * ringtone menu.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@BeforeClass
	public static void start() throws Exception {
		Host.picture(0xFF8000);
		Host.startToMainMenu();
	}

	@Test
	public void exitStopsTheMelodyReleasesTheCameraAndEndsTheMidlet() {
		Host.select(MainMenu.menuList, 0);
		byte[] before = MelodyPlayer.midiBytes;
		Host.select(Levels.menuList, 0);
		Host.waitForMelody(before);
		Host.key(MenuKeySettings.rightKey);
		Host.select(Levels.menuList, 4); // Start Playback
		GameCanvas.mainMenu.showMenu();
		assertTrue(MIDletBridge.getCurrentMIDlet() == GameCanvas.midlet);
		Host.select(MainMenu.menuList, 6); // Exit
		// Exit ends the MIDlet only after the command is handled, so the test polls for that
		// before checking the player and camera.
		Host.waitFor(new Host.Condition() { public boolean holds() { return MIDletBridge.getCurrentMIDlet() == null; } });
		assertNull(MelodyPlayer.player);
		assertTrue(GameCanvas.camera.playerClosed);
	}
}
