// Stand-in for JSR-135's javax.microedition.media.Manager: MicroEmulator 2.0.4's Manager has no
// camera ("capture://video" gives null). This one stands before it on the class path: it answers
// "capture://video" with the camera stand-in (CameraPlayer) when the system property
// camera.picture names a picture file, and hands "audio/midi" on to MicroEmulator's own MIDI
// player, as MicroEmulator's Manager does. Only the members the code calls.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        String picture = System.getProperty("camera.picture", "");
        if (!locator.equals("capture://video") || picture.length() == 0) {
            throw new MediaException("No player for " + locator);
        }
        return new CameraPlayer(picture);
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (!"audio/midi".equals(type)) {
            throw new MediaException("No player for " + type);
        }
        MidiAudioPlayer player = new MidiAudioPlayer();
        player.open(stream, type);
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
