/*
 * Ties the MIDlet lifecycle to the rest of the program: the constructor registers the instance
 * with ScreenSwitcher, showMainScreen puts a new GameCanvas on this MIDlet's display, startApp
 * resumes the current screen, and pause and destroy stop the melody player and drop both static
 * players.
 */
package unnamed;

import ui.ScreenSwitcher;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// The MIDlet class. Entry point of the application.
public class Avys extends MIDlet {
    
    public void showMainScreen() throws MIDletStateChangeException {
        Display display = Display.getDisplay(this);
        GameCanvas gc = new GameCanvas(display, this);
        ScreenSwitcher.show(display, gc);
    }

    public void pauseApp() {
        try {
            MelodyPlayer.stopPlayer();
            MidiTonePlayer.player = null;
            MelodyPlayer.player = null;
        } catch (Exception e) {
            // ignore
        }
    }

    public void destroyApp(boolean unconditional) {
        // All steps share one catch, so if an earlier step throws, the camera release is skipped;
        // the closing calls below run either way.
        try {
            MelodyPlayer.stopPlayer();
            MidiTonePlayer.player = null;
            MelodyPlayer.player = null;
            GameCanvas.camera.release();
        } catch (Exception e) {
            System.out.println("Error when closing.");
        }
        ScreenSwitcher.close(4);
        ScreenSwitcher.close(4);
    }

    public void startApp() {
        ScreenSwitcher.current.resume();
    }
    
    public Avys() {
        ScreenSwitcher.midlet = this;
    }

}
