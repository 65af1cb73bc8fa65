// Stand-in for the video output (a player and its renderer, which can't run here): "plays" a stream
// by showing what it plays in its container; play, pause, resume and stop change what it shows.
package standin;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class VideoOutput {
    public final TextView screen;
    public String url;
    public String state = "stopped";

    public VideoOutput(ViewGroup container) {
        screen = new TextView(container.getContext());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        container.addView(screen, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void play(String url, String title) {
        this.url = url;
        state = "playing";
        screen.setText("▶ " + title);
    }

    public void pause() {
        if ("playing".equals(state)) state = "paused";
    }

    public void resume() {
        if ("paused".equals(state)) state = "playing";
    }

    public void stop() {
        state = "stopped";
        url = null;
        screen.setText("");
    }
}
