/*
 * Calls MelodyPlayer.buildMidi directly on fixed colour samples and checks the note arrays, levels
 * and MIDI header each algorithm produces. Before each test, all 192 samples per channel get one
 * value, the random generator is seeded with 1, every automation is switched off and the levels
 * are set to volume 10, tempo 5 and four tracks. The tests change these shared statics, so each
 * relies on that reset; the MIDlet is started once first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules MelodyPlayer builds a melody by, from samples of red 200, green 100, blue 0. */
public class MelodyRulesTest {

	@BeforeClass
	public static void start() {
		Host.startToMainMenu();
	}

	@Before
	public void samples() {
		// A fixed seed makes the Random mode's notes the same on every run.
		MelodyPlayer.random = new Random(1);
		ColorSampler.reds = fill(200);
		ColorSampler.greens = fill(100);
		ColorSampler.blues = fill(0);
		ColorSampler.avgRed = 200;
		ColorSampler.avgGreen = 100;
		ColorSampler.avgBlue = 0;
		MelodyPlayer.volumeEnabled = MelodyPlayer.tempoEnabled = MelodyPlayer.polyEnabled = MelodyPlayer.modeEnabled = false;
		// The ringtone screen selects the ringtone melody; the first test switches to the scan
		// screen to build the scan melody instead.
		GameCanvas.currentScreen = GameCanvas.screenRingtone;
		Levels.volumeValue = 10;
		Levels.tempoValue = 5;
		Levels.polyValue = 4;
	}

	static int[] fill(int value) {
		int[] a = new int[192];
		Arrays.fill(a, value);
		return a;
	}

	/**
	 * Sets the algorithm and builds; builds in one test share the statics, so a later build sees
	 * settings an earlier line changed.
	 */
	static int[] build(byte mode) {
		MelodyPlayer.mode = mode;
		return MelodyPlayer.buildMidi();
	}

	@Test
	public void eachAlgorithmMapsTheColoursToItsNotes() {
		build(MelodyPlayer.mode6); // Accurate: halved channels and the matched colour's scale note
		assertEquals(100, MelodyPlayer.notes0[5]);
		assertEquals(50, MelodyPlayer.notes1[5]);
		assertEquals(1, MelodyPlayer.notes2[5]); // 0 is raised to a silent 1
		assertEquals(74, MelodyPlayer.notes3[5]); // orange
		assertEquals(100, MelodyPlayer.program0);

		build(MelodyPlayer.mode7); // Melodic: 35-wide buckets of a major scale
		assertEquals(78, MelodyPlayer.notes0[5]);
		assertEquals(73, MelodyPlayer.notes1[5]);
		assertEquals(69, MelodyPlayer.notes2[5]);
		assertEquals(78, MelodyPlayer.notes3[5]);

		int[] midi = build(MelodyPlayer.mode8); // Color/RGB: drone, at most three tracks
		assertEquals(3, MelodyPlayer.trackCount);
		// Byte 11 is the low byte of the MIDI header's track count, so 4 is three tracks plus the
		// tempo track.
		assertEquals(4, midi[11]);
		assertEquals(102, MelodyPlayer.volume0); // |brightness 50 / 2 - 127|

		build(MelodyPlayer.mode1); // Random
		for (int i = 0; i < 192; i++) {
			assertTrue(MelodyPlayer.notes0[i] >= 1 && MelodyPlayer.notes0[i] <= 127);
			// Every cell of the fourth track holds the first cell's note, and the first track's
			// notes stay within 1 to 127.
			assertEquals(MelodyPlayer.notes3[0], MelodyPlayer.notes3[i]);
		}

		GameCanvas.currentScreen = GameCanvas.screenScan; // the scan melody
		Sequencer.speed = 3;
		Sequencer.baseLevel = 70;
		midi = build(MelodyPlayer.mode6);
		assertEquals(73, MelodyPlayer.notes0[5]); // average 100
		assertEquals(2, midi[11]);
		assertEquals(130, MelodyPlayer.tempo);
		assertEquals(70, MelodyPlayer.pan0);
	}

	@Test
	public void levelsMapToVolumeTempoAndTracks() {
		// Each row is volume, tempo and poly level, then the expected base volume, tempo and track
		// count; level 0 still gives one track and tempo 40.
		int[][] cases = { { 0, 0, 0, 0, 40, 1 }, { 9, 8, 2, 100, 450, 2 }, { 10, 10, 4, 127, 550, 4 } };
		for (int i = 0; i < cases.length; i++) {
			Levels.volumeValue = cases[i][0];
			Levels.tempoValue = cases[i][1];
			Levels.polyValue = cases[i][2];
			int[] midi = build(MelodyPlayer.mode7);
			assertEquals(cases[i][3], MelodyPlayer.baseVolume);
			assertEquals(cases[i][4], MelodyPlayer.tempo);
			assertEquals(cases[i][5] + 1, midi[11]);
			assertEquals(cases[i][3], midi[63]); // the first note's velocity
		}
	}

	@Test
	public void automationSetsTheLevelsFromThePicture() {
		MelodyPlayer.volumeEnabled = MelodyPlayer.tempoEnabled = MelodyPlayer.polyEnabled = MelodyPlayer.modeEnabled = true;
		ColorSampler.blues = fill(250); // middle sample and average 183: loud and fast; blue leads
		ColorSampler.avgBlue = 250;
		build(MelodyPlayer.mode1);
		assertEquals(MelodyPlayer.mode7, MelodyPlayer.mode);
		assertEquals(10, Levels.volumeValue);
		assertEquals(550, MelodyPlayer.tempo);
		assertTrue(Levels.polyValue >= 1 && Levels.polyValue <= 4);
		assertEquals(Levels.polyValue, MelodyPlayer.trackCount);

		ColorSampler.reds = ColorSampler.greens = ColorSampler.blues = fill(20); // dark: quiet, slow
		ColorSampler.avgRed = ColorSampler.avgGreen = ColorSampler.avgBlue = 20;
		build(MelodyPlayer.mode1);
		assertEquals(MelodyPlayer.mode6, MelodyPlayer.mode); // a tie keeps chords
		assertEquals(5, Levels.volumeValue);
		assertEquals(40, MelodyPlayer.tempo);
	}
}
