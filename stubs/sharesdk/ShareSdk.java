// Stand-in for the share platforms' SDK (their apps can't be reached here): a share is kept as the last
// one sent and told in a toast; nothing leaves the phone.
package sharesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

public class ShareSdk {
    public enum Platform {
        WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("微博");

        public final String label;

        Platform(String label) {
            this.label = label;
        }
    }

    /** One share: a link (title, text, url, image url) or a picture. */
    public static class Share {
        public Platform platform;
        public String title, text, url, imageUrl;
        public Bitmap picture;
    }

    /** The last share sent. */
    public static Share last;

    public static void shareLink(Context context, Platform platform, String title, String text, String url, String imageUrl) {
        Share share = new Share();
        share.platform = platform;
        share.title = title;
        share.text = text;
        share.url = url;
        share.imageUrl = imageUrl;
        send(context, share);
    }

    public static void shareImage(Context context, Platform platform, Bitmap picture) {
        Share share = new Share();
        share.platform = platform;
        share.picture = picture;
        send(context, share);
    }

    private static void send(Context context, Share share) {
        last = share;
        Toast.makeText(context, "已分享到" + share.platform.label, Toast.LENGTH_SHORT).show();
    }
}
