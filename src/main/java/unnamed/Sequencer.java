package unnamed;

/**
 * Turns the sampled colours of a picture into notes and advances the
 * sequencer while the picture is played.
 */
public class Sequencer {

    public static boolean enabled = true;
    public static boolean tapped = false;

    public static int noteIndex = 0;
    public static int tickCount = 1;
    public static int note = 0;
    public static int duration = 0;
    public static int instrument = 0;
    public static int[] scale = {69, 71, 73, 74, 76, 78, 80, 81, 83, 85, 87, 88, 90};
    public static int noteCount = 0;
    public static int speed = 1;
    public static int pitch = 69;
    public static int count = 150;
    public static int scrollOffsetY = 100;
    public static int tempoStep = 5;
    public static int velocity = 127;
    // scan volume 0..100, set by ScanMenu and read as the scan melody's velocity
    public static int baseLevel = 100;

    public static int redInstrument = 90;
    public static int greenInstrument = 90;
    public static int blueInstrument = 90;

    public static boolean toneRequested = false;
    public static int tonePitch = 0;
    
    public static boolean tripleRequested = false;
    public static int tripleRedNote = 0;
    public static int tripleGreenNote = 0;
    public static int tripleBlueNote = 0;
    
    public static boolean sequenceRequested = false;
    public static int sequenceRedNote = 0;
    public static int sequenceGreenNote = 0;
    public static int sequenceBlueNote = 0;
    
    public static boolean melodyRequested = false;

    /**
     * Advances one tick. On each beat the next sampled colour is read and the
     * pitch is taken from the matched colour.
     */
    public static void advance() {
        // Wraps the counter back to 0 after 10000 so it stays small.
        if (tickCount > 10000) tickCount = 0;
        if (noteIndex >= ColorSampler.reds.length) { GameCanvas.scanMenu.showMenu(); return; }
        // A negative index is clamped to the first sampled colour.
        if (noteIndex < 0) noteIndex = 0;
        
        // A beat fires when tickCount is a multiple of speed, or once per tap. For example, with
        // speed 3 the beats fall on ticks 3, 6 and 9. tapped is cleared so a single tap gives a
        // single beat.
        if (tickCount % speed == 0 || tapped) {
            tapped = false;
            
            note = ColorSampler.reds[noteIndex];
            instrument = ColorSampler.greens[noteIndex];
            duration = ColorSampler.blues[noteIndex];
            ColorMatcher.matchColor(note, instrument, duration);
            // colorCode() has to lie in 0..12, the range of indices into the 13-entry scale.
            pitch = scale[ColorMatcher.colorCode()];

            // move the view on by one step
            if (noteIndex >= 1) {
                ScreenRenderer.scrollX += tempoStep;
            }
            noteIndex++;
        } 
        tickCount++;
    }
    
    /**
     * Like advance(), but takes the pitch from the average of the three
     * colour values.
     */
    public static void advanceWithDefaults() {
        if (tickCount > 10000) tickCount = 0;
        
        if (noteIndex >= ColorSampler.reds.length) { GameCanvas.scanMenu.showMenu(); return; }
        
        if (noteIndex < 0) noteIndex = 0;
        
        if (tickCount % speed == 0 || tapped) {
            tapped = false;
            
            note = ColorSampler.reds[noteIndex];
            instrument = ColorSampler.greens[noteIndex];
            duration = ColorSampler.blues[noteIndex];
            
            // Integer average of the three channels. For example, (200 + 100 + 50) / 3 = 116,
            // which falls in bucket 3 and gives pitch 74.
            int average = (note + instrument + duration) / 3;
            
            int[] keyArray = {69, 71, 73, 74, 76, 78, 80, 81};
            pitch = keyArray[bucketOf(average)];

            // move the view on by one step
            if (noteIndex >= 1) {
                ScreenRenderer.scrollX += tempoStep;
            }
            noteIndex++;
        } 
        tickCount++;
    }

    /**
     * Picks one of eight note buckets, based on color.
     * @param value the average of the R, G, and B values (0..255).
     * @return the index of one of the eight source tones.
     */
    public static int bucketOf(int value) {
        // Buckets are 35 wide. Negative values land in bucket 0, and anything from 245 upward
        // lands in bucket 7.
        if (value < 35) return 0;
        if (value >= 35 && value < 70) return 1;
        if (value >= 70 && value < 105) return 2;
        if (value >= 105 && value < 140) return 3;
        if (value >= 140 && value < 175) return 4;
        if (value >= 175 && value < 210) return 5;
        if (value >= 210 && value < 245) return 6;
        if (value >= 245) return 7;
        return 0;
    }
    
    /**
     * Takes the pitch from the currently matched colour.
     */
    public static void selectPitch() {
        toneRequested = true;
        // Stores a separate pitch and does not change the pitch used by advance().
        tonePitch = scale[ColorMatcher.colorCode()];
    }
    
    /**
     * Stores the halved values as the three notes that Triple plays together.
     */
    public static void setTripleNotes(int x, int y, int z) {
        tripleRequested = true;
        // Integer halving truncates toward zero, so 255 becomes 127 and -3 becomes -1.
        tripleRedNote = x / 2;
        tripleGreenNote = y / 2;
        tripleBlueNote = z / 2;
    }
    
    /**
     * Stores the halved values as the three notes that Sequence plays one after another.
     */
    public static void setSequenceNotes(int x, int y, int z) {
        sequenceRequested = true;
        sequenceRedNote = x / 2;
        sequenceGreenNote = y / 2;
        sequenceBlueNote = z / 2;
    }
    
    public static void finish() {
        melodyRequested = true;
    }
}
