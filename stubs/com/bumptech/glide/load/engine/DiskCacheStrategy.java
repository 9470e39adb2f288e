// Stand-in for Glide's DiskCacheStrategy: the stand-in Glide keeps no disk cache.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    ALL
}
