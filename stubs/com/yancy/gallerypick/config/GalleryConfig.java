// Stand-in for GalleryPick's GalleryConfig: only what this app calls.
package com.yancy.gallerypick.config;

import java.util.List;

/** How the gallery is opened: how many images may be chosen. */
public class GalleryConfig {
    private final int maxSize;

    private GalleryConfig(Builder builder) {
        maxSize = builder.maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private int maxSize = 9;

        // The picker here starts with nothing chosen, so the paths already chosen are not kept.
        public Builder pathList(List<String> pathList) {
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
