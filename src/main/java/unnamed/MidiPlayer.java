package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Builds a small format-1 MIDI file for up to three simultaneous notes and plays it through one
 * shared Player. A new player is started only when none exists or the last one reached its end.
 */
public class MidiPlayer implements PlayerListener {
  public static Player player;
  public static boolean startPlayer=false;
  public static boolean endReached=false;

 public void playerUpdate(Player p,String event,Object x) {
   // Marks the current player as replaceable by the next playMidi call.
   if (event==PlayerListener.END_OF_MEDIA) {
     endReached=true;
   }
 }

 /**
  * Notes are clamped to 1..127. Instruments, velocity and duration go unchecked into single data
  * bytes, so they must be 0..127. Tempo is in beats per minute and must be above 0, or the
  * division throws before the try. A call made while a sound is still playing builds the file but
  * plays nothing.
  */
 public synchronized void playMidi(boolean percussion,int instrument1,int instrument2,int instrument3,int velocity,int note,int note2,int note3,int duration,int tempo) {
          //  Clamp each note to the range 1..127
          if (note<1) note=1;
          if (note2<1) note2=1;
          if (note3<1) note3=1;

          if (note>127) note=127;
          if (note2>127) note2=127;
          if (note3>127) note3=127;

          //  Build and header and track-chunk
          byte[] biglyphonTempo=intToBytes(60000000/tempo);
          int percussionTrackOn=0x90;
          int percussionTrackOff=0x80;
          int track1On=0x91;
          int track1Off=0x81;
          int track2On=0x92;
          int track2Off=0x82;

          // Percussion puts the first note on MIDI channel 10 (0x99/0x89), the General MIDI drum
          // channel. Otherwise it uses channel 1; the other notes use channels 2 and 3.
          if (percussion) {
              percussionTrackOn=0x99;
              percussionTrackOff=0x89;
          }
          
          // Each track is: delta 0 program change, delta 1 note on, then delta duration note off
          // with velocity 0. Each chunk length below is these 11 bytes plus the 4 end-of-track
          // bytes, giving 15; this holds only while every value fits in one byte.
          int[] track1={0,0xC0,instrument1,0x01,percussionTrackOn,note,velocity,duration,percussionTrackOff,note,0};
          int[] track2={0,0xC1,instrument2,0x01,track1On,note2,velocity,duration,track1Off,note2,0};
          int[] track3={0,0xC2,instrument3,0x01,track2On,note3,velocity,duration,track2Off,note3,0};

          // The tempo track is 19 bytes: tempo event 7, 4/4 time signature 8, end of track 4.
          // Tempo uses the low three bytes of 60000000/tempo, so 120 gives 500000 = 0x07A120. The
          // result must fit in 24 bits, so tempo must be at least 4.
          int[] header={77,84,104,100,0,0,0,6,0,1,0,4,0,120,                             // File header: format 1, 4 tracks, 120 ticks per quarter-note
                       77,84,114,107,0,0,0,19,0,255,81,3,biglyphonTempo[1],biglyphonTempo[2],biglyphonTempo[3],                // biglyphonTempo: Microseconds per quarter-note
                       0,255,88,4,4,2,88,8,                         // Time signature
                       0,255,47,0};                                  // Track Chunk 1                  (0,255,47,0 ==> end of track)

          //  Header of the first track with its length
          int[] track1Start={77,84,114,107,0,0,0,track1.length+4};

          //  Header of the second track with its length
          int[] track2Start={77,84,114,107,0,0,0,track2.length+4};
          // track2End and fileEnd hold the same bytes and close tracks 2 and 3.
          int[] track1End={0,255,47,0};

          //  Header of the third track with its length
          int[] track3Start={77,84,114,107,0,0,0,track3.length+4};
          int[] track2End={0,255,47,0};
          int[] fileEnd={0,255,47,0};

          // Order: header and tempo track, then each track's header, events and end marker,
          // matching the four tracks declared in the file header.
          int[] f1=concatArrays(header,track1Start);                    //  1. Append 1st track header
          int[] f2=concatArrays(f1,track1);                             //  1. Append 1st track
          int[] f3=concatArrays(f2,track1End);                          //  1. Append 1st track end
          int[] f4=concatArrays(f3,track2Start);                        //  2. Append 2nd track header
          int[] f5=concatArrays(f4,track2);                             //  2. Append 2nd track
          int[] f6=concatArrays(f5,track2End);                          //  2. Append 2nd track end
          int[] f7=concatArrays(f6,track3Start);                        //  3. Append 3rd track header
          int[] f8=concatArrays(f7,track3);                             //  3. Append 3rd track
          int[] f9=concatArrays(f8,fileEnd);                            //  3. Append 3rd track end

          byte[] midiBytes=new byte[f9.length];                             // midi File in Byte

          for (int index=0;index<midiBytes.length;index++) {
              // Values 128..255 become their signed byte; for example, 255 becomes -1.
              if (f9[index]>127) {
                  midiBytes[index]=(byte)(f9[index]-256);
              }
              else
                  midiBytes[index]=(byte)f9[index];
          }

           startPlayer=false;

           try {
              if (player==null) {
                  startPlayer=true;
                  endReached=false;
              }
              else
              if (endReached) {
                  startPlayer=true;
                  endReached=false;

                  // A finished player is released according to its state before it is replaced.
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
                  }
              }

              if (startPlayer) {
                  InputStream is=new ByteArrayInputStream(midiBytes);
                  player=javax.microedition.media.Manager.createPlayer(is,"audio/midi");
                  player.realize();
                  player.prefetch();
                  // This listener is what sets endReached; without it, no later call could replace
                  // the player. It comes before start, so that a chord ending at once still sets it.
                  player.addPlayerListener(this);
                  player.start();
                  is.close();
                  is=null;
              }
           }
           catch (IllegalStateException e) {
               // Any failure closes and drops the player, so the next call creates a new one.
               if (player!=null) player.close();
               player=null;
           }
           catch (Exception e) {
               if (player!=null) player.close();
               player=null;
           }
  }

  /**
   * Returns a new array holding the first array followed by the second; neither input is changed.
   */
  public static int[] concatArrays(int[] intArray1,int[] intArray2) {
      int aLen=intArray1.length;
      int bLen=intArray2.length;
      int[] intArray3=new int[aLen+bLen];
      System.arraycopy(intArray1,0,intArray3,0,aLen);
      System.arraycopy(intArray2,0,intArray3,aLen,bLen);

      return intArray3;
 }

  /**
   * Big-endian: 500000 gives {0x00, 0x07, 0xA1, 0x20}.
   */
  public static byte[] intToBytes(int value) {
    byte [] byteArray = new byte [4];
    byteArray[0] = (byte) (value >> 24 & 0xFF);
    byteArray[1] = (byte) (value >> 16 & 0xFF);
    byteArray[2] = (byte) (value >> 8 & 0xFF);
    byteArray[3] = (byte) (value & 0xFF);
    return byteArray;
 }
}
