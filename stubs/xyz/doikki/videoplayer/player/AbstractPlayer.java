// Stand-in for DKPlayer's player base (a video decoder; see VideoView).
package xyz.doikki.videoplayer.player;

public abstract class AbstractPlayer {
}
