package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** ColorMatcher's palettes and Sequencer's buckets and beats. */
public class ColorRulesTest {

	static String match(int r, int g, int b) {
		ColorMatcher.matchColor(r, g, b);
		return ColorMatcher.colorName() + " " + ColorMatcher.deviationPercent + " " + ColorMatcher.colorCode();
	}

	@Test
	public void basicColoursWinUnlessBlackWhiteOrangeOrBrownMatch() {
		assertEquals("Red 0 4", match(255, 0, 0));
		assertEquals("Magenta 14 7", match(230, 30, 200));
		assertEquals("Cyan 20 9", match(40, 200, 190));
		assertEquals("Yellow 47 8", match(150, 150, 150)); // a grey is named by the basic palette
		assertEquals("Orange 10 3", match(200, 100, 0)); // basic red 20%, full orange 10%
		assertEquals("Brown 1 2", match(120, 50, 5));
		assertEquals("White 3 12", match(250, 250, 240));
		assertEquals("Black 5 0", match(10, 10, 20));
		assertEquals("D. Grey 0 1", match(80, 75, 75)); // basic black: the full palette names it
	}

	@Test
	public void bucketsAre35Wide() {
		int[] values = { -5, 34, 35, 104, 105, 244, 245, 255 };
		int[] buckets = { 0, 0, 1, 2, 3, 6, 7, 7 };
		for (int i = 0; i < values.length; i++) assertEquals(buckets[i], Sequencer.bucketOf(values[i]));
	}

	@Test
	public void beatsFallOnMultiplesOfTheSpeed() {
		int[] reds = new int[192], greens = new int[192], blues = new int[192];
		Arrays.fill(reds, 255);
		reds[1] = 200;
		greens[1] = 100;
		ColorSampler.reds = reds;
		ColorSampler.greens = greens;
		ColorSampler.blues = blues;
		Sequencer.speed = 3;
		Sequencer.tickCount = 1;
		Sequencer.noteIndex = 0;
		ScreenRenderer.scrollX = 0;
		Sequencer.advance(); // tick 1
		Sequencer.advance(); // tick 2
		assertEquals(0, Sequencer.noteIndex);
		Sequencer.advance(); // tick 3: the first cell, red
		assertEquals(1, Sequencer.noteIndex);
		assertEquals(76, Sequencer.pitch);
		assertEquals(0, ScreenRenderer.scrollX);
		Sequencer.advance();
		Sequencer.advance();
		Sequencer.tapped = true; // a tap beats at once
		Sequencer.advanceWithDefaults(); // the second cell: average 100
		assertEquals(2, Sequencer.noteIndex);
		assertEquals(73, Sequencer.pitch);
		assertEquals(Sequencer.tempoStep, ScreenRenderer.scrollX);
	}
}
