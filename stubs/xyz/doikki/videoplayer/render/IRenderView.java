// Stand-in for DKPlayer's render view (a video surface; see VideoView).
package xyz.doikki.videoplayer.render;

import android.view.View;

import xyz.doikki.videoplayer.player.AbstractPlayer;

public interface IRenderView {
    void attachToPlayer(AbstractPlayer player);

    View getView();

    void release();
}
