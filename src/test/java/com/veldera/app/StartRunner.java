package com.veldera.app;

import static com.veldera.app.StandIns.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app as Android does (the manifest's launcher intent) with the stand-ins
 * running and the settings pointed at them, and writes what the first screen shows to
 * target/start/ (screen.txt and screen.png). Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StartRunner {

    @Test
    public void start() throws Exception {
        StandIns standIns = new StandIns();
        try {
            StandIns.activate(standIns.m3u(null));
            // Resolves the launcher activity from the manifest through the package manager instead
            // of naming a class, so the runner follows whatever the manifest declares.
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // asSubclass throws ClassCastException if the launch component is not an Activity;
            // setup() drives the activity through create, start and resume.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                    .setup().get();
            // A fixed two-second wait that does not depend on when loading finishes, giving
            // background work time to fill the screen before it is captured.
            long until = System.currentTimeMillis() + 2_000;
            waitUntil(() -> System.currentTimeMillis() > until);
            View root = screen.getWindow().getDecorView();
            File out = new File("target/start");
            out.mkdirs();
            // The first line of screen.txt is the activity's class name, and each collected text
            // follows on its own line.
            StringBuilder texts = new StringBuilder(screen.getClass().getName()).append('\n');
            collect(root, texts);
            Files.write(new File(out, "screen.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
            // The bitmap takes the decor view's laid-out size; createBitmap throws
            // IllegalArgumentException if either side is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.print(texts);
        } finally {
            standIns.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order and appends each non-empty TextView text on its
     * own line. A view that is INVISIBLE or GONE is skipped together with its whole subtree, so
     * hidden children of a visible parent never appear.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
