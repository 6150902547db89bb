// Stand-in for an obfuscated image loader facade: u/t pick the context, s/r the source, E centre-crops, j loads into the view, all through Glide.
package d.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

public class g_2 {
    public static Manager u(Context context) {
        return new Manager(Glide.with(context));
    }

    public static Manager t(Activity activity) {
        return new Manager(Glide.with(activity));
    }

    public static class Manager {
        private final RequestManager manager;

        Manager(RequestManager manager) {
            this.manager = manager;
        }

        public Request s(String url) {
            return new Request(manager.load(url));
        }

        public Request r(File file) {
            return new Request(manager.load(file));
        }
    }

    public static class Request {
        private final RequestBuilder<Drawable> builder;

        Request(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        public Request E() {
            return new Request(builder.centerCrop());
        }

        public void j(ImageView view) {
            builder.into(view);
        }
    }
}
