package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen canvas that owns the screen state, key input, the frame loop and all painting. All
 * state is static, so only one instance is expected. The constructor stores itself in instance.
 */
public final class GameCanvas extends Canvas implements Runnable,
		CommandListener {

	// image anchor constant, top-left
	static public int imageAnchorTop = (Graphics.TOP | Graphics.LEFT);

	// image anchor constant, top center
	static public int imageAnchorCenter = (Graphics.TOP | Graphics.HCENTER);

	// device display width
	static public int width;

	// device display height
	static public int height;

	public static RingtoneMenu ringtoneMenu;

	// main-menu
	public static MainMenu mainMenu;

	public static SendMailForm sendMailForm;

	// Ringtone-Mode menu
	public static Levels ringtoneModeMenu;

	// Scan-Mode menu
	public static ScanMenu scanMenu;

	// color-mode menu
	public static ColorModeMenu colorModeMenu;

	public static LocaleScreen localeScreen;

	// allow soft-key usage:
	public static boolean useSoftKeys = true;

	// background thread
	public static Thread gameThread;

	// general application command:
	public static final Command menuCommand = new Command("Menu", Command.BACK, 1);

	// special soft-key command 1:
	public static final Command triggerCommand = new Command("Trigger",
			Command.OK, 0);

	// current screen-state (menu selector):
	public static byte currentScreen = -1;

	public static byte screenRingtone = 1;

	public static byte screenScan = 2;

	public static byte screenColorMode = 3;

	// used for intro screen:
	public static byte screenSplash = 4;

	public static byte screenToRingtone = 5;

	public static byte screenToScan = 6;

	public static byte screenToColorMode = 7;

	public static boolean cameraViewShown = false;

	public static boolean paused = false;

	public static boolean zeroKeyHeld;

	public static boolean keyLeftHeld;

	public static boolean keyRightHeld;

	public static boolean keyDownHeld;

	public static boolean keyUpHeld;

	public static boolean fadingOut = false;

	public static MIDlet midlet;

	public static Display display;

	public static GameCanvas instance;

	public static boolean pendingTap = false;

	public static int lastKeyCode = 0;

	public static Font hudFont;

	public static CameraCapture camera;

	public static boolean firstFrame = true;

	public static SplashScreen splashScreen = null;

	public static boolean soundOn = false;

	public static boolean useTestImages = false;

	public static boolean helpShown = false;

	public static boolean lowMemory = false;

	public static Sequencer sequencer;

	public static boolean transitioning = false;

	public static boolean triggerShown = false;

	public static boolean triggerHidden = true;

	public static int splashFrames = 0;

	// screen animation frames
	public static int animFrame = 0;

	public static int transitionFrames = 0;

	public static boolean visible = true;

	public static boolean fireRequested = true;

	public GameCanvas(Display d, MIDlet mid) {
		midlet = mid;
		display = d;
		instance = this;

		// waits a little:
		try {
			Thread.sleep(100L);
		} catch (Exception e) {
		}

		// FULLSCREEN_MODE:
		setFullScreenMode(true);

		// update layout after the
		// canvas is created:
		sizeChanged(getWidth(), getHeight());

		// create menus:
		ringtoneMenu = new RingtoneMenu();
		mainMenu = new MainMenu();
		sendMailForm = new SendMailForm();
		scanMenu = new ScanMenu();
		ringtoneModeMenu = new Levels();
		colorModeMenu = new ColorModeMenu();
		// buildMenu() runs only after every menu exists, since the scenes may refer to each other
		// through the static fields.
		ringtoneModeMenu.buildMenu();
		localeScreen = new LocaleScreen();
		localeScreen.buildLangList();

		// create a random number
		// generator for MelodyPlayer
		MelodyPlayer.random = new Random();

		// start the game-thread:
		gameThread = new Thread(this);
		// The thread starts before the camera is created and before the command listener is set.
		// It already repaints and plays sounds while those steps run.
		gameThread.start();

		// init the cam:
		try {
			// A failing camera only logs a message, so camera can stay null for the rest of the
			// run.
			camera = new CameraCapture(this);
		} catch (Exception ex) {
			System.out.println("Error init cam.");
		}

		// if command-key system-mode:
		// register request listeners
		if (!useSoftKeys)
			setCommandListener(this);
	}// GameCanvas

	// ----------------------------------------------
	// size change event handler
	// ----------------------------------------------
	public void sizeChanged(int sizeX, int sizeY) {
		// update shared screen utils
		ScreenUtil.width = sizeX;
		ScreenUtil.height = sizeY;
		// update internal size
		GameCanvas.width = sizeX;
		GameCanvas.height = sizeY;
		// set screen-scroller dimensions for this display
		ScreenRenderer.screenWidth = sizeX;
		ScreenRenderer.screenHeight = sizeY;
		// set default clipping scroll offsets
		ScreenRenderer.scrollOffsetA = GameCanvas.height / 2 - 75;
		ScreenRenderer.scrollOffsetC = GameCanvas.height / 2 - 76;
		ScreenRenderer.scrollOffsetB = GameCanvas.height / 2 - 73;
		// detect clipping area for scrolling
		if (GameCanvas.height < 190) {
			// Below 190 px there is no room to center, so all offsets snap to topMargin and
			// clipping is switched on.
			ScreenRenderer.clipEnabled = true;
			ScreenRenderer.scrollOffsetA = ScreenRenderer.topMargin;
			ScreenRenderer.scrollOffsetC = ScreenRenderer.topMargin;
			ScreenRenderer.scrollOffsetB = ScreenRenderer.topMargin;
		} // if
		// copy default scroll offset:
		ScreenRenderer.baseY = ScreenRenderer.scrollOffsetA;
		// These copies must come after the clipping check, or they would keep the centered value
		// on small screens.
		ScreenRenderer.initialScrollY = ScreenRenderer.scrollOffsetA;
		// update shared layout
		ScreenUtil.layout();
	}// sizeChanged

	// ----------------------------------------------
	// soft-key command event handler
	// ----------------------------------------------
	public void commandAction(Command comm, Displayable screen) {
		// Menu is ignored during a transition, so the screen switch cannot start twice.
		if (comm == menuCommand && !transitioning) {
			if (currentScreen == screenRingtone) {
				ringtoneModeMenu.showMenu();
			}
			if (currentScreen == screenScan) {
				scanMenu.showMenu();
			}
			if (currentScreen == screenColorMode) {
				colorModeMenu.showModeList();
			}
		} // if
		if (comm == triggerCommand) {
			fireRequested = true;
		}
	}// commandAction

	// ----------------------------------------------
	// main game thread loop
	// ----------------------------------------------
	public void run() {
		// An interrupt during sleep leaves the loop and ends the thread for good.
		try {
			int delayMillis = 40;
			while (true) {
				// work out loop delay time:
				long timeStart = System.currentTimeMillis();
				// A failing frame (a sound player or the painting) is reported, and the loop goes
				// on with the next frame.
				try {
					// play tones on demand:
					if (Sequencer.toneRequested) {
						// Each flag is cleared before its sound plays, so a request set again
						// meanwhile is kept for a later frame. The else-if chain plays at most one
						// request per frame, in this priority order.
						Sequencer.toneRequested = false;
						(new MidiTonePlayer()).playTone(false, Sequencer.redInstrument,
								Sequencer.velocity, Sequencer.tonePitch, 127, 120);
					} else if (Sequencer.tripleRequested) {
						Sequencer.tripleRequested = false;
						(new MidiPlayer()).playMidi(false, Sequencer.redInstrument,
								Sequencer.greenInstrument, Sequencer.blueInstrument,
								Sequencer.velocity, Sequencer.tripleRedNote,
								Sequencer.tripleGreenNote, Sequencer.tripleBlueNote, 127, 120);
					} else if (Sequencer.sequenceRequested) {
						Sequencer.sequenceRequested = false;
						(new MidiChordPlayer()).playChord(false, Sequencer.redInstrument,
								Sequencer.greenInstrument, Sequencer.blueInstrument,
								Sequencer.velocity, Sequencer.sequenceRedNote,
								Sequencer.sequenceGreenNote, Sequencer.sequenceBlueNote, 127, 120);
					} else if (Sequencer.melodyRequested) {
						Sequencer.melodyRequested = false;
						(new MelodyPlayer()).refreshPlayer(true, true);
					}
					// triggers paint(Graphics):
					repaint();
					// This blocks until paint() returns, so the measured frame time includes drawing.
					serviceRepaints();
				} catch (Exception e) {
					System.out.println("Frame error: " + e);
				}
				// finish the loop by pausing:
				Thread.yield();
				long frameTime = System.currentTimeMillis() - timeStart;
				// The target is 40 ms per frame (about 25 fps). For example, a 15 ms frame sleeps
				// 25 ms. A frame of 40 ms or more does not sleep at all.
				if (frameTime < delayMillis) {
					// call this one to let other
					// threads catch up:
					Thread.sleep(delayMillis - frameTime);
				}
			} // while
		} catch (Exception e) {
		}
		// end of life-cycle of thread:
		return;
	}// run

	// ----------------------------------------------
	// key get-pressed event handler
	// ----------------------------------------------
	public void keyPressed(int keyCode) {
		// Taps are only recorded once the splash is loaded. The splash branch in paint() decides
		// whether to use them.
		if (SplashScreen.loaded) {
			pendingTap = true;
		}
		lastKeyCode = keyCode;
		boolean specialLeft = false;
		boolean specialRight = false;
		if (keyCode == MenuKeySettings.leftKey) {
			specialLeft = true;
		}
		if (keyCode == MenuKeySettings.rightKey) {
			specialRight = true;
		}
		// normal key handling:
		// COLOR:
		if (currentScreen == screenColorMode && specialLeft) {
			fireRequested = true;
		}
		// RINGTONE:
		else if (currentScreen == screenRingtone && specialLeft) {
			fireRequested = true;
		}
		// SCAN:
		else if (currentScreen == screenScan && specialLeft) {
			fireRequested = true;
		}
		// leave the screen via soft keys:
		else if ((specialRight || specialLeft) && !transitioning) {
			if (currentScreen == screenRingtone) {
				// The checks below are sequential ifs, but the transition values differ from the
				// screen values, so one key press moves at most one step.
				currentScreen = screenToRingtone;
				MelodyPlayer.stopPlayer();
			}
			if (currentScreen == screenScan) {
				currentScreen = screenToScan;
				MelodyPlayer.stopPlayer();
			}
			if (currentScreen == screenColorMode) {
				currentScreen = screenToColorMode;
				MelodyPlayer.stopPlayer();
			}
		} // if
		// navigation keys:
		if (!specialLeft && !specialRight) {
			// Soft keys are left out so that a device mapping them to a game action does not also
			// move or fire.
			switch (getGameAction(keyCode)) {
			case Canvas.LEFT:
				keyLeftHeld = true;
				break;
			case Canvas.RIGHT:
				keyRightHeld = true;
				break;
			case Canvas.UP:
				keyUpHeld = true;
				break;
			case Canvas.DOWN:
				keyDownHeld = true;
				break;
			case Canvas.FIRE:
				fireRequested = true;
				break;
			}
		} // if
		// key 0:
		if (keyCode == KEY_NUM0) {
			zeroKeyHeld = true;
		}
	}// keyPressed

	// ----------------------------------------------
	// key release handler
	// ----------------------------------------------
	public void keyReleased(int keyCode) {
		// Only the direction flags are cleared here. fireRequested is cleared elsewhere, if at
		// all.
		switch (getGameAction(keyCode)) {
		case Canvas.LEFT:
			keyLeftHeld = false;
			break;
		case Canvas.RIGHT:
			keyRightHeld = false;
			break;
		case Canvas.UP:
			keyUpHeld = false;
			break;
		case Canvas.DOWN:
			keyDownHeld = false;
			break;
		}
	}// keyReleased

	// ----------------------------------------------
	// repainting of backgrounds handler
	// ----------------------------------------------
	public static void drawBackground(Graphics g) {
		// cleanup damage for repaint:
		// draw default black area:
		g.setColor(0, 0, 0);
		// A 10000 px square covers any display without needing the current size.
		g.fillRect(0, 0, 10000, 10000);
		// reset color:
		g.setColor(255, 255, 255);
		// draw base:
		ScreenUtil.drawBase(g);
		// animation counter 0-127:
		ScreenUtil.animTick++;
		// The counter wraps so it stays within 0..127.
		if (ScreenUtil.animTick > 127) {
			ScreenUtil.animTick = 0;
		}
		// create text-font:
		hudFont = Font.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		g.setFont(hudFont);
	}// drawBackground

	// ----------------------------------------------
	// drawing of level-menu background
	// ----------------------------------------------
	public void drawMenuBackground(Graphics g) {
		byte borderBundle = 0;
		byte backgroundTile = 0;
		// set color-bundle:
		if (currentScreen == screenRingtone) {
			borderBundle = ScreenUtil.greenBorder;
			g.setColor(68, 116, 69);
			backgroundTile = ScreenUtil.greenBackground;
		}
		if (currentScreen == screenScan) {
			borderBundle = ScreenUtil.blueBorder;
			g.setColor(44, 115, 135);
			backgroundTile = ScreenUtil.blueBackground;
		}
		if (currentScreen == screenColorMode) {
			borderBundle = ScreenUtil.brownBorder;
			g.setColor(97, 92, 82);
			backgroundTile = ScreenUtil.brownBackground;
		}
		// draw default background:
		g.fillRect(0, 0, 10000, 10000);
		// draw repeated background tile:
		for (int a = 0; a < width; a += 100) {
			for (int b = 0; b < height; b += 100) {
				// Tiles are 100 px and 16 px steps. The last tile in a row or column may hang past
				// the edge, where it is clipped.
				ScreenUtil.drawTile(backgroundTile, 100, 100,
						(byte) 0, a, b);
			} // for
		} // for
		// border:
		// top:
		for (int a = 0; a < width; a += 16) {
			ScreenUtil.drawTile(borderBundle, 16, 16,
					(byte) 2, a, 0);
		} // for
		// right:
		for (int a = 0; a < height; a += 16) {
			ScreenUtil.drawTile(borderBundle, 16, 16, (byte) 4,
					width - 16, a);
		} // for
		// bottom:
		for (int a = 0; a < width; a += 16) {
			ScreenUtil.drawTile(borderBundle, 16, 16,
					(byte) 6, a, height - 16);
		} // for
		// left:
		for (int a = 0; a < height; a += 16) {
			ScreenUtil.drawTile(borderBundle, 16, 16,
					(byte) 8, 0, a);
		} // for
		// corners:
		ScreenUtil.drawTile(borderBundle, 16, 16, (byte) 1,
				0, 0);
		// corners:
		ScreenUtil.drawTile(borderBundle, 16, 16, (byte) 3,
				width - 16, 0);
		// corners:
		ScreenUtil.drawTile(borderBundle, 16, 16, (byte) 5,
				width - 16, height - 16);
		// corners:
		ScreenUtil.drawTile(borderBundle, 16, 16, (byte) 7,
				0, height - 16);
		// draw big backgrounds:
		if (currentScreen == screenRingtone)
			ScreenUtil.drawTile(ScreenUtil.greenTitle, 84, 16,
					(byte) 0, width / 2 - 42, 0);
		// Titles are 84 px wide and centered at width/2 - 42. For example, width 176 gives x=46.
		if (currentScreen == screenScan)
			ScreenUtil.drawTile(ScreenUtil.blueTitle, 84, 16,
					(byte) 0, width / 2 - 42, 0);
		if (currentScreen == screenColorMode)
			if (height >= 140)// only big screens
				ScreenUtil.drawTile(ScreenUtil.brownTitle, 84, 16,
						(byte) 0, width / 2 - 42, 0);
	}// drawMenuBackground

	// ----------------------------------------------
	// main paint/rendering handler
	// ----------------------------------------------
	public void paint(Graphics g) {
		// draw default scenario background:
		drawBackground(g);
		// menu key settings take over painting:
		if (MenuKeySettings.showMenu || MenuKeySettings.askingNew) {
			MenuKeySettings.paint(g);
		} else {
			// animation tick:
			animFrame++;
			if (animFrame > 10)
				animFrame = 0;
			// splash screen delay:
			if (firstFrame && animFrame > 1) {
				firstFrame = false;
				splashScreen = new SplashScreen(width, height);
			}
			// top layer: intro screen:
			if (!SplashScreen.dismissed) {
				// suppress NullPointer:
				if (splashScreen != null) {
					splashScreen.paintSplash(g);
				}
			}
			// transition background:
			if (transitioning) {
				MailUploader.paint(g);
				// remove the trigger command:
				if (!useSoftKeys && triggerShown) {
					removeCommand(triggerCommand);
					triggerShown = false;
					triggerHidden = true;
				}
			}
			// splash-screen:
			if (currentScreen == screenSplash) {
				int zoomX = 0;
				int zoomY = 0;
				// The large image is used only on screens of at least 176x208. Otherwise a 128x128
				// image is centered. For example, 128x160 gives x=0 and y=16.
				if (width >= 176 && height >= 208) {
					// draw init background:
					zoomX = ScreenUtil.largeWidth;
					zoomY = ScreenUtil.largeHeight;
					// center:
					ScreenUtil.drawTile(ScreenUtil.largeImage, zoomX, zoomY,
							(byte) 0, width / 2 - zoomX / 2,
							height / 2 - zoomY / 2);
				} else {
					zoomX = 128;
					zoomY = 128;
					ScreenUtil.drawTile(ScreenUtil.smallImage, zoomX, zoomY,
							(byte) 0, width / 2 - zoomX / 2,
							height / 2 - zoomY / 2);
				}
				splashFrames++;
				// A tap counts only after 15 splash frames (about 600 ms at 40 ms per frame).
				// Earlier taps are thrown away, not queued.
				if (pendingTap && splashFrames > 15) {
					pendingTap = false;
					mainMenu.showMenu();
				} else {
					pendingTap = false;
				}
			} // if
			// level-scene rendering paint call:
			// RINGTONE:
			if (currentScreen == screenRingtone && !transitioning) {
				drawMenuBackground(g);
				ScreenRenderer.paintPixelScreen(g, hudFont);
			} // if
			// SCAN:
			if (currentScreen == screenScan && !transitioning) {
				drawMenuBackground(g);
				ScreenRenderer.paintGrayScreen(g, hudFont);
			} // if
			// COLOR:
			if (currentScreen == screenColorMode && !transitioning) {
				drawMenuBackground(g);
				ScreenRenderer.paintColorScreen(g, hudFont);
			} // if
			// this screen menu icons:
			if (currentScreen == screenRingtone || currentScreen == screenScan
					|| currentScreen == screenColorMode) {
				int cursorSpace = 8;
				// draw cursor icon:
				if (ScreenRenderer.clipEnabled) {
					// The cursor icon sits 19 px above the bottom edge, and only when clipping is
					// on.
					g.drawImage(ScreenUtil.images[ScreenUtil.cursorIcon],
							width / 2,
							height - cursorSpace - 11, imageAnchorCenter);
				}
				// draw soft-key icon:
				if (useSoftKeys && !transitioning) {
					g.drawImage(ScreenUtil.images[ScreenUtil.leftIcon],
							cursorSpace, height - cursorSpace - 7,
							imageAnchorTop);
					// For example, width 176 puts the right icon at x=147.
					g.drawImage(ScreenUtil.images[ScreenUtil.rightIcon], width
							- 21 - cursorSpace,
							height - cursorSpace - 7, imageAnchorTop);
				} else if (triggerHidden && !transitioning) {
					// The triggerHidden and triggerShown pair makes sure addCommand and
					// removeCommand run once per change, not on every frame.
					addCommand(triggerCommand);
					triggerHidden = false;
					triggerShown = true;
				}
			} else {
				// remove the trigger command on other screens:
				if (!useSoftKeys && triggerShown) {
					removeCommand(triggerCommand);
					triggerShown = false;
					triggerHidden = true;
				}
			} // if
			// screen transition, white flicker
			// effect:
			if (currentScreen == screenToRingtone
					|| currentScreen == screenToScan
					|| currentScreen == screenToColorMode) {
				// reset color:
				g.setColor(255, 255, 255);
				// clear screen from content:
				g.fillRect(-100, -100, 2000, 2000);
				transitionFrames++;
				// The white screen is shown for two frames before the target screen opens.
				if (transitionFrames > 1) {
					transitionFrames = 0;
					// Ringtone-Screen:
					if (currentScreen == screenToRingtone) {
						ringtoneModeMenu.showMenu();
					}
					// Scan-Screen:
					if (currentScreen == screenToScan) {
						scanMenu.showMenu();
					}
					// Color-Screen:
					if (currentScreen == screenToColorMode) {
						colorModeMenu.showModeList();
					}
				} // if
			} // if
		}
	}// paint
}
