// Stand-in for DKPlayer's render view factory (see VideoView): a plain black view where the video
// would be drawn.
package xyz.doikki.videoplayer.render;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import xyz.doikki.videoplayer.player.AbstractPlayer;

public abstract class RenderViewFactory {
    public static final RenderViewFactory DEFAULT = new RenderViewFactory() {
        @Override
        public IRenderView createRenderView(Context context) {
            View surface = new View(context);
            surface.setBackgroundColor(Color.BLACK);
            return new IRenderView() {
                // Ignores the player, unlike DKPlayer's TextureRenderView, which hands it a
                // surface to draw on.
                @Override
                public void attachToPlayer(AbstractPlayer player) {
                }

                @Override
                public View getView() {
                    return surface;
                }

                @Override
                public void release() {
                }
            };
        }
    };

    public abstract IRenderView createRenderView(Context context);
}
