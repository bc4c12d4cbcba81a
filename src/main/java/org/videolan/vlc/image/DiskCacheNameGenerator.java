package org.videolan.vlc.image;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * Names the image loader's disk cache files after the image address.
 */
public final class DiskCacheNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
