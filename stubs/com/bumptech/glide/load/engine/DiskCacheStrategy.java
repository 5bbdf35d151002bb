// Stand-in for Glide's DiskCacheStrategy: only NONE, which is what the stand-in does anyway.
package com.bumptech.glide.load.engine;

public class DiskCacheStrategy {

    public static final DiskCacheStrategy NONE = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
