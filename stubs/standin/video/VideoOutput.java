// Stand-in for the video output (a player SDK's decoder and surface), which can't run here: it keeps
// the address it was told to play and whether it plays, draws black (with the title it was given,
// e.g. a camera's or a channel's), and reports the end of a video when finish() is called, as a real
// output does when the stream runs out.
package standin.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class VideoOutput extends TextView {
    private String url;
    private boolean playing;
    private Runnable onCompletion;

    public VideoOutput(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /** An output filling the container, under what the container already shows. */
    public VideoOutput(ViewGroup container) {
        this(container.getContext());
        container.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void play(String url) {
        this.url = url;
        playing = true;
    }

    public void play(String url, String title) {
        play(url);
        setText("▶ " + title);
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = url != null;
    }

    public void stop() {
        url = null;
        playing = false;
        setText("");
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnCompletionListener(Runnable listener) {
        onCompletion = listener;
    }

    /** The video played to its end. */
    public void finish() {
        playing = false;
        if (onCompletion != null) onCompletion.run();
    }
}
