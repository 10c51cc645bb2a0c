/*
 * Builds a four-track Standard MIDI File in memory for three notes and plays it with a MIDI
 * Player, unless the previous one is still sounding. Track 0 holds tempo, time signature and end
 * of track, and tracks 1 to 3 each change program and play one note on channels 0, 1 and 2.
 * playChord clamps the notes, assembles the file with concatArrays and intToBytes, converts it to
 * bytes and decides from endOfMedia whether to replace the player. playerUpdate sets endOfMedia,
 * and that flag is the only signal that a new file may start.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class MidiChordPlayer
		implements PlayerListener {

	public static Player player;
	/**
	 * needsRestart is worked out fresh on each call; endOfMedia is set from the player's listener
	 * thread and cleared when a new player is built.
	 */
	public static boolean needsRestart = false;
	public static boolean endOfMedia = false;

	/* PlayerListener implementation */
	public void playerUpdate(Player player,
							 String event, Object eventData) {
		if (event == PlayerListener.END_OF_MEDIA)
			endOfMedia = true;
	}

	public synchronized void playChord(boolean percus, int sound1, int sound2, int sound3,
									   int velocity, int note1, int note2, int note3, int len,
									   int tempoCalc) {
		// Note numbers are forced into 1 to 127, the valid MIDI data-byte range apart from 0.
		if (note1 < 1) note1 = 1;
		if (note2 < 1) note2 = 1;
		if (note3 < 1) note3 = 1;
		if (note1 > 127) note1 = 127;
		if (note2 > 127) note2 = 127;
		if (note3 > 127) note3 = 127;
		// Microseconds per quarter note; at tempoCalc 120 this is 500000 = 0x07A120, so
		// tempo[1..3] are 0x07, 0xA1, 0x20. A tempoCalc of 0 throws ArithmeticException before the
		// try block.
		byte[] tempo = intToBytes(60000000/tempoCalc);
		byte program1 = (byte)sound1;
		byte program2 = (byte)(sound2);
		byte program3 = (byte)(sound3);
		byte chVelDefault = (byte)velocity;
		byte afTouchDefault = 0;
		byte statusOn1  = (byte)144; // 0x90
		byte statusOff1 = (byte)128; // 0x80
		byte statusOn2  = (byte)145; // 0x91
		byte statusOff2 = (byte)129; // 0x81
		byte statusOn3  = (byte)146; // 0x92
		byte statusOff3 = (byte)130; // 0x82
	   // 0x99 and 0x89 address MIDI channel 10, the General MIDI percussion channel; only track 1
	   // switches.
	   if(percus) {
			statusOn1 = (byte)153; // 0x99
			statusOff1 = (byte)137; // 0x89
		}
		// Each track has three note slots of len ticks with delta 1 between them, and only one
		// slot has a non-zero velocity: track 1 sounds in slot 1, track 2 in slot 2 and track 3 in
		// slot 3, so the notes follow one another. len is written as a single delta byte, so it
		// must stay within 0 to 127.
		int[]  data_1 = {
				0, 0xC0, program1, 1,
				statusOn1,
				note1, chVelDefault, len,
				statusOff1, note1, afTouchDefault,
				1,
				statusOn1, note1, afTouchDefault, len,
				statusOff1, note1, afTouchDefault,
				1,
				statusOn1, note1, afTouchDefault, len,
				statusOff1, note1, afTouchDefault};
		int[]  data_2 = {
				0, 0xC1, program2, 1,
				statusOn2,
				note2, afTouchDefault, len,
				statusOff2, note2, afTouchDefault,
				1,
				statusOn2, note2, chVelDefault, len,
				statusOff2, note2, afTouchDefault,
				1,
				statusOn2, note2, afTouchDefault, len,
				statusOff2, note2, afTouchDefault};
		int[]  data_3 = {
				0, 0xC2, program3, 1,
				statusOn3,
				note3, afTouchDefault, len,
				statusOff3, note3, afTouchDefault,
				1,
				statusOn3, note3, afTouchDefault, len,
				statusOff3, note3, afTouchDefault,
				1,
				statusOn3, note3, chVelDefault, len,
				statusOff3, note3, afTouchDefault};
		// Format 1 plays all tracks in parallel, with time counted in ticks of 1/120 of a quarter
		// note.
		int[] midiHeader =
				{0x4D,0x54,0x68,0x64, // HDR
				 0, 0, 0, 6,  // header size (fixed 6)
				 0,1, // format 1
				 0,4, // 4 tracks: tempo + 3 note tracks
				 0, 0x78   // 120 ticks per quarter note
				};

		// The 19-byte length counts 7 tempo bytes, 8 time-signature bytes for 4/4, and the 4-byte
		// end of track.
		int[] metaEvents =
				{0x4D,0x54,0x72,0x6B,
				 0, 0, 0, 19,
				 0,0xFF,0x51, // tempo-change
				 3, tempo[1], tempo[2], tempo[3],
				 0,0xFF, 0x58, // time signature
				 4, 4, 2, 88, 8,
				 0,0xFF,0x2F,0}; // end of track

		// Each length counts the note events plus the 4-byte end of track, e.g. 27+4 = 31, and is
		// written in the last length byte only.
		int[]  head1 =
				{0x4D,0x54,0x72,0x6B,0, 0, 0, (data_1.length+4)};
		int[]  head2 =
				{0x4D,0x54,0x72,0x6B,0, 0, 0, (data_2.length+4)};
		int[]  head3 =
				{0x4D,0x54,0x72,0x6B,0, 0, 0, (data_3.length+4)};
		int[]  end = {0, 0xff, 0x2f, 0};
		int[] data01 = MidiChordPlayer.concatArrays(MidiChordPlayer.concatArrays(midiHeader, metaEvents),head1);
		data01 = MidiChordPlayer.concatArrays(data01, data_1);
		data01 = MidiChordPlayer.concatArrays(data01, end);
		data01 = MidiChordPlayer.concatArrays(data01, head2);
		data01 = MidiChordPlayer.concatArrays(data01, data_2);
		data01 = MidiChordPlayer.concatArrays(data01, end);
		data01 = MidiChordPlayer.concatArrays(data01, head3);
		data01 = MidiChordPlayer.concatArrays(data01, data_3);
		data01 = MidiChordPlayer.concatArrays(data01, end);
		// Values above 127, such as 0xFF or 0xC0, are shifted into the signed byte range; the
		// tempo bytes are already bytes and are cast unchanged.
		byte[] midiBytes_thisTime = new byte[data01.length];
		for (int i=0;i<midiBytes_thisTime.length; i++) {
			if(data01[i] > 127)
			{ midiBytes_thisTime[i] = (byte)(data01[i] - 256); }
			else
			{ midiBytes_thisTime[i] = (byte)data01[i]; }
		}
		
		// A new player is built only if there is none or the last one reached END_OF_MEDIA; a call
		// while a sound is still playing is dropped without playing.
		needsRestart = false;
		try {
			if (player == null)
			{ needsRestart = true; endOfMedia = false; }
			else {
				if (endOfMedia) {
					needsRestart = true;
					endOfMedia = false;
					// The finished player is released according to its state before it is
					// replaced.
					switch (player.getState()) {
						case Player.CLOSED:
							player=null;
							break;
						case Player.UNREALIZED:
							player.close();
							player=null;
							break;
						case Player.REALIZED:
							player.close();
							player=null;
							break;
						case Player.PREFETCHED:
							player.deallocate();
							player.close();
							player=null;
							break;
						default:
							break;
					}
				}
			}

			if (needsRestart) {
			    InputStream is = new ByteArrayInputStream(midiBytes_thisTime);
				player = Manager.createPlayer(is, "audio/midi");
				player.realize();
				player.prefetch();
				// the listener comes first, so that a chord ending at once still sets endOfMedia
				player.addPlayerListener(this);
				player.start();
				is.close();
				is = null;
			}
		} catch (IllegalStateException ise) { if (player != null) player.close(); player = null;
		} catch (Exception e) { if (player != null) player.close(); player = null;
		}
	} // end chord-play


	public static int[] concatArrays(int[] a, int[] b) {
		int[] output = new int[a.length + b.length];
		System.arraycopy(a, 0, output, 0, a.length);
		System.arraycopy(b,0,output,a.length,      b.length);
		return output;
	}
	
	public static byte[] intToBytes(int n)
	{ byte[] output = { 0,0,0,0 };
		output[0] = (byte)(0xFF & n>>24);
		output[1] = (byte)(0xFF & n>>16);
		output[2] = (byte)(0xFF & n>>8);
		output[3] = (byte)(0xFF & n);
		return(output);
	}

} // end class
