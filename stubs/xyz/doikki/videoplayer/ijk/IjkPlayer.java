// Stand-in for DKPlayer's IjkPlayer (a native video decoder; see VideoView).
package xyz.doikki.videoplayer.ijk;

import xyz.doikki.videoplayer.player.AbstractPlayer;

public class IjkPlayer extends AbstractPlayer {
}
