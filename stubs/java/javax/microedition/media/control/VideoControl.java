// Stand-in for JSR-135's javax.microedition.media.control.VideoControl, which MicroEmulator 2.0.4
// does not hold. Only the members CameraCapture calls.
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);

    void setVisible(boolean visible);

    void setDisplayLocation(int x, int y);

    byte[] getSnapshot(String imageType) throws MediaException;
}
