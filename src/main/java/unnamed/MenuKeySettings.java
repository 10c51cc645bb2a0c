/*
 * Runs a two-step on-screen setup that records the key codes of the left and right soft keys and
 * keeps them in a record store. paint is called once per frame. On its first call it loads the
 * stored codes or creates them. It then draws either the re-entry question or the left-key or
 * right-key step, each of which reads GameCanvas.lastKeyCode. The left step must end with '*'
 * before the right step runs, and the right step's '*' saves both codes and closes the setup; all
 * state is static and carries over between frames.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class MenuKeySettings  {
  public static String title="MenuKey Settings:";
  public static String currentKeyLabel="Current MenuKey: ";
  public static String pressLeft="Press LEFT";
  public static String pressRight="Press RIGHT";
  public static String menuKeyNow="MenuKey now!";
  public static String confirmPrompt="Press '*' to confirm!";
  public static String enterNewPrompt="Enter new?";
  public static String yesNoPrompt="Yes ('*'), No ('#')";
  public static int textAnchor=Graphics.HCENTER | Graphics.TOP;
  /**
   * While true, paint draws the setup steps. It starts true and is cleared when stored codes are
   * found, on the listed platforms, or after saving.
   */
  public static boolean showMenu=true;
  public static boolean askingNew=false;
  /**
   * Selects the step paint draws: true for the left key, false for the right key.
   */
  public static boolean leftMode=true;
  public static boolean firstRun=true;
  public static boolean softKeysEnabled=true;
  public static int screenWidth;
  public static int baseline;
  /**
   * Default codes, written to the store on a first run that finds no records.
   */
  public static int leftKey=-6,rightKey=-7;
  public static int frameCounter=0;
  public static int pressedKey=0;
  public static RecordStore store=null;
  public static String storeName="softkeys";
  public static boolean recordLoaded=false;

  public static void paint(Graphics g) {
      if (firstRun) {
          firstRun=false;
          loadSettings();
          // A stored pair from an earlier run means the setup is not shown again unless askingNew
          // is set.
          if (recordLoaded) {
              showMenu=false;
          }

          // If the platform property contains any of these substrings, the setup is skipped and
          // softKeysEnabled is cleared.
          String pl=System.getProperty("microedition.platform").toLowerCase();
          if (pl.indexOf("nokia")!=-1 || pl.indexOf("sony")!=-1 || pl.indexOf("samsung")!=-1 || pl.indexOf("mpp")!=-1) {
              showMenu=false;
              softKeysEnabled=false;
          }
      }
      // A '*' in pressedKey is replaced by -999, so the star used to confirm a step never matches
      // the key compared in the drawing helpers.
      if (Canvas.KEY_STAR==pressedKey) pressedKey=-999;

      ScreenUtil.initFont();
      g.setFont(ScreenUtil.font);
      screenWidth=ScreenUtil.viewWidth;
      baseline=ScreenUtil.viewHeight + ScreenUtil.fillMode;

      // Clear screen
      g.setColor(0x000000);
      // The rectangle is oversized so the whole screen is cleared whatever its size.
      g.fillRect(0,0,10000,10000);

      // Common White text color
      g.setColor(0xFFFFFF);

      // Increase and reset animation-frame count
      frameCounter++;
      // Counts 0 to 10 and wraps (10 goes to 11, then 0), so the helpers' frameCounter<5 test
      // shows the prompt on 5 of every 11 frames, which makes it blink.
      if (frameCounter>10) frameCounter=0;

      if (askingNew) {
          g.drawString(enterNewPrompt,screenWidth/2,10,textAnchor);
          g.drawString(yesNoPrompt,screenWidth/2,30,textAnchor);

          if (GameCanvas.lastKeyCode==Canvas.KEY_STAR) {
              // Get new menu key
              showMenu=true;
              askingNew=false;
              // The star is overwritten with pressedKey so that the left-key step, drawn later in
              // this same paint, does not read it as its own confirmation and jump straight to the
              // right key.
              GameCanvas.lastKeyCode=pressedKey;
          }
          if (GameCanvas.lastKeyCode==Canvas.KEY_POUND) {
              askingNew=false;
          }
      }

      if (showMenu) {
          g.drawString(title,screenWidth/2,10,textAnchor);
          if (leftMode) {
              paintLeftKey(g);
          }
          else {
              paintRightKey(g);
          }
      }
  }

  public static void paintLeftKey(Graphics g) {
      // Draw left key-code
      g.drawString(currentKeyLabel + String.valueOf(leftKey),screenWidth/2,30,textAnchor);

      // Animate the text:
      if (frameCounter<5 && leftKey==pressedKey) {
          g.drawString(pressLeft,screenWidth/2,50,textAnchor);
          g.drawString(menuKeyNow,screenWidth/2,70,textAnchor);
      }

      // show confirm prompt
      if (leftKey!=pressedKey) g.drawString(confirmPrompt,screenWidth/2,90,textAnchor);
                                                                       
      // *-key switches to right setting
      if (GameCanvas.lastKeyCode==Canvas.KEY_STAR) {
          leftMode=false;
          // Overwriting the star keeps the right-key step from confirming on its first frame.
          GameCanvas.lastKeyCode=pressedKey;
      }
      else {
          // Any last key code, not only a fresh press, becomes the left code on each frame, so the
          // code shown is that of the most recent key.
          leftKey=GameCanvas.lastKeyCode;
      }

  }

  public static void paintRightKey(Graphics g) {
      // Draw right key-code
      g.drawString(currentKeyLabel + String.valueOf(rightKey),screenWidth/2,30,textAnchor);

      // Animate the text:
      if (frameCounter<5 && rightKey==pressedKey) {
          g.drawString(pressRight,screenWidth/2,50,textAnchor);
          g.drawString(menuKeyNow,screenWidth/2,70,textAnchor);
      }

      // show confirm prompt
      if (rightKey!=pressedKey) g.drawString(confirmPrompt,screenWidth/2,90,textAnchor);
                                
      // *-key saves the keys and closes the settings
      if (GameCanvas.lastKeyCode==Canvas.KEY_STAR) {
          // saveSettings needs records 1 and 2 to exist, and loadSettings creates them on the
          // first paint.
          saveSettings();
          showMenu=false;
          askingNew=false;
          // Reset so that a later setup starts again at the left key.
          leftMode=true;
      }
      else {
          rightKey=GameCanvas.lastKeyCode;
      }
  }

  public static synchronized void loadSettings() {

      try {
          store=RecordStore.openRecordStore(storeName,true);
          // Record IDs start at 1, so the left code is record 1 and the right code is record 2.
          if (store.getNumRecords()>=1) {
              recordLoaded=true;

              leftKey = ScreenUtil.bytesToInt(store.getRecord(1));
              rightKey = ScreenUtil.bytesToInt(store.getRecord(2));
          }  
          else {
              // An empty store gets the default codes added, which gives IDs 1 and 2 for
              // saveSettings to overwrite later.
              byte[] i = ScreenUtil.intToBytes(leftKey);
              store.addRecord(i, 0, i.length);
              i = ScreenUtil.intToBytes(rightKey);
              store.addRecord(i, 0, i.length);
          }
          store.closeRecordStore();
      }
      catch (Exception e) {           
          // Errors are only printed, and the codes keep their current values.
          System.out.println("RMS_SK_Error: " + e.toString());
      }
  }

  public static void saveSettings() {
      try {
          store=RecordStore.openRecordStore(storeName,true);

          byte[] i = ScreenUtil.intToBytes(leftKey);
          // setRecord replaces a record in place and throws if it is missing; the catch below only
          // prints that.
          store.setRecord(1, i, 0, i.length);
          i = ScreenUtil.intToBytes(rightKey);
          store.setRecord(2, i, 0, i.length);

          store.closeRecordStore();
      }
      catch (Exception e) {           
          System.out.println("RMS_SK_Error: " + e.toString());
      }
  }
}
