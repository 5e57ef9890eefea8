/*
 * Sets Glide's disk cache. When read-external-storage permission is not granted, the cache goes in
 * an internal "glide" folder, and otherwise in an external one. Either way it is capped at 250
 * MiB. No custom components are registered.
 */
package com.ixberix.tiku.zqcy.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.module.GlideModule;
import com.belrefen.common.util.FileUtils;

import java.io.File;

public class BelrefenGlideModule implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        // The permission is checked inside build(), so the result depends on the permission state
        // when Glide calls the factory, not when options are applied.
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                File cacheDir;
                // Without storage permission the cache stays in the app's own directory
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    cacheDir = FileUtils.getInternalCacheDir(context, "glide");
                } else {
                    cacheDir = FileUtils.getExternalCacheDir(context, "glide");
                }

                // 250 * 1024 * 1024 = 262,144,000 bytes is the cache's size limit.
                return DiskLruCacheWrapper.get(cacheDir, 250 * 1024 * 1024);
            }
        });
    }
}
