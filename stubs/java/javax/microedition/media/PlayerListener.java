// Stand-in for JSR-135's javax.microedition.media.PlayerListener: MicroEmulator 2.0.4 holds the
// MIDP media subset only, which lacks the buffering and record events MelodyPlayer checks for.
// It stands before MicroEmulator's copy on the class path; only the events the code compares.
package javax.microedition.media;

public interface PlayerListener {
    String END_OF_MEDIA = "endOfMedia";
    String DEVICE_UNAVAILABLE = "deviceUnavailable";
    String ERROR = "error";
    String BUFFERING_STARTED = "bufferingStarted";
    String BUFFERING_STOPPED = "bufferingStopped";
    String RECORD_ERROR = "recordError";

    void playerUpdate(Player player, String event, Object eventData);
}
