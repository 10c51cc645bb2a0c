/*
 * Turns colour samples from ColorSampler into a Standard MIDI File and plays it with the MIDP
 * media API. startPlayer calls buildMidi, which calls generate. generate first runs applySensors,
 * which maps colour averages to tempo, track count and base volume. One builder, chosen by screen
 * or mode, then fills the note arrays and the per-track program, volume and pan fields. buildTrack
 * turns each track into event bytes, which buildMidi joins after a fixed header and control track.
 * All state is static and shared, and random must be assigned before a build because randomUpTo
 * dereferences it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class MelodyPlayer implements PlayerListener
{	
	// variables
	public static Player player;
	public static boolean endReached = false;	
	/**
	 * Holds the event object last passed to playerUpdate. refreshPlayer compares it by reference
	 * with the PlayerListener constants, so it must be stored unchanged.
	 */
	public static String lastEvent = "";
	
	// parameters
	public static int tempo = 320;
	/**
	 * Number of note tracks buildMidi appends after the control track; any value outside 1..4
	 * makes buildMidi return null.
	 */
	public static int trackCount = 4;	
	public static int maxVolume = 127;		
	/**
	 * Set from Levels.volumeValue; most builders copy it into the pan fields, which buildTrack
	 * writes as each note-on velocity.
	 */
	public static int baseVolume = maxVolume;
	
	public static int channel0 = 0;
	public static int program0 = 0;
	public static int volume0 = maxVolume;
	public static int pan0 = baseVolume;
	
	public static int channel1 = 1;
	public static int program1 = 0;
	public static int volume1 = maxVolume;
	public static int pan1 = baseVolume;
	
	public static int channel2 = 2;
	public static int program2 = 0;
	public static int volume2 = maxVolume;
	public static int pan2 = baseVolume;
	
	public static int channel3 = 3;
	public static int program3 = 0;
	public static int volume3 = maxVolume;
	public static int pan3 = baseVolume;
	
	public static int[] notes0 = 
		{36, 0, 0, 0, 36, 0, 0, 0, 36, 0, 0, 0, 36, 0, 0, 0};

	public static int[] notes1 = 
		{0, 0, 0, 0, 39, 0, 0, 0, 0, 0, 0, 0, 39, 0, 0, 0};

	public static int[] notes2 = 
		{42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42};

	public static int[] notes3 = 
		{0, 0, 38, 0, 0, 0, 38, 0, 0, 0, 0, 0, 38, 0, 38, 0};
	
	// modes
	public static byte mode = 6;
	public static byte mode1 = 1;
	public static byte mode2 = 2;
	public static byte mode3 = 3;
	public static byte mode4 = 4;
	public static byte mode5 = 5;
	public static byte mode6 = 6;
	public static byte mode7 = 7;
	public static byte mode8 = 8;
	
	// switches
	public static boolean volumeEnabled = true;
	public static boolean tempoEnabled = true;
	public static boolean polyEnabled = true;
	public static boolean modeEnabled = true;
	
	// flags
	public static String errorLog = "noE";
	public static boolean errorFlag = false;
	public static boolean idle = true;
	
	// utilities
	public static byte[] midiBytes;
	public static boolean skipBuild = false;
	
	public static Random random;
	
    /**
     * Records every event so refreshPlayer can decide whether to rebuild; END_OF_MEDIA is matched
     * by reference.
     */
    public void playerUpdate(Player player, String event, Object eventData)
    {    	
    	if (event == PlayerListener.END_OF_MEDIA)	endReached = true;
    	lastEvent = event;	    	    	
    }
	
    // Generate melody
    // --------------------------------------------------	
	public static void generate()
	{
		// -----
		// first applies sensor data, then generates music
		applySensors();
		// ---
		if (GameCanvas.currentScreen == GameCanvas.screenScan)	buildFromSource();
		else 
		{
			// Sensor values are applied first, so builders see the current tempo, trackCount and
			// baseVolume, though several builders overwrite them with fixed values. The scan
			// screen always uses buildFromSource whatever mode holds, and a mode outside 1..8
			// leaves the previous note arrays in place.
			if (mode == mode1)	buildRandom();			// random - mode 1 
			if (mode == mode2)	buildPattern();			// multitrack pattern - mode 2
			if (mode == mode3)	buildFlat();			// flat ks scale - mode 3
			if (mode == mode4)	buildFromSensors();		// sensor mapping - mode 4
			if (mode == mode5)	buildHalved();			// combines sensor mapping whith octave division - mode 5
			if (mode == mode6)	buildChordal();			// converts sensor data to chords - mode 6
			if (mode == mode7)	buildQuantized();		// quantized sensor mapping -mode 7
			if (mode == mode8)	buildDrone();			// sensor mapped drone
		}		
	}

    
    // Apply sensor values to musical params
    // --------------------------------------------------
	private static void applySensors()
	{
		// The Levels values are recomputed only on the ringtone screen. The three switches at the
		// end run on every call and turn whatever levels are stored into tempo, trackCount and
		// baseVolume; a level out of range leaves its field unchanged.
		if (volumeEnabled && GameCanvas.currentScreen == GameCanvas.screenRingtone)
		{
			int vol = 10;
			// This reads the middle sample: index 96 for 192 samples.
			int sampleCount = ColorSampler.reds.length;
			int avg = (ColorSampler.reds[sampleCount / 2] + ColorSampler.greens[sampleCount / 2] + ColorSampler.blues[sampleCount / 2])/3;
			// Example: a middle sample averaging 95 gives vol 7, which the volume switch turns
			// into baseVolume 70.
			if (avg < 80) 
				{ vol = 5; }
			if (avg >= 80 && avg < 90)			
				{ vol = 6; }
			if (avg >= 90 && avg < 100)			
				{ vol = 7; }
			if (avg >= 100 && avg < 110)		
				{ vol = 8; }
			if (avg >= 110 && avg < 130)		
				{ vol = 9; }
			if (avg >= 130) 					
				{ vol = 10; }
			Levels.volumeValue = vol;
		}
		
		if (modeEnabled && GameCanvas.currentScreen == GameCanvas.screenRingtone)
		{
			// chords
			int newMode = mode6;			
			// A colour wins only if it is strictly above both others; on a tie, such as equal red
			// and green above blue, the mode stays 6.
			if (ColorSampler.avgRed > ColorSampler.avgGreen && ColorSampler.avgRed > ColorSampler.avgBlue) {newMode = mode6;};
			// drone			
			if (ColorSampler.avgGreen > ColorSampler.avgRed && ColorSampler.avgGreen > ColorSampler.avgBlue) {newMode = mode8;};
			// quantize
			if (ColorSampler.avgBlue > ColorSampler.avgRed && ColorSampler.avgBlue > ColorSampler.avgGreen) {newMode = mode7;};
			// set new mode
			mode = (byte)(newMode);
		}
		
		if (tempoEnabled && GameCanvas.currentScreen == GameCanvas.screenRingtone)
		{
			// try calculating tempo level based on avg rgb level
			int tempoLevel = Levels.tempoValue;
			// Example: averages of 100, 120 and 110 give 110, which is tempo level 4 and tempo 250
			// in the switch below.
			int avg = (ColorSampler.avgRed + ColorSampler.avgGreen + ColorSampler.avgBlue)/3;
			
			if (avg >= 0 && avg < 25) 		{ tempoLevel = 0; }
			if (avg >= 25 && avg < 50) 		{ tempoLevel = 1; }
			if (avg >= 50 && avg < 85) 		{ tempoLevel = 2; }
			if (avg >= 85 && avg < 105)		{ tempoLevel = 3; }
			if (avg >= 105 && avg < 115)	{ tempoLevel = 4; }
			if (avg >= 115 && avg < 120)	{ tempoLevel = 5; }
			if (avg >= 120 && avg < 130)	{ tempoLevel = 6; }
			if (avg >= 130 && avg < 140)	{ tempoLevel = 7; }
			if (avg >= 140 && avg < 150)	{ tempoLevel = 8; }
			if (avg >= 150 && avg < 160)	{ tempoLevel = 9; }
			if (avg >= 160)					{ tempoLevel = 10; }
			
			Levels.tempoValue = tempoLevel;
		}
		
		
		if (polyEnabled && GameCanvas.currentScreen == GameCanvas.screenRingtone)
		{
			// calculate track count from random levels
			int trackLevel = 2;
			
			// randomLevel() ignores its arguments and returns a random value
			int r = randomLevel(ColorSampler.reds, ColorSampler.avgRed);
			int g = randomLevel(ColorSampler.greens, ColorSampler.avgGreen);
			int b = randomLevel(ColorSampler.blues, ColorSampler.avgBlue);
			
			int avg = (r + g + b)/3;
			
			if (avg >= 0 && avg < 30) 		{ trackLevel = 1; }
			if (avg >= 30 && avg < 60) 		{ trackLevel = 2; }
			if (avg >= 60 && avg < 80) 		{ trackLevel = 3; }
			if (avg >= 80)					{ trackLevel = 4; }
			
			Levels.polyValue = trackLevel;
		}
		
		// The smallest tempo here, 40, gives 1500000 microseconds per quarter note, which still
		// fits the three tempo bytes buildMidi writes.
		switch (Levels.tempoValue)
		{
			case 0: 	tempo = 40;
						break;
			case 1: 	tempo = 100;
						break;
			case 2: 	tempo = 150;
						break;
			case 3: 	tempo = 200;
						break;
			case 4: 	tempo = 250;
						break;
			case 5: 	tempo = 320;
						break;
			case 6: 	tempo = 350;
						break;
			case 7: 	tempo = 400;
						break;
			case 8: 	tempo = 450;
						break;
			case 9: 	tempo = 500;
						break;
			case 10:	tempo = 550;
						break;
			default: 	break;
		}
		
		switch (Levels.polyValue)
		{
			case 0:		trackCount = 1;
						break;
			case 1: 	trackCount = 1;
						break;
			case 2: 	trackCount = 2;
						break;
			case 3: 	trackCount = 3;
						break;
			case 4: 	trackCount = 4;
						break;			
			default: 	break;
		}

		// Level 10 gives 127, the largest value that fits a MIDI data byte.
		switch (Levels.volumeValue)
		{
			case 0: 	baseVolume = 0;
						break;
			case 1: 	baseVolume = 10;
						break;
			case 2: 	baseVolume = 20;
						break;
			case 3: 	baseVolume = 30;
						break;
			case 4: 	baseVolume = 40;
						break;		
			case 5: 	baseVolume = 50;
			break;
			case 6: 	baseVolume = 60;
						break;
			case 7: 	baseVolume = 70;
						break;
			case 8: 	baseVolume = 80;
						break;
			case 9: 	baseVolume = 100;
						break;
			case 10: 	baseVolume = 127;
						break;
			default: 	break;
		}	
	}	
	
    // replacement for random gen when using sensors
    // --------------------------------------------------	
	public static int randomLevel(int[] arr, int value)
	{
		return randomUpTo(140);
	}
    
    // Music generators
    // --------------------------------------------------
	private static void buildFromSource()
	{
		// -----
		// build melody from screen buffer
		
		baseVolume = Sequencer.baseLevel;
		// map tick divisor to tempo
		switch(Sequencer.speed)
		{
			// A larger speed gives a slower tempo, e.g. speed 4 gives 120; unlisted values such as
			// 11 to 14 fall back to 150.
			case 1: 	tempo = 150; break;
			case 2: 	tempo = 140; break;
			case 3: 	tempo = 130; break;
			case 4: 	tempo = 120; break;
			case 5: 	tempo = 110; break;
			case 6: 	tempo = 100; break;
			case 7: 	tempo = 90; break;
			case 8: 	tempo = 80; break;
			case 9: 	tempo = 70; break;
			case 10: 	tempo = 60; break;
			case 15: 	tempo = 40; break;
			default:	tempo = 150; break;
		}
		// -----
		// initialized
		trackCount = 1;
		
		// With trackCount 1 only track 0 is appended, so only its fields are set here; the other
		// note arrays keep their previous contents.
		maxVolume = 127;
		volume0	 = maxVolume;
		pan0 = baseVolume;
	
		// -----
		notes0 = new int[192];	
	
		// major scale
		int[] keyArray = 
		{69, 71, 73, 74, 76, 78, 80, 81};
		int bucketSize = 100;
		int avg;	
		
		// Reads the first 192 entries of each ColorSampler array, so those arrays must hold at
		// least that many samples; Sequencer.bucketOf must return 0..7 for this table.
		for (int i = 0; i < notes0.length; i++)
		{
			avg = (ColorSampler.reds[i] + ColorSampler.greens[i] + ColorSampler.blues[i]) / 3;
					
			notes0[i] = keyArray[Sequencer.bucketOf(avg)];	
		}
		
		program0 = 1;
	}

	/**
	 * Notes and programs come from randomUpTo(127), so each lies in 0..127; buildTrack turns a
	 * note of 0 into a silent note 1. Track 3 repeats one random note for its whole length.
	 */
	private static void buildRandom()
	{
		// -----
		// build random melody	
		int len = 192;		
		// -----
		// applies to all tracks
		maxVolume = 127;
		int note3 = randomUpTo(127);
		// -----
		// initialize all arrays to len
		notes0 = new int[len];
		notes1 = new int[len];
		notes2 = new int[len];
		notes3 = new int[len];	
	
		for (int i = 0; i < notes0.length; i++) notes0[i] = randomUpTo(127);
		for (int i = 0; i < notes1.length; i++) notes1[i] = randomUpTo(127);
		for (int i = 0; i < notes2.length; i++) notes2[i] = randomUpTo(127);	
		for (int i = 0; i < notes3.length; i++) notes3[i] = note3;

		program0 = randomUpTo(127);
		program1 = randomUpTo(127);
		program2 = randomUpTo(127);
		program3 = randomUpTo(127);
	
		volume0 = maxVolume;
		volume1 = maxVolume;
		volume2 = maxVolume;
		volume3 = maxVolume;
	
		pan0 = baseVolume;
		pan1 = baseVolume;
		pan2 = baseVolume;
		pan3 = baseVolume;
	}
	
	private static void buildFlat()
	{
		// -----
		// build melody from averaged sensor data
	
		// initialized
		maxVolume = 127;
		volume0	 = maxVolume;
		volume1	 = maxVolume;
		volume2	 = maxVolume;
		volume3	 = maxVolume;
		pan0 = baseVolume;
		pan1 = baseVolume;
		pan2 = baseVolume;
		pan3 = baseVolume;	
	
		// -----
		// feeds average values to matching method
		
		int avgR = ColorSampler.avgRed;
		int avgG = ColorSampler.avgGreen; 
		int avgB = ColorSampler.avgBlue;
		// -----
		int len = 192;
		notes0 = new int[len];
		notes1 = new int[len];
		notes2 = new int[len];
		notes3 = new int[len];
		// brightness is computed once from the averages, so every step of every track gets the
		// same note; applySensors' trackCount decides how many tracks sound, and buildTrack clamps
		// the note into 1..127.
		int flatNote = ColorMatcher.brightness(avgR, avgG, avgB);	
		for (int i = 0; i < notes0.length; i++) notes0[i] = flatNote;
		for (int i = 0; i < notes1.length; i++) notes1[i] = flatNote;
		for (int i = 0; i < notes2.length; i++) notes2[i] = flatNote;
		for (int i = 0; i < notes3.length; i++) notes3[i] = flatNote;
		// -----
		// random instruments
		program0 = randomUpTo(127);
		program1 = randomUpTo(127);
		program2 = randomUpTo(127);
		program3 = randomUpTo(127);
	}
	
	/**
	 * The sensor-derived tempo, trackCount and baseVolume are replaced here by fixed values.
	 */
	private static void buildFromSensors()
	{
		// -----
		// build melody from sampled colors, first track only
		tempo = 320;
		trackCount = 4;		
		baseVolume = 127;
		maxVolume = 127;
	
		// -----
		int len = 192;
		notes0 = new int[len];
		notes1 = new int[len];
		notes2 = new int[len];
		notes3 = new int[len];	
		// -----
		// full octave mapping	
		for (int i = 0; i < notes0.length; i++)
		{
			notes0[i] = ColorMatcher.brightness(ColorSampler.reds[i], ColorSampler.greens[i], ColorSampler.blues[i]);
		}		
		// buildTrack turns each zero into note 1 with velocity 0, so these three tracks are
		// appended at full length but are silent.
		for (int i = 0; i < notes1.length; i++)	{ notes1[i] = 0; } 
		for (int i = 0; i < notes2.length; i++)	{ notes2[i] = 0; } 
		for (int i = 0; i < notes3.length; i++)	{ notes3[i] = 0; }
		// -----
		// random instruments
		program0 = randomUpTo(127);
		program1 = randomUpTo(127);
		program2 = randomUpTo(127);	
		program3 = randomUpTo(127);
		
		volume0	 = maxVolume;
		volume1	 = maxVolume;
		volume2	 = maxVolume;
		volume3	 = maxVolume;
		
		pan0 = baseVolume;
		pan1 = baseVolume;
		pan2 = baseVolume;	
		pan3 = baseVolume;	
	}	
	
	/**
	 * Halving keeps samples up to 255 within note range, e.g. a red of 200 gives note 100 on track
	 * 1. Volumes of 10 plus 0..117 keep every note-length byte in 10..127, and pans of 0..127
	 * become random velocities.
	 */
	private static void buildHalved()
	{
		tempo = 320;
		trackCount = 4;
		maxVolume = 127;
		baseVolume = 127;
		// -----
		int len = 192;
		notes0 = new int[len];
		notes1 = new int[len];
		notes2 = new int[len];
		notes3 = new int[len];
		// -----
		// original notes
		for (int i = 0; i < notes0.length; i++)
		{
			notes0[i] = ColorMatcher.brightness(ColorSampler.reds[i], ColorSampler.greens[i], ColorSampler.blues[i]);
		}
		// -----
		// half range secondary notes
		for (int i = 0; i < notes1.length; i++)	{ notes1[i] = ColorSampler.reds[i] / 2; }
		for (int i = 0; i < notes2.length; i++)	{ notes2[i] = ColorSampler.greens[i] / 2; }
		for (int i = 0; i < notes3.length; i++)	{ notes3[i] = ColorSampler.blues[i] / 2; }
		// -----
		// random instrumentation
		program0 = randomUpTo(127);
		program1 = randomUpTo(127);
		program2 = randomUpTo(127);	
		program3 = randomUpTo(127);
		// -----
		// random volume
		volume0 = 10 + randomUpTo(117);
		volume1 = 10 + randomUpTo(117);
		volume2 = 10 + randomUpTo(117);
		volume3 = 10 + randomUpTo(117);
		// -----
		// random pan
		pan0 = randomUpTo(127);
		pan1 = randomUpTo(127);
		pan2 = randomUpTo(127);	
		pan3 = randomUpTo(127);
	}
	
	private static void buildChordal()
	{
		// -----
		// build chord progression from sensor data
		maxVolume = 127;
		pan0 = baseVolume;
		pan1 = baseVolume; 
		pan2 = baseVolume;
		pan3 = baseVolume;
		
		// -----
		int len = 192;
		notes0 = new int[len];
		notes1 = new int[len];
		notes2 = new int[len];
		notes3 = new int[len];
		// -----
		// halved sample values as notes
		for (int i = 0; i < notes0.length; i++)
		{
			notes0[i] = ColorSampler.reds[i] / 2;
		}
		for (int i = 0; i < notes1.length; i++) { notes1[i] = ColorSampler.greens[i] / 2; }
		for (int i = 0; i < notes2.length; i++)	{ notes2[i] = ColorSampler.blues[i] / 2; }
		
		program0 = ColorSampler.avgRed / 2;
		program1 = ColorSampler.avgGreen / 2;
		program2 = ColorSampler.avgBlue / 2;
	
		// -----
		// analyse the average color
		ColorMatcher.matchColor(ColorSampler.avgRed, ColorSampler.avgGreen, ColorSampler.avgBlue);
		// -----
		// major scale
		int[] keyArray = new int[] 
		{69, 71, 73, 74, 76, 78, 80, 81, 83, 85, 87, 88, 90};
		// -----
		// scale index taken from the analysed color
		int baseZ = ColorMatcher.colorCode();
		// ColorMatcher.colorCode() must return 0..12 for this 13-entry table. matchColor runs just
		// before it; keep that order.
		int baseZNote = keyArray[baseZ];	
	
		// Track 3 holds this one scale note throughout. Its program, set next, is the first red
		// sample halved, because adding reds[0] three times and dividing by three gives it back;
		// 150 gives 75.
		for (int i = 0; i < notes3.length; i++) { notes3[i] = baseZNote; }
		
		// -----
		// program from the first red sample
		program3 = (ColorSampler.reds[0] + ColorSampler.reds[0] + ColorSampler.reds[0])/3/2;
	
		// For example, brightness 60 gives |30 - 127| = 97. The value stays within 10..127 only
		// while brightness returns 0..254, which a one-byte note length needs.
		int cp = Math.abs((ColorMatcher.brightness(ColorSampler.avgRed, ColorSampler.avgGreen, ColorSampler.avgBlue)/2)-127);
	
		if (cp < 10) cp = 10;
	
		volume0 = cp;
		volume1 = cp;
		volume2 = cp;
		volume3 = cp;
	}
	
	/**
	 * Capping trackCount at 3 keeps track 3 out of the file, because notes3 and volume3 are not
	 * rebuilt here. buildMidi still builds that track from the leftover array but does not append
	 * it.
	 */
	private static void buildDrone()
	{
		if (trackCount == 4) trackCount = 3;
	
		// -----
		maxVolume = 127;
		pan0 = baseVolume;
		pan1 = baseVolume;
		pan2 = baseVolume;
		
		pan3 = 0;
		
		// -----
		int len = 192;
		notes0 = new int[len];
		notes1 = new int[len];
		notes2 = new int[len];
	
		// -----
		// halved sample values as notes
		for (int i = 0; i < notes0.length; i++)
		{
			notes0[i] = ColorSampler.reds[i] / 2;
		}
		for (int i = 0; i < notes1.length; i++)	{ notes1[i] = ColorSampler.greens[i] / 2; }
		for (int i = 0; i < notes2.length; i++) { notes2[i] = ColorSampler.blues[i] / 2; }
	
		// -----
		// same program for all tracks, from the first red sample
		program0 = (ColorSampler.reds[0] + ColorSampler.reds[0] + ColorSampler.reds[0])/3/2;
		program1 = program0;
		program2 = program0;
	
		int cp = Math.abs((ColorMatcher.brightness(ColorSampler.avgRed, ColorSampler.avgGreen, ColorSampler.avgBlue)/2)-127);
	
		if (cp < 10) cp = 10;
	
		volume0 = cp;
		volume1 = cp;
		volume2 = cp;	
	}
	
	/**
	 * Each sample is snapped by quantize to one of eight scale notes, e.g. a green of 120 gives
	 * bucket 3 and note 74.
	 */
	private static void buildQuantized()
	{
		maxVolume = 127;
		pan0 = baseVolume;
		pan1 = baseVolume;
		pan2 = baseVolume;
		pan3 = baseVolume;	
	
		// -----
		int len = 192;
		notes0 = new int[len];
		notes1 = new int[len];
		notes2 = new int[len];
		notes3 = new int[len];   
	
		int[] keyArray = new int[] 
		{69, 71, 73, 74, 76, 78, 80, 81};	
	
		int var = 0;
	
		// -----
		// quantized track voices	
		for (int i = 0; i < notes0.length; i++) notes0[i] = keyArray[quantize(ColorSampler.reds[i])];
		for (int i = 0; i < notes1.length; i++) notes1[i] = keyArray[quantize(ColorSampler.greens[i])] - var;
		for (int i = 0; i < notes2.length; i++) notes2[i] = keyArray[quantize(ColorSampler.blues[i])] + var;
	
		// -----
		// voices
		program0 = ColorSampler.avgRed / 2;
		program1 = ColorSampler.avgGreen / 2;
		program2 = ColorSampler.avgBlue / 2;
		// -----
		// program from the first red sample
		program3 = (ColorSampler.reds[0] + ColorSampler.reds[0] + ColorSampler.reds[0])/3/2;
		// Doubling the halved first red sample rounds it down to even, so a red of 101 gives
		// quantize(100), bucket 2, and note 73 for every step.
		for (int i = 0; i < notes3.length; i++) notes3[i] = keyArray[quantize(program3 * 2)] - (var * 2);
	
		int cp = Math.abs((ColorMatcher.brightness(ColorSampler.avgRed, ColorSampler.avgGreen, ColorSampler.avgBlue)/2)-127);
	
		if (cp < 10) cp = 10;
	
		volume0 = cp;
		volume1 = cp;
		volume2 = cp;
		volume3 = cp;	
	}

	
	/**
	 * Buckets are 35 wide; negatives give 0 and 245 or more give 7, so the result always indexes
	 * the eight-entry key tables.
	 */
	private static int quantize(int n)
	{
		int out = 0;
		     
		if 							(n < 35)			{ out = 0; }
		if (n >= 35 	&& n < 70)  { out = 1; } 
		if (n >= 70 	&& n < 105) { out = 2; } 
		if (n >= 105 	&& n < 140) { out = 3; } 
		if (n >= 140 	&& n < 175) { out = 4; } 
		if (n >= 175 	&& n < 210) { out = 5; } 
		if (n >= 210 	&& n < 245) { out = 6; } 
		if (n >= 245)         		{ out = 7; } 
	
		return out;	
	}
	
	/**
	 * Uses fixed tempo, track count, volumes and programs instead of sensor values; volume 127
	 * makes every note 127 ticks long.
	 */
	private static void buildPattern()
	{
		// -----
		// build random melody using a pattern
		tempo = 320; 
		trackCount = 4;	
		
		baseVolume = 127;
		volume0 = baseVolume;
		volume1 = baseVolume;
		volume2 = baseVolume;
		volume3 = baseVolume;
		
		pan0 = baseVolume;
		pan1 = baseVolume;
		pan2 = 50;
		pan3 = baseVolume;
		
		int len = 192;
		notes0 = new int[len];
		notes1 = new int[len];
		notes2 = new int[len];
		notes3 = new int[len];
		
		int rest = 0;
	
		int[] keyArray = new int[] 
		{69, 71, 73, 74, 76, 78, 80, 81};	
	
		int note1 = keyArray[randomUpTo(keyArray.length-1)];
		for (int i = 0; i < notes0.length; i++)
		{
			notes0[i] = keyArray[randomUpTo(keyArray.length-1)];
		}
		for (int i = 0; i < notes1.length; i++)	
		{	
			notes1[i] = rest;
			// Only every eighth step gets a note, so 192 steps give 24 notes with rests between
			// them.
			if (i%8==0) notes1[i] = keyArray[randomUpTo(keyArray.length-1)]; 
		}
		for (int i = 0; i < notes2.length; i++)	
		{
			notes2[i] = keyArray[randomUpTo(keyArray.length-1)]; 
			if (i%1==0) notes2[i] = rest;
		}
		for (int i = 0; i < notes3.length; i++)	
		{	
			notes3[i] = note1;
			if (i%1==0) notes3[i] = rest;
		}
		
		program0 = 111;
		program1 = 117;
		program2 = 124;	
		program3 = 122;
	}
	
	// -----
	// builds the MIDI file data; returns null for an unsupported track count
	
	public static int[] buildMidi()
	{
		// -----
		// generates notes and assigns parameters
		generate();
	
		// -----
		// event data of each track
		int[] trackX_0 = buildTrack(channel0, program0, volume0, pan0, notes0);	
		// All four tracks are built even when trackCount leaves some out, and buildTrack clamps
		// each note array in place, so the static arrays hold clamped values afterwards.
		int[] trackX_1 = buildTrack(channel1, program1, volume1, pan1, notes1);	
		int[] trackX_2 = buildTrack(channel2, program2, volume2, pan2, notes2);	
		int[] trackX_3 = buildTrack(channel3, program3, volume3, pan3, notes3);

		// -----
		// length of each track - add 4 bytes for the end part
		byte[] track0Byte = intToBytes(trackX_0.length + 4);
		byte[] track1Byte = intToBytes(trackX_1.length + 4);
		byte[] track2Byte = intToBytes(trackX_2.length + 4);
		byte[] track3Byte = intToBytes(trackX_3.length + 4);
		
		// microseconds per quarter note
		byte[] controlTempoBytes = intToBytes(60000000/tempo);
		
		// The control track's length field of 19 counts the tempo event (4 + 3 bytes), the time
		// signature (4 + 2 + 2) and the end event (4). Only the low three tempo bytes are written,
		// so 60000000/tempo must stay below 16777216; tempo 320 gives 187500. intToBytes yields
		// signed bytes, so 220 appears here as -36, and startPlayer restores the same byte.
		int[] header = 
		
		{77, 84, 104, 100, 								// headerFirstChunk
		0, 0, 0, 6,										// headerSecondChunk
		0, 1, 0, trackCount+1, 							// headerThirdChunk - trackCount plus control track
		0, 120,											// headerFourthChunk
		
		77, 84, 114, 107, 0, 0, 0, 19, 				// controlTrackStart, length includes controlTrackEnd
		
		0, 255, 81, 3, 									// controlTempo
		controlTempoBytes[1], controlTempoBytes[2], controlTempoBytes[3],  		// controlTempoBytes
		0, 255, 88, 4,									// controlTimeSig
		4, 2,											// controlTimeSig2
		88, 8,											// controlTimeSig3
		0, 255, 47, 0};									// controlTrackEnd
	
		// -----
		// the 8 bytes that signal the start of each track, with its length
		int[] track0Start = new int[]{
		77, 84, 114, 107, track0Byte[0], track0Byte[1], track0Byte[2], track0Byte[3]
		};
		// Each length includes the 4 end bytes; 192 notes give 11 + 1536 + 4 = 1551, written as 0,
		// 0, 6, 15.
		int[] track1Start = new int[]{
		77, 84, 114, 107, track1Byte[0], track1Byte[1], track1Byte[2], track1Byte[3]
		};
		int[] track2Start = new int[]{
		77, 84, 114, 107, track2Byte[0], track2Byte[1], track2Byte[2], track2Byte[3]
		};
		int[] track3Start = new int[]{
		77, 84, 114, 107, track3Byte[0], track3Byte[1], track3Byte[2], track3Byte[3]
		};

		int[] trackEnd = new int[] {0, 255, 47, 0};
	
		// -----
		// only 1 to 4 tracks are supported
		if (trackCount < 1 || trackCount > 4) return null;

		// -----
		// append each track: start bytes, event data, end bytes
		int[] midi = concat(concat(concat(header, track0Start), trackX_0), trackEnd);
		
		// Tracks are appended in order, so a count of 2 gives tracks 0 and 1. After a null return,
		// startPlayer fails on data.length and logs "|e2" then "|f2".
		if (trackCount >= 2)
		{
			midi = concat(concat(concat(midi, track1Start), trackX_1), trackEnd);
		}
		
		if (trackCount >= 3)
		{
			midi = concat(concat(concat(midi, track2Start), trackX_2), trackEnd);
		}
		
		if (trackCount == 4)
		{
			midi = concat(concat(concat(midi, track3Start), trackX_3), trackEnd);
		}

		return midi;
	}
	
	/**
	 * Produces an 11-byte control block, then 8 bytes per note: delta 0, a note-on with pan as
	 * velocity, volume as the delta before the note-off (so it sets note length in ticks), and a
	 * note-off with velocity 0. pan and volume must fit single bytes. Example: note 60, pan 127,
	 * volume 97 on channel 0 gives 0, 144, 60, 127, 97, 128, 60, 0.
	 */
	public static int[] buildTrack(int channel, int program, int volume, int pan, int[] notes)
	{
		// Track chunk bytes - generates trackX block of trackX array
	
		int noteOn = channel + 144;
		int noteOff = channel + 128;
		
		int delta = 0;
		int programChange = channel + 192;	
	
		// program change followed by an initial note on / note off pair
		int[] controlBlock = new int[] {delta, programChange, program, 10,
										 noteOn, 0, 0, 0, noteOff, 0, 0};						 
	
		// The control block changes the program, waits 10 ticks, and sends note 0 on and off at
		// velocity 0; i walks the notes in step with k.
		int trackX[] = new int[notes.length*8];
	
		int i = 0;
	
		// -----
		// repeating
		for (int k = 0; k < trackX.length; k = k+8)
		{		
			// -----
			// notes below 1 are raised to 1 and get 0 in place of pan
			int notePan = pan;
			// This writes back into the caller's array. A rest of 0 becomes note 1 at velocity 0
			// and still takes its full length; notes above 127 are capped.
			if (notes[i] < 1) { notes[i] = 1; notePan = 0; };
			if (notes[i] > 127) { notes[i] = 127; };	
		
			trackX[k]= delta;
		
			// -----
			// note parameters		
			trackX[k+1] = noteOn;
			trackX[k+2] = notes[i];
			trackX[k+3] = notePan;
			trackX[k+4] = volume;
		
			trackX[k+5] = noteOff;
			trackX[k+6] = notes[i];
			trackX[k+7] = delta;
		
			i = i + 1;
		}

		return concat(controlBlock, trackX);
	}
    
    // Player testing
    // --------------------------------------------------
    
    // Refresh player state
    // - Creates the player if there is none
    // - Unless the last event was an end, error or buffering event,
    //   closes and dereferences the player depending on its state and recreates it
    // - A started player is only replaced when mainPlayer is set
    public void refreshPlayer(boolean mainPlayer, boolean loop)
    {
    	// Nothing is rebuilt while the last event is one of those listed, or while a non-main
    	// player is started. Otherwise the player is released as its state requires and then
    	// recreated. startPlayer catches its own exceptions and clears errorFlag, so the catches
    	// here cover the state calls; each logged error is followed by "|f", e.g. "|ies|f".
    	try
    	{
   			if (player == null)
   			{
   				startPlayer(loop);
   			}
   			else
   			{
   				if (lastEvent != PlayerListener.END_OF_MEDIA && 
   					lastEvent != PlayerListener.ERROR && 
   					lastEvent != PlayerListener.DEVICE_UNAVAILABLE &&
   					lastEvent != PlayerListener.BUFFERING_STARTED &&
   					lastEvent != PlayerListener.BUFFERING_STOPPED &&
   					lastEvent != PlayerListener.RECORD_ERROR)  
   				{
					switch (player.getState())
					{
					case 	Player.CLOSED:			player = null;
													startPlayer(loop);
													break;

					case 	Player.UNREALIZED:		player.close();
													player = null;
													startPlayer(loop); 	
													break;

					case 	Player.REALIZED:		player.close();
													player = null;
													startPlayer(loop);
													break;
													
					case 	Player.PREFETCHED:		player.deallocate();
													player.close();
													player = null;
													startPlayer(loop);
													break;
									
					case 	Player.STARTED:			if (mainPlayer)
													{
														player.stop();
														player.deallocate();
														player.close();
														player = null;
														startPlayer(loop);
													}
													break;
					}
				}
   			}
    	}
    	catch (java.lang.IllegalStateException ies)
    	{
    		player = null;
    		errorLog = errorLog + "|ies";
    		errorFlag = true;
    	}
    	catch (Exception e)
    	{
    		player = null;
    		errorLog = errorLog + "|e";
    		errorFlag = true;
    	}
    	finally
    	{
    		if (errorFlag)
     		{
    			errorFlag = false;
    			errorLog = errorLog + "|f";
    			player = null;
     		}
    	}
    }

    /**
     * idle is cleared before the attempt, so it stays false even if creation fails. When skipBuild
     * is set, the previous bytes are replayed once and the flag is reset.
     */
    public void startPlayer(boolean loop)
    {
    	// set player started flag
		idle = false;
		
    	try
		{ 
			System.gc();
    		
    		// reuse the previous melody bytes when skipBuild is set
    		if (skipBuild) 	
    			{ skipBuild = false; }
    		else
    		{
				// create melody
    			int[] data = buildMidi();
    			
				// Convert integer buffer to byte buffer
				midiBytes = new byte[data.length];	
				
				// Values above 127 are shifted down by 256, so 255 becomes -1 and 144 becomes
				// -112; negative values from intToBytes pass through the cast as the same byte.
				for (int i = 0; i < midiBytes.length; i++)
				{
					if (data[i] > 127)
					{
						midiBytes[i] = (byte)(data[i]-256);
					}
					else midiBytes[i] = (byte)(data[i]);
				}
    		}
    		
			InputStream stream = new ByteArrayInputStream(midiBytes);
			
			player = Manager.createPlayer(stream, "audio/midi"); 
		
			// realize and prefetch come before start, and the loop count is set while the player
			// is not yet started, as Player requires.
			player.realize(); 
			player.prefetch();
			if (loop) player.setLoopCount(999999);
			player.start();
			player.addPlayerListener(this); 

			stream.close();
			stream = null;
			
			// garbage collection
			System.gc();
		}
    	catch (java.lang.IllegalStateException ies)
    	{
    		if (player != null) player.close();
    		player = null;
    		errorLog = errorLog + "|ies2";
    		errorFlag = true;
    	}
    	catch (Exception e)
    	{
    		if (player != null) player.close();
    		player = null;
    		errorLog = errorLog + "|e2";
    		errorFlag = true;
    	}
    	finally
    	{
    		if (errorFlag)
     		{
    			errorFlag = false;
    			errorLog = errorLog + "|f2";
    			player = null;
     		}
    	}
    }
			
    // Stop and close player 
    // - Stops, deallocates and closes the player as its state requires
    // - Dereferences the player afterwards
    public static void stopPlayer()
    {
    	// idle is marked before teardown. The player is released in stop, deallocate, close order
    	// from its current state. errorFlag is never set here, so errors add only "|ies" or "|e".
    	idle = true;
    	
    	try
    	{
    		if (player != null)
			{
				switch (player.getState())
				{
				case 	Player.CLOSED:			player = null;
												break;

				case 	Player.UNREALIZED:		player.close();
												player = null;
												break;

				case 	Player.REALIZED:		player.close();
												player = null;
												break;
												
				case 	Player.PREFETCHED:		player.deallocate();
												player.close();
												player = null;
												break;
												
				case 	Player.STARTED:			player.stop();
												player.deallocate();
												player.close();
												player = null;
												break;
				}
			}
    	}
    	catch (java.lang.IllegalStateException ies)
    	{
    		player = null;
    		errorLog = errorLog + "|ies";
    	}
    	catch (Exception e)
    	{
    		player = null;
    		errorLog = errorLog + "|e";
    	}    	
    }
	
	// Array concatenation
    
    public static int[] concat(int[] A, int[] B)
	{
		int[] C = new int[A.length+B.length];
		System.arraycopy(A, 0, C, 0, A.length);
		System.arraycopy(B, 0, C, A.length, B.length);
		return C;
	}
    
    /**
     * Splits an int into four big-endian signed bytes; 187500 gives 0, 2, -36, 108.
     */
    public static byte[] intToBytes(int number)
    {
    	byte[] result = new byte[4];
    	  result[0] = (byte) (0xff & (number >> 24));
    	  result[1] = (byte) (0xff & (number >> 16));
    	  result[2] = (byte) (0xff & (number >> 8));
    	  result[3] = (byte) (0xff & number);
    	return result;    	
    }

    /**
     * The unsigned shift clears the sign bit, so the result is 0..n inclusive; n must be at least
     * 0. randomUpTo(7) can return every index of an eight-entry key table.
     */
    public static int randomUpTo(int n)
  	{
		return (random.nextInt() >>> 1) % (n+1);
  	}		
    
}
