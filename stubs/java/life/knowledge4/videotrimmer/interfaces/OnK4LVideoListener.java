/*
 * Stand-in for the K4LVideoTrimmer library (not served by any registry): told once the video has
 * been read and can be trimmed. See K4LVideoTrimmer.
 */
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {

    void onVideoPrepared();
}
