// Stand-in for GalleryPick's GalleryConfig: only what this app calls.
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** How the gallery is opened: its image loader, the paths already chosen and how many may be. */
public class GalleryConfig {
    private final ImageLoader imageLoader;
    private final List<String> pathList;
    private final int maxSize;

    private GalleryConfig(Builder builder) {
        imageLoader = builder.imageLoader;
        pathList = builder.pathList;
        maxSize = builder.maxSize;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public List<String> getPathList() {
        return pathList;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private ImageLoader imageLoader;
        private List<String> pathList = new ArrayList<>();
        private int maxSize = 9;

        public Builder imageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder pathList(List<String> pathList) {
            this.pathList = pathList == null ? new ArrayList<String>() : pathList;
            return this;
        }

        public Builder maxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
