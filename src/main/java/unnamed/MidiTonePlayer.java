/*
 * Builds a two-track Standard MIDI File in memory for a single note and plays it with a MIDI
 * Player, unless the previous one is still sounding. playTone clamps the pitch, turns the bpm into
 * a tempo event, assembles a tempo track and one note track with concatArrays and intToBytes, and
 * converts the result to bytes. playerUpdate sets endOfMedia when playback ends, and only then, or
 * with no player at all, is a new player created.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class MidiTonePlayer
		implements PlayerListener {

	public static Player player;
	public static boolean needsRestart = false;
	public static boolean endOfMedia = false;

	/* PlayerListener implementation */
	public void playerUpdate(Player player,
							 String event, Object eventData) {
		if (event == PlayerListener.END_OF_MEDIA)
			endOfMedia = true;
	}

	public synchronized void playTone(boolean percusDefault,
									  int prgChange, int chVel, int pitch, int len,
									  int bpm) {
		// Pitch is kept within 1 to 127, the MIDI data range apart from 0.
		if (pitch < 1) pitch = 1;
		if (pitch > 127) pitch = 127;
		// For bpm 120 the tempo is 500000 microseconds per quarter note; bpm 0 throws
		// ArithmeticException outside the try block.
		byte[] tempo = intToBytes(60000000/bpm);
		byte programChange = (byte)prgChange;
		byte channelVelocity = (byte)chVel;
		byte channelAfterTouch = 0;
		byte note1 = (byte)pitch;
		int noteLength1 = len;
		byte statusOn  = (byte)144; // 0x90
		byte statusOff = (byte)128; // 0x80
		if(percusDefault) {
			statusOn = (byte)153; // 0x99
			statusOff = (byte)137; // 0x89
		}
		// Program change at delta 0, then the note starts after a delta of 1 tick and stops len
		// ticks later; at 120 ticks per quarter and bpm 120, len 120 lasts half a second.
		int[]  channelChange =
				{0, 0xC0, programChange, 1};
		int[]  channelNoteOn =
				{statusOn, note1, channelVelocity,
				 noteLength1, statusOff, note1, channelAfterTouch};

		int[]  midiHeader =
				{0x4D,0x54,0x68,0x64, // HDR
				 0, 0, 0, 6,  // header size (fixed 6)
				 0,1,   // format 1
				 0,2,   // 2 tracks: tempo + audio
				 0, 0x78 // 120 ticks per quarter note
				};

		int[] metaEvents =
				{0x4D,0x54,0x72,0x6B,
				 0, 0, 0, 19,
				 0,0xFF,0x51, // tempo-change
				 3, tempo[1], tempo[2], tempo[3],
				 0,0xFF, 0x58, // time signature
				 4, 4, 2, 88, 8,
				 0,0xFF,0x2F,0}; // end of track
		 
		// The track length is 4+7+4 = 15 bytes, written into the last length byte only.
		int[]  dataHeader =
				{0x4D,0x54,0x72,0x6B,
				 0, 0, 0, channelChange.length+channelNoteOn.length+4
				};
				 
		int[]  trackEnd = {0, 0xff, 0x2f, 0};

		int[] dataPart1 =
				concatArrays(channelChange, channelNoteOn);
		dataPart1 = concatArrays(dataPart1, trackEnd);
		int[] dataPart0 = concatArrays(concatArrays(midiHeader, metaEvents), dataHeader);
		int[] sequence1 = concatArrays(dataPart0,dataPart1);
		byte[] midiBytes_thisTime = new byte[sequence1.length];
		for (int i=0;i<midiBytes_thisTime.length; i++) {
			if(sequence1[i] > 127)
			{ midiBytes_thisTime[i] = (byte)(sequence1[i] - 256); }
			else
			{ midiBytes_thisTime[i] = (byte)sequence1[i]; }
		}

		// A call while the previous tone is still playing builds the bytes but plays nothing.
		needsRestart = false;
		try {
			if (player == null)
			{ needsRestart = true; endOfMedia = false; }
			else {
				if (endOfMedia) {
					needsRestart = true;
					endOfMedia = false;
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
				// the listener comes first, so that a tone ending at once still sets endOfMedia
				player.addPlayerListener(this);
				player.start();
				is.close();
				is = null;
			}
		} catch (IllegalStateException ise) { if (player != null) player.close(); player = null;
		} catch (Exception e) { if (player != null) player.close(); player = null;
		}
	} // end tone-play
	
	public static int[] concatArrays(int[] a, int[] b) {
		int[] output = new int[a.length + b.length];
		System.arraycopy(a, 0, output, 0, a.length);
		System.arraycopy(b,0,output,a.length, b.length);
		return output;
	}
	
	public static byte[] intToBytes(int n) {
		byte[] output = { 0,0,0,0 };
		output[0] = (byte)(0xFF & n>>24);
		output[1] = (byte)(0xFF & n>>16);
		output[2] = (byte)(0xFF & n>>8);
		output[3] = (byte)(0xFF & n);
		return(output);
	}

} // end-class
