// Camera stand-in: a "capture://video" Player whose VideoControl takes its snapshots from the
// picture file named by the system property camera.picture, scaled to the width and height the
// image type asks for and encoded as it asks (png or jpeg; null: png at the picture's own size).
package javax.microedition.media;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

class CameraPlayer implements Player, VideoControl {

    private final String picture;
    private int state = UNREALIZED;

    CameraPlayer(String picture) {
        this.picture = picture;
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        String encoding = "png";
        int width = -1, height = -1;
        if (imageType != null) {
            String[] pairs = imageType.split("&");
            for (int i = 0; i < pairs.length; i++) {
                String[] pair = pairs[i].split("=", 2);
                if (pair[0].equals("encoding")) encoding = pair[1];
                if (pair[0].equals("width")) width = Integer.parseInt(pair[1]);
                if (pair[0].equals("height")) height = Integer.parseInt(pair[1]);
            }
        }
        try {
            BufferedImage source = ImageIO.read(new File(picture));
            if (source == null) throw new MediaException("Not a picture: " + picture);
            if (width <= 0) width = source.getWidth();
            if (height <= 0) height = source.getHeight();
            BufferedImage shot = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = shot.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(source, 0, 0, width, height, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(shot, encoding, out)) throw new MediaException("No encoding " + encoding);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new MediaException(e.toString());
        }
    }

    public Object initDisplayMode(int mode, Object arg) {
        // Gives null in this stub, unlike JSR-135, where USE_GUI_PRIMITIVE returns a GUI object
        // such as an LCDUI Item.
        return null;
    }

    public void setVisible(boolean visible) {
    }

    public void setDisplayLocation(int x, int y) {
    }

    public Control getControl(String type) {
        return type.endsWith("VideoControl") ? this : null;
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public void realize() {
        if (state == UNREALIZED) state = REALIZED;
    }

    public void prefetch() {
        realize();
        if (state == REALIZED) state = PREFETCHED;
    }

    public void start() {
        prefetch();
        // Sets STARTED even after close(), unlike JSR-135, where a closed Player throws
        // IllegalStateException.
        state = STARTED;
    }

    public void stop() {
        if (state == STARTED) state = PREFETCHED;
    }

    public void deallocate() {
        if (state == PREFETCHED) state = REALIZED;
    }

    public void close() {
        state = CLOSED;
    }

    public int getState() {
        return state;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video";
    }

    public void setLoopCount(int count) {
    }

    /**
     * Listeners are dropped here, so no events such as started or endOfMedia ever reach them,
     * unlike JSR-135.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }
}
