// Stand-in for Glide's RequestBuilder: into() shows an Integer model as that drawable resource and
// a String model as a frame of the video at that path (the view is left as it was if there is none).
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestBuilder {

    private final Object model;

    RequestBuilder(Object model) {
        this.model = model;
    }

    /** Nothing is cached here, so any strategy is accepted and ignored. */
    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Nothing is cached here, so this is ignored. */
    public RequestBuilder skipMemoryCache(boolean skip) {
        return this;
    }

    public void into(ImageView view) {
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
        } else if (model instanceof String) {
            Bitmap frame = videoFrame((String) model);
            if (frame != null) {
                view.setImageBitmap(frame);
            }
        }
    }

    private static Bitmap videoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            Log.w("Glide", "No frame from " + path, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.w("Glide", "Cannot release the retriever", e);
            }
        }
    }
}
