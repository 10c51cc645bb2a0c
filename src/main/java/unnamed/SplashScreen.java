package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The splash screen: asynchronously loads the assets and the stored
 * settings, then waits for the user to press a key. Afterwards it displays
 * a warning.
 */
public class SplashScreen implements Runnable {

    public static boolean dismissed = false;
    public static volatile boolean loaded = false;
    public static int width, height;
    public static Thread worker;
    public static int margin = 20;
    public static int textAnchor = Graphics.TOP | Graphics.HCENTER;
    public static boolean showingPrompt = true;
    public static boolean pendingRedraw = false;
    public static byte spinnerFrame = 0;
    public static boolean waitingForKey = true;

    /**
     * Constructor. Stores the screen size and starts the loading thread.
     * @param width the width of the screen
     * @param height the height of the screen
     */

    public SplashScreen(int width, int height) {
        // These fields are static, so every instance shares the size from the most recent
        // construction.
        this.width = width;
        this.height = height;

        // Loading runs off the paint thread. paintSplash only switches to the logo and prompt once
        // loaded is true, and loaded is set after the assets, the storage and sequencer are all
        // ready.
        worker = new Thread(this);
        worker.start();
    }

    /**
     * The background worker thread's run() routine.
     */

    public void run() {
        ScreenUtil.loadAssets();
        ScreenUtil.loadStorage();
        GameCanvas.sequencer = new Sequencer();
        loaded = true;
    }

    public void paintSplash(Graphics g) {
        if (waitingForKey) {
            if (ScreenUtil.assetsLoaded) {
                ScreenUtil.drawTile(ScreenUtil.splashLogo, 50, 30, (byte) 0, width / 2 - 25, height / 2 - 30);
                spinnerFrame = ScreenUtil.nextFrame(spinnerFrame, 0, 3, 2);
                ScreenUtil.drawTile(ScreenUtil.spinnerImage, 18, 18, spinnerFrame, width / 2 - 9, height / 2 + 9);
            } else {
                g.drawString("Please wait...", width / 2, height / 2, textAnchor);
            }

            if (loaded) {
                int h;
                // Screens of at least 176x208 get the large logo. Smaller ones get a fixed 128x128
                // logo. Either way the logo is centred, and the prompt sits a fixed 170 below the
                // logo's top edge.
                if (width >= 176 && height >= 208) {
                    final int w = ScreenUtil.largeLogoWidth;
                    h = ScreenUtil.largeLogoHeight;
                    ScreenUtil.drawTile(ScreenUtil.largeLogo, w, h, (byte) 0, width / 2 - w / 2, height / 2 - h / 2);
                } else {
                    final int w = 128;
                    h = 128;
                    ScreenUtil.drawTile(ScreenUtil.smallLogo, w, h, (byte) 0, width / 2 - w / 2, height / 2 - h / 2);
                }
                g.setColor(0, 0, 0);
                g.drawString("Press any key!", width / 2, (height / 2 - h / 2) + 170, textAnchor);
                // A key press counts only once loading has finished. The tap is consumed so that
                // the same press cannot also dismiss the warning.
                if (GameCanvas.pendingTap) {
                    GameCanvas.pendingTap = false;
                    waitingForKey = false; // Show warning
                }
            }
        } else {
            paintWarning(g);
        }
    }

    /**
     * Draws the multimedia recording warning and waits for a key.
     * @param g the graphics context
     */

    public void paintWarning(Graphics g) {
        GameCanvas.drawBackground(g);
        int fontHeight = GameCanvas.hudFont.getHeight();
        int lineY = fontHeight;
        g.setColor(255, 255, 255);

        String txtWarning = "Please make sure to allow multimedia recordings by adjusting your phone settings!";
        TextPager.init(0, lineY, g, GameCanvas.hudFont);
        TextPager.show(txtWarning, 0, lineY, width - 10, height, true);

        g.drawString("Press any key!", width / 2, height - fontHeight * 2, textAnchor);

        // Press a key to proceed to the main menu
        if (GameCanvas.pendingTap) {
            // The tap is cleared again before leaving, so the main menu does not receive it.
            // dismissed is set before the menu is shown.
            GameCanvas.pendingTap = false;
            waitingForKey = false;
            dismissed = true; // main menu appears then
            GameCanvas.mainMenu.showMenu();
        }
    }
}
