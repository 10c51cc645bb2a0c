/*
 * Takes one camera picture per run on a background thread and turns it into a 16x12 image, an
 * optional 80x60 image and average red, green and blue values in ColorSampler. The constructor
 * realizes the camera player and hides its video, refresh clears both images, repaints and starts
 * the thread, and run starts the player, calls takeSnapshot, stops it and then acts on the current
 * GameCanvas screen. takeSnapshot tries a sized snapshot first, then a snapshot in the default
 * format, then bundled test images. The images, the pixel bytes and the status flags are static,
 * so ColorSampler reads them directly.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class CameraCapture implements Runnable {

	public VideoControl videoControl;
	public Player player;
	/**
	 * smallImage is the 16x12 picture and largeImage the 80x60 one; ColorSampler.readImagePixels
	 * reads smallImage, and rawImage only holds the default-format snapshot until it has been
	 * scaled.
	 */
	public static Image smallImage, largeImage, rawImage;
	public static byte[] snapshotBytes;
	public boolean playerClosed = false;
	/**
	 * Pixel grid asked of the camera; ColorSampler sizes its colour arrays from these two values.
	 */
	public static int frameWidth = 16, frameHeight = 12;
	/**
	 * running is true while run executes; snapshotFailed is set only after both capture attempts
	 * fail; dummyMode marks test images and makes ColorSampler.decodePixels parse bytes instead of
	 * reading image pixels.
	 */
	public static boolean running = false, snapshotFailed = false,
	dummyMode = false;

	public CameraCapture(Canvas canvas) {

		try {            
			player = Manager.createPlayer("capture://video");
			player.realize();
			/* Get the video control (to set the form item mode)*/
			videoControl = (VideoControl)player.getControl("VideoControl");
			// The video is hidden from the start and is shown only briefly inside takeSnapshot; if
			// setup throws, the error is only printed and player or videoControl may stay null.
			videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
			videoControl.setVisible(false);
		}
		catch (Exception e) {
			System.out.println("error: "+e);
		}
	}

	/**
	 * Order matters: the player must be started before a snapshot can be taken, and it is stopped
	 * again before the colour results are handed on.
	 */
	public void run() {
		running = true;
		try { player.start(); }
		catch (Exception e) { System.out.println(e); }
		takeSnapshot();
		try { player.stop();  }
		catch (Exception e) { System.out.println(e); }
		Thread.yield();

		if (GameCanvas.currentScreen == GameCanvas.screenRingtone)
			Sequencer.finish();
		if (GameCanvas.currentScreen == GameCanvas.screenScan)
			Sequencer.finish();
		// Only on the colour-mode screen are the fresh averages pushed to ScreenRenderer,
		// ColorMatcher and the Sequencer note setter that matches ScreenRenderer.playMode;
		// modeFour gets no action.
		if (GameCanvas.currentScreen != GameCanvas.screenColorMode)
		{ } else {
			int r = ColorSampler.avgRed, g = ColorSampler.avgGreen, b=ColorSampler.avgBlue;
			ScreenRenderer.red = r;
			ScreenRenderer.green = g;
			ScreenRenderer.blue = b;
			// the single tone's pitch comes from this picture's colour
			ColorMatcher.matchColor(r, g, b);

			if(ScreenRenderer.playMode == ScreenRenderer.MODE_SINGLE)
				Sequencer.selectPitch();
			if(ScreenRenderer.playMode == ScreenRenderer.MODE_TRIPLE)
				Sequencer.setTripleNotes(r,g,b);
			if(ScreenRenderer.playMode == ScreenRenderer.MODE_SEQUENCE)
				Sequencer.setSequenceNotes(r,g,b);
			if(ScreenRenderer.playMode == ScreenRenderer.modeFour) { }
		}
		running = false;
	}

	/**
	 * Both images are cleared before the repaint, so that repaint sees no old picture, and each
	 * call starts a new capture thread.
	 */
	public void refresh() {
		smallImage = null;
		largeImage = null;
		GameCanvas.instance.repaint();
		new Thread(this).start();
	
	} // end refresh-methode


	public void takeSnapshot() {
		try {
			snapshotFailed = false;
			dummyMode = false;
			// On the Ringtone screen with MelodyPlayer.mode equal to mode1 the camera is skipped
			// and test images are used.
			boolean useCamera = true; 
			if ( (GameCanvas.currentScreen == GameCanvas.screenRingtone) && (MelodyPlayer.mode == MelodyPlayer.mode1) )
			{
				useCamera = false;
			}

			if ((GameCanvas.useTestImages)||(!useCamera)) {
				System.out.println("dummy snapper...");
				loadTestImages();
			} else {
				frameWidth = 16;
				frameHeight = 12;
				if(GameCanvas.cameraViewShown)
				{ videoControl.setVisible(true);
				}
				// move the camera view off screen
				videoControl.setDisplayLocation(-2000,-2000);
	
				// When GameCanvas.visible is false, colours come from parsing the PNG bytes; when
				// it is true, they come from the pixels of the scaled image.
				if ( !GameCanvas.visible ) {
					if ( GameCanvas.paused ) {
						snapshotBytes =
							videoControl.getSnapshot(null);
					} else {
						// The paused state asks for the camera's default format and size;
						// otherwise a 16x12 PNG is requested, which decodePixels can parse.
						snapshotBytes = videoControl.getSnapshot("encoding=png&width="+frameWidth+"&height="+frameHeight);
					}
					smallImage = Image.createImage(snapshotBytes, 0, snapshotBytes.length);
					ColorSampler.decodePixels(snapshotBytes);
					if ( (!ScreenRenderer.imageHidden) &&
						 (GameCanvas.currentScreen == GameCanvas.screenRingtone) ) {
						byte[] largeBytes = videoControl.getSnapshot("encoding=jpeg&width=80&height=60");
						largeImage = Image.createImage(largeBytes, 0, largeBytes.length);
					}

					// scaleImage returns null for a size that already matches, so it is called
					// only when the camera returned another size.
					if ((smallImage.getWidth() != 16 )
						|| (smallImage.getHeight() != 12)   )
					{smallImage = scaleImage(smallImage,16,12);}
					// the large image is only taken on the Ringtone-Mode screen; elsewhere it stays null
					if ((largeImage != null) && ((largeImage.getWidth() != 80)||(largeImage.getHeight() != 60)))
					{largeImage = scaleImage(largeImage, 80, 60);}
					// hide camera view
					videoControl.setVisible(false);
				} else {
					// Here a single 80x60 JPEG is taken and shrunk to 16x12, and readImagePixels
					// takes its colours from that small image.
					byte[] largeBytes;
					if( GameCanvas.paused) {
						largeBytes = videoControl.getSnapshot(null);
					} else {
						largeBytes =
							videoControl.getSnapshot("encoding=jpeg&width=80&height=60");
					}
					largeImage = Image.createImage(largeBytes, 0,largeBytes.length);
					smallImage = scaleImage(largeImage, 16, 12);
					if ((largeImage.getWidth() != 80)||(largeImage.getHeight() != 60))
					{largeImage = scaleImage(largeImage, 80, 60);}
					ColorSampler.readImagePixels();
					}

				videoControl.setVisible(false);
			} // end not-dummy
		} catch (Exception e) {
			System.out.println("snapper exception " + e);
			try {
				if (GameCanvas.cameraViewShown)
				{videoControl.setVisible(true);}
				videoControl.setDisplayLocation(-2000,-2000);
				snapshotBytes = videoControl.getSnapshot(null);
				rawImage=Image.createImage(snapshotBytes,0,snapshotBytes.length);
				videoControl.setVisible(false);
				if(!GameCanvas.visible) ScreenRenderer.imageHidden = false;
				ScreenRenderer.fallbackCapture = true;
				smallImage = scaleImage(rawImage, 16,      12);
				largeImage = scaleImage(rawImage, 80, 60);
				rawImage = null;
				ColorSampler.decodePixels(snapshotBytes);
				if(snapshotBytes == null) {
					System.out.println("raw null...");
					loadTestImages();
				}
			} catch (Exception exception) {
				System.out.println("snapper 2 excp " + exception);
				// Both attempts failed, so snapshotFailed is set and the test images are used.
				snapshotFailed = true;
				loadTestImages();
			} // inner exception

		} // try outer

	}

	public void loadTestImages() {
		dummyMode = true;
		snapshotBytes =
			loadResource("testImage_80x60.png");
		largeImage = Image.createImage(snapshotBytes, 0, snapshotBytes.length);
		snapshotBytes =
			loadResource("testImage_16x12.png");
		smallImage = Image.createImage(snapshotBytes, 0, snapshotBytes.length);
		// random bytes stand in for raw pixel data
		snapshotBytes = new byte[frameWidth*frameHeight*3+49+300];
		for(int i = 0; i < snapshotBytes.length; i++)
			snapshotBytes[i] = (byte) MelodyPlayer.randomUpTo(255);
		ColorSampler.decodePixels(snapshotBytes);
	}

	public void release() {
		player.close();
		player=null;
		videoControl=null;
		playerClosed=true;
	}

	/**
	 * Reads a class-path resource byte by byte; the leading slash makes the name absolute, and any
	 * exception returns null.
	 */
	public byte[] loadResource(String name)
	{
		try {
			InputStream in =
				getClass().getResourceAsStream("/"+name);
			ByteArrayOutputStream bout = new
				ByteArrayOutputStream();
			int ch;
			while( (ch = in.read()) != -1)
			{ 
				bout.write(ch);
			}
			byte[] bytes = bout.toByteArray();
			in.close();
			in = null;
			return(bytes);
		} catch (Exception e) {
			System.out.println("Fehler Preloader" + e);
			return(null);
		}
	}

	/**
	 * Nearest-neighbour scaling: each 1x1 clip shows source pixel (i*w1/w, j*h1/h). For 80 to 16
	 * wide, i=3 draws at x=3-15=-12, so column 15 appears. Returns null when the size already
	 * matches.
	 */
	public static Image scaleImage(Image img, int w, int h) {
		int w1 = img.getWidth(), h1 = img.getHeight();
		Image out = null;
		System.out.println("scaling "+w1+"x"+h1+" to "+w+"x"+h);
		// With equal sizes no drawing happens and null comes back.
		if(w1!=w||h1!=h) {
			out = Image.createImage(w, h);
			Graphics g = out.getGraphics();
			for(int j = 0; j < h; j++) { // rows
				for(int i = 0; i < w; i++) { // cols
					// The 1x1 clip keeps just the one shifted source pixel at (i, j); an 80x60
					// target takes 4800 drawImage calls.
					g.setClip(i,j,1,1);
					g.drawImage(img, i - i*w1/w, j - j*h1/h, Graphics.LEFT | Graphics.TOP);
				}
			} // end rows
			g=null;
		} // endif
		return out;
	} // end scale
} // end class
