package app.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.AssetManager;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AssetDbOpenerTest {
    private final List<Object> heard = new ArrayList<>();
    private final AssetCallback callback = new AssetCallback() {
        @Override public void onCompressedAsset() { heard.add("compressed"); }
        @Override public void onResult(int resultType, Serializable resultObj) { heard.add(resultType + ":" + resultObj); }
    };

    @Test
    public void opensAssetsAndPostsResultsThroughItsExecutor() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        AssetDbOpener opener = new AssetDbOpener(assets, new DirectExecutor(0), callback, "x", new File("y"));
        assertNull(opener.header); // SDK 35 is past the last header range
        assertNull(opener.openAsset(assets, "missing.bin"));
        assertEquals(0, heard.size());
        // the framework's assets: a PNG is stored as it is, a text file compressed
        try (FileInputStream png = opener.openAsset(assets, "images/android-logo-mask.png")) {
            assertEquals(0x89, png.read());
        }
        assertNull(opener.openAsset(assets, "geoid_map/README.md"));
        assertEquals("compressed", heard.remove(0));

        opener.postResult(3, "done");
        assertEquals("3:done", heard.get(0));
        new AssetDbOpener(assets, new DirectExecutor(1), callback, "x", new File("y")).postResult(4, "dropped");
        assertEquals(1, heard.size());
    }
}
