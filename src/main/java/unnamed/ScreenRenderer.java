/*
 * Paints three camera screens each frame from static state shared with GameCanvas, CameraCapture,
 * ColorSampler, Sequencer and the menus: a block or photo view, a grayscale or colour scanner with
 * a moving indicator, and an RGB colour match. Each paint method first takes any pending fire
 * request (refreshing the camera), sets the capture grid to 16x12, and, when clipEnabled, updates
 * its own scroll offset and clips to a band. It then draws the image or the grid, a frame image on
 * top, level bars and labels, and ends by widening the clip to 1000x1000.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScreenRenderer {

    // ===== Screen Size =====
    public static int screenWidth;
    /**
     * Every layout position below derives from these two, so they must be set before the first
     * paint.
     */
    public static int screenHeight;

    // ===== Anchors =====

    public static int imageAnchor = Graphics.TOP | Graphics.LEFT;
    /**
     * Paired with x = screenWidth / 2 so that frame images are centred horizontally.
     */
    public static int centerAnchor = Graphics.HCENTER | Graphics.TOP;

    // ===== Scroll Offsets =====
    public static int scrollOffsetA = 22;
    public static int scrollOffsetB = 22;
    public static int scrollOffsetC = 22;

    // ===== Base Values =====
    public static int baseY = scrollOffsetA;
    /**
     * The clip band starts at topMargin and is screenHeight - 2 * topMargin high. For example, a
     * height of 208 clips to y 20 to 188.
     */
    public static int topMargin = 20;
    public static int initialScrollY = scrollOffsetA;

    // ===== UI State =====
    public static boolean imageHidden = false;
    public static boolean flagB = true;
    public static boolean flagC = true;
    /**
     * Turns on both key scrolling and the band clip in all three paint methods.
     */
    public static boolean clipEnabled = false;
    // set when the snapshot came from the camera's default encoding
    public static boolean fallbackCapture = false;

    // ===== Scan Indicator Position =====
    public static int scrollX = 0;
    public static int scrollY = 0;

    // ===== Mode Selection =====
    public static boolean blackAndWhite = true;
    public static int MODE_SINGLE = 1;
    public static int MODE_TRIPLE = 2;
    public static int MODE_SEQUENCE = 3;
    public static int modeFour = 4;
    /**
     * paintColorScreen compares this with MODE_SINGLE, MODE_TRIPLE and MODE_SEQUENCE only, and any
     * other value leaves the mode label empty.
     */
    public static int playMode = MODE_SEQUENCE;

    // ===== RGB =====
    public static int red = 0;
    public static int green = 0;
    public static int blue = 0;

    // ===== Animation =====
    public static byte animFrame = 0;

    // ===== Screen A: Pixel Screen =====
    public static void paintPixelScreen(Graphics g, Font font) {
        // refresh camera on request
        if (GameCanvas.fireRequested && !CameraCapture.running) {
            // The request is acted on only while no capture runs. During a capture it is cleared
            // below and dropped, not queued.
            scrollOffsetA = initialScrollY;
            if (GameCanvas.camera != null) GameCanvas.camera.refresh();
            GameCanvas.fireRequested = false;
        } else if (GameCanvas.fireRequested && CameraCapture.running) {
            GameCanvas.fireRequested = false;
        }

        // grid size
        CameraCapture.frameWidth = 16;
        CameraCapture.frameHeight = 12;

        if (clipEnabled) {
            baseY = scrollOffsetA;
            topMargin = 20;
            // baseY was copied before this adjustment, so a move shows on the next frame. With
            // height 208, holding right steps 22 to 17 to 12 and stops once offset + 150 is no
            // longer above 163.
            if (GameCanvas.keyLeftHeld && scrollOffsetA < (topMargin + 5)) scrollOffsetA += 5;
            if (GameCanvas.keyRightHeld && (scrollOffsetA + 150) > (screenHeight - topMargin - 5)) scrollOffsetA -= 5;
            g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
        }

        int cellSize = 5;
        // Centres the 80 px grid and shifts it 7 px right. For example, a width of 176 gives 88 -
        // 40 + 7 = 55.
        int originX = screenWidth / 2 - (CameraCapture.frameWidth * cellSize) / 2 + 7;
        int originY = baseY + 9;
        int index = 0;

        if (CameraCapture.smallImage != null && !CameraCapture.running) {
            if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);

            flagC = false;

            // Blocks are drawn instead of the photo when the image is hidden, the melody mode is
            // mode1, or the snapshot failed.
            boolean usePixelMode = imageHidden || (MelodyPlayer.mode == MelodyPlayer.mode1) || CameraCapture.snapshotFailed;

            if (!usePixelMode) {
                // show camera photo
                if (CameraCapture.largeImage != null) g.setClip(originX, originY, 80, 60);
                if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
                g.drawImage(CameraCapture.largeImage, originX, originY, imageAnchor);
                // The oversized clip effectively removes clipping for later drawing.
                g.setClip(0, 0, 1000, 1000);
            } else {
                // draw pixel blocks
                for (int y = originY; y < CameraCapture.frameHeight * cellSize + originY; y += cellSize) {
                    for (int x = originX; x < CameraCapture.frameWidth * cellSize + originX; x += cellSize) {
                        if (index < ColorSampler.reds.length) {
                            g.setColor(ColorSampler.reds[index], ColorSampler.greens[index], ColorSampler.blues[index]);
                            g.fillRect(x, y, cellSize, cellSize);
                            index++;
                        }
                    }
                }
            }
        } else {
            // placeholder
            if (GameCanvas.soundOn) {
                g.drawImage(ScreenUtil.images[ScreenUtil.IMAGE_PLACEHOLDER], originX, originY, imageAnchor);
            } else {
                g.drawImage(ScreenUtil.images[ScreenUtil.IMAGE_PLACEHOLDER], originX, originY, imageAnchor);
                // Only when sound is off is the animated cursor drawn over the placeholder.
                drawCursorIcon(originX, originY, g);
            }
            if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
        }

        // draw frame
        if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
        // Drawn after the contents so the frame image lies over them.
        g.drawImage(ScreenUtil.images[ScreenUtil.IMAGE_CENTER], screenWidth / 2, baseY, centerAnchor);

        // draw level bars
        g.setColor(0x52, 0xFF, 0x3F);
        int center = screenWidth / 2;
        // Width is 63 * (v * 10) / 100 with integer division. A value of 5 gives 31 px and 10
        // gives the full 63 px.
        g.fillRect(center - 16, baseY + 93, 63 * (Levels.volumeValue * 10) / 100, 3);
        g.fillRect(center - 16, baseY + 108, 63 * (Levels.tempoValue * 10) / 100, 3);

        // draw stars
        if (Levels.polyValue >= 1) g.fillRect(center - 16, baseY + 123, 15, 7);
        if (Levels.polyValue >= 2) g.fillRect(center + 1, baseY + 123, 14, 7);
        if (Levels.polyValue >= 3) g.fillRect(center + 17, baseY + 123, 14, 7);
        if (Levels.polyValue >= 4) g.fillRect(center + 33, baseY + 123, 14, 7);

        // draw mode label
        if (MelodyPlayer.mode == MelodyPlayer.mode6) {
            ScreenUtil.drawLabel("Accurate", center - 1, baseY + 141);
        } else if (MelodyPlayer.mode == MelodyPlayer.mode1) {
            ScreenUtil.drawLabel("Random", center - 1, baseY + 141);
        } else if (MelodyPlayer.mode == MelodyPlayer.mode7) {
            ScreenUtil.drawLabel("Melodic", center - 1, baseY + 141);
        } else if (MelodyPlayer.mode == MelodyPlayer.mode8) {
            ScreenUtil.drawLabel("Color/RGB", center - 1, baseY + 141);
        }

        g.setClip(0, 0, 1000, 1000);
    }

    // ===== Screen B: Grayscale/Color Scanner =====
    public static void paintGrayScreen(Graphics g, Font font) {
        if (clipEnabled) {
            baseY = scrollOffsetB;
            topMargin = 20;
            if (GameCanvas.keyLeftHeld && scrollOffsetB < (topMargin + 5)) scrollOffsetB += 5;
            // Same scroll rule as the pixel screen, with 146 as the content height.
            if (GameCanvas.keyRightHeld && (scrollOffsetB + 146) > (screenHeight - topMargin - 5)) scrollOffsetB -= 5;
            g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
        }

        CameraCapture.frameWidth = 16;
        CameraCapture.frameHeight = 12;

        // Unlike the other screens, the request is taken even while a capture runs. It also
        // restarts the sequencer.
        if (GameCanvas.fireRequested) {
            scrollOffsetB = initialScrollY;
            GameCanvas.fireRequested = false;
            GameCanvas.camera.refresh();
            ScanMenu.resetSequencer();
        }

        // Cell size follows the sequencer's tempo step, so the grid's size and centring change
        // with tempo. A step of 5 gives 80x60.
        int cellSize = Sequencer.tempoStep;
        int originX = screenWidth / 2 - (CameraCapture.frameWidth * cellSize) / 2 + 7;
        int originY = baseY + 9;
        int index = 0;

        if (CameraCapture.smallImage != null && !CameraCapture.running) {
            if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);

            if (!blackAndWhite) {
                // full color pixels
                for (int y = originY; y < CameraCapture.frameHeight * cellSize + originY; y += cellSize) {
                    for (int x = originX; x < CameraCapture.frameWidth * cellSize + originX; x += cellSize) {
                        if (index < ColorSampler.reds.length) {
                            g.setColor(ColorSampler.reds[index], ColorSampler.greens[index], ColorSampler.blues[index]);
                            g.fillRect(x, y, cellSize, cellSize);
                            index++;
                        }
                    }
                }
            } else {
                // grayscale pixels
                if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
                for (int y = originY; y < CameraCapture.frameHeight * cellSize + originY; y += cellSize) {
                    for (int x = originX; x < CameraCapture.frameWidth * cellSize + originX; x += cellSize) {
                        if (index < ColorSampler.reds.length) {
                            // Grey is the plain channel mean, for example (200 + 100 + 30) / 3 =
                            // 110.
                            int gray = (ColorSampler.reds[index] + ColorSampler.greens[index] + ColorSampler.blues[index]) / 3;
                            g.setColor(gray, gray, gray);
                            g.fillRect(x, y, cellSize, cellSize);
                            index++;
                        }
                    }
                }
            }

            // ===== Darstellung des Kamerabilds im Scanner-Modus =====
            if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);

            // The large photo covers the grid only when the snapshot failed and GameCanvas.visible
            // is false.
            if (CameraCapture.snapshotFailed && !GameCanvas.visible) {
                g.setClip(originX, originY, 80, 60);
                g.drawImage(CameraCapture.largeImage, originX, originY, imageAnchor);
                g.setClip(0, 0, 1000, 1000);
            }

        } else {
            // placeholder
            g.drawImage(ScreenUtil.images[ScreenUtil.IMAGE_PLACEHOLDER], originX, originY, imageAnchor);
            drawCursorIcon(originX, originY, g);
            if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
        }

        // draw frame
        g.drawImage(ScreenUtil.images[ScreenUtil.IMAGE_FRAME], screenWidth / 2, baseY, centerAnchor);
        if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);

        // scanning animation
        if (CameraCapture.smallImage != null && !CameraCapture.running) {
            if (!blackAndWhite) {
                // The sequencer steps once per paint, so its rate is tied to the repaint rate.
                Sequencer.advance();
            } else {
                Sequencer.advanceWithDefaults();
            }

            // Uses a fixed half-width of 40, which matches originX only when cellSize is 5.
            int indicatorX = screenWidth / 2 - 40 + 7;
            int indicatorY = baseY + 8;

            g.setColor(0xFF, 0x00, 0x00);
            // With 5 px cells, scrollX past 75 wraps to 0 and moves down one row, and scrollY past
            // 55 wraps to the top. The indicator thus walks the grid row by row.
            if (scrollX > (CameraCapture.frameWidth * cellSize - cellSize)) {
                scrollX = 0;
                scrollY += cellSize;
            }
            if (scrollY > (CameraCapture.frameHeight * cellSize - cellSize)) scrollY = 0;
            g.drawRect(indicatorX + scrollX, indicatorY + scrollY, cellSize, cellSize);
        }

        // draw levels
        int center = screenWidth / 2;
        g.setColor(0x3F, 0xFF, 0xDC);
        g.fillRect(center - 16, baseY + 93, 63 * (ScanMenu.volumeValue * 10) / 100, 3);
        g.fillRect(center - 16, baseY + 108, 63 * (ScanMenu.tempoValue * 10) / 100, 3);

        // draw mode label
        if (blackAndWhite) {
            ScreenUtil.drawLabel("B/W", center, baseY + 122);
        } else {
            ScreenUtil.drawLabel("Color", center, baseY + 122);
        }

        // draw sound info
        int duration = Sequencer.noteIndex;
        String info = "" + Sequencer.pitch + " " + Sequencer.duration + " " + Sequencer.baseLevel + "";
        ScreenUtil.drawLabel("" + duration, center - 25, baseY + 137);
        ScreenUtil.drawLabel(info, center, baseY + 137);

        g.setClip(0, 0, 1000, 1000);
    }

    // ===== Screen C: RGB Color Matching =====
    public static void paintColorScreen(Graphics g, Font font) {
        if (clipEnabled) {
            baseY = scrollOffsetC;
            topMargin = 20;
            if (GameCanvas.keyLeftHeld && scrollOffsetC < (topMargin + 5)) scrollOffsetC += 5;
            // Same scroll rule, with 153 as the content height.
            if (GameCanvas.keyRightHeld && (scrollOffsetC + 153) > (screenHeight - topMargin - 5)) scrollOffsetC -= 5;
            g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
        }

        CameraCapture.frameWidth = 16;
        CameraCapture.frameHeight = 12;

        if (GameCanvas.fireRequested && !CameraCapture.running) {
            scrollOffsetC = initialScrollY;
            GameCanvas.camera.refresh();
            GameCanvas.fireRequested = false;
        } else if (GameCanvas.fireRequested && CameraCapture.running) {
            GameCanvas.fireRequested = false;
        }

        // get color name and deviation
        ColorMatcher.matchColor(red, green, blue);
        String colorName = ColorMatcher.colorName();
        int deviation = ColorMatcher.deviationPercent;

        int center = screenWidth / 2;

        if (CameraCapture.smallImage != null && !CameraCapture.running) {
            if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
            if (CameraCapture.smallImage != null) {
                // The small image is drawn at its native 16x12, the same size as the capture grid.
                g.setClip(center - 46, baseY + 57, 16, 12);
                if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
                g.drawImage(CameraCapture.smallImage, center - 46, baseY + 57, imageAnchor);
                g.setClip(0, 0, 1000, 1000);
            }
        } else {
            // placeholder
            g.setColor(0, 0, 0);
            // A black box of the small image's size stands in until a capture is available.
            g.fillRect(center - 46, baseY + 57, 16, 12);
            drawCursorIcon(center - 46, baseY + 57, g);
            if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
        }

        // draw color swatch
        if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
        g.setColor(red, green, blue);
        // The overlay image is drawn over the filled swatch.
        g.fillRect(center - 46, baseY + 80, 16, 12);
        g.drawImage(ScreenUtil.images[ScreenUtil.IMAGE_SWATCH_A], center - 46, baseY + 80, imageAnchor);

        // draw RGB values
        g.setColor(red, 0, 0);
        g.fillRect(center + 13, baseY + 27, 12, 10);
        g.setColor(0, green, 0);
        g.fillRect(center + 13, baseY + 39, 12, 10);
        g.setColor(0, 0, blue);
        g.fillRect(center + 13, baseY + 52, 12, 10);

        g.drawImage(ScreenUtil.images[ScreenUtil.IMAGE_SWATCH_B], screenWidth / 2, baseY, centerAnchor);

        // labels
        ScreenUtil.drawLabel("" + red, center + 28, baseY + 29);
        ScreenUtil.drawLabel("" + green, center + 28, baseY + 41);
        ScreenUtil.drawLabel("" + blue, center + 28, baseY + 53);

        if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
        // Shows closeness as 100 - deviation. A deviation of 12 reads "..., 88%".
        ScreenUtil.drawLabel(colorName + ", " + (100 - deviation) + "%", center - 16, baseY + 83);
        if (clipEnabled) g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);

        // draw level bar
        g.setColor(255, 169, 63);
        // This band clip is applied even when clipEnabled is false.
        g.setClip(0, topMargin, screenWidth, screenHeight - topMargin * 2);
        g.fillRect(center - 16, baseY + 115, 63 * (ColorModeMenu.volumeLevel * 10) / 100, 3);

        // mode label
        String rgbText = "" + ColorModeMenu.redValue + "-" + ColorModeMenu.greenValue + "-" + ColorModeMenu.blueValue;
        // Single mode shows only the red value instead of all three joined by dashes.
        if (playMode == MODE_SINGLE) rgbText = "" + ColorModeMenu.redValue;
        ScreenUtil.drawLabel(rgbText, center - 21, baseY + 129);

        String modeText = "";
        if (playMode == MODE_SINGLE) modeText = "Single";
        if (playMode == MODE_TRIPLE) modeText = "Triple";
        if (playMode == MODE_SEQUENCE) modeText = "Sequence";
        ScreenUtil.drawLabel(modeText, center - 21, baseY + 144);

        g.setClip(0, 0, 1000, 1000);
    }

    // ===== Cursor Icon =====
    public static void drawCursorIcon(int x, int y, Graphics g) {
        int iconX = 0, iconY = 0;
        // On the Ringtone-Mode and Scan-Mode screens, the 16x16 sprite is centred at (x + 37, y + 43). The -8
        // offset turns that centre into a top-left corner. Its frame bounds run from 0 to 7.
        if (GameCanvas.currentScreen == GameCanvas.screenRingtone || GameCanvas.currentScreen == GameCanvas.screenScan) {
            // Screens matching neither branch draw no cursor.
            iconX = x + 40 - 3;
            iconY = y + 30 + 13;
            // animFrame advances once per call, so the animation speed follows the paint rate.
            animFrame = ScreenUtil.nextFrame(animFrame, 0, 7, 1);
            ScreenUtil.drawTile(ScreenUtil.IMAGE_CURSOR_LARGE, 16, 16, animFrame, iconX - 8, iconY - 8);
        }
        if (GameCanvas.currentScreen == GameCanvas.screenColorMode) {
            iconX = x;
            iconY = y;
            animFrame = ScreenUtil.nextFrame(animFrame, 0, 3, 1);
            // The 12 px tile with a 2 px inset sits centred in the 16 px placeholder box of the
            // colour screen.
            ScreenUtil.drawTile(ScreenUtil.IMAGE_CURSOR_SMALL, 12, 12, animFrame, iconX + 2, iconY);
        }
    }
}
