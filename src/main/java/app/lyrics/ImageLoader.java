package app.lyrics;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images from URLs into ImageViews with Glide. The placeholder drawable shows while the
 * image loads and stays when the load fails; the corner radius is in pixels.
 * load/loadRoundedImage/loadImage with four arguments are one rounded load; display,
 * loadWithPlaceholder and loadImage with three arguments are one load with a placeholder.
 */
public class ImageLoader {

    public static void load(ImageView view, String url) {
        start(view, url, 0, 0, 0);
    }

    public static void loadImage(ImageView view, String url) {
        start(view, url, 0, 0, 0);
    }

    public static void display(ImageView view, String url) {
        start(view, url, 0, 0, 0);
    }

    public static void display(ImageView view, String url, int placeholderRes) {
        start(view, url, 0, placeholderRes, 0);
    }

    public static void loadWithPlaceholder(ImageView view, String url, int placeholderRes) {
        start(view, url, 0, placeholderRes, 0);
    }

    public static void loadImage(ImageView view, String url, int placeholderRes) {
        start(view, url, 0, placeholderRes, 0);
    }

    /**
     * Shows errorRes only when the load fails.
     */
    public static void loadWithError(ImageView view, String url, int errorRes) {
        start(view, url, 0, 0, errorRes);
    }

    public static void load(ImageView view, String url, int radiusPx, int placeholderRes) {
        start(view, url, radiusPx, placeholderRes, 0);
    }

    public static void loadRoundedImage(ImageView view, String url, int radiusPx, int placeholderRes) {
        start(view, url, radiusPx, placeholderRes, 0);
    }

    public static void loadImage(ImageView view, String url, int radiusPx, int placeholderRes) {
        start(view, url, radiusPx, placeholderRes, 0);
    }

    private static void start(ImageView view, String url, int radiusPx, int placeholderRes, int errorRes) {
        if (view == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            options = options.error(errorRes);
        }
        if (radiusPx > 0) {
            options = options.transform(new CenterCrop(), new RoundedCorners(radiusPx));
        }
        RequestBuilder<Drawable> request = Glide.with(view).load(url).apply(options);
        request.into(view);
    }
}
