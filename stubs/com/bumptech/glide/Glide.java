// Stand-in for Glide: Glide.with(context).load(...).into(imageView) shows a drawable resource or a
// frame of a video file, at once and without caching.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
