/*
 * Returns a new cache on each invoke: for kind 0 a memory cache capped at 25% of the app's
 * available memory, and for any other kind a disk cache in the image_cache folder of the app's
 * cache directory, capped at 100 MiB (104,857,600 bytes).
 */
package factory;

import android.content.Context;

import coil.disk.DiskCache;
import coil.memory.MemoryCache;

import java.io.File;

import kotlin.jvm.functions.Function0;

/** Builds the image loader's caches on first use: kind 0 the memory cache, kind 1 the disk cache. */
public final class ContextFactory implements Function0 {
    private final Context context;
    private final int kind;

    public ContextFactory(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 0) {
            return new MemoryCache.Builder(context).maxSizePercent(0.25).build();
        }
        return new DiskCache.Builder().directory(new File(context.getCacheDir(), "image_cache")).maxSizeBytes(100L * 1024 * 1024).build();
    }
}
