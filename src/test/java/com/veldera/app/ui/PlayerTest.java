package com.veldera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.widget.TextView;
import com.veldera.app.App;
import com.veldera.app.R;
import com.veldera.app.StandIns;
import com.veldera.app.ui.player.PlayerActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private StandIns standIns;
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity player;

    @Before
    public void open() throws Exception {
        standIns = new StandIns();
        controller = Robolectric.buildActivity(PlayerActivity.class, new Intent()
                .putExtra("urls", new String[]{standIns.base + "/shows/1.mp4", standIns.base + "/shows/2.mp4", standIns.base + "/shows/3.mp4"})
                .putExtra("titles", new String[]{"One", "Two", "Three"})
                .putExtra("resume_keys", new String[]{"ep:1", "ep:2", "ep:3"})
                .putExtra("start_index", 1).putExtra("start_ms", 60_000L)).setup();
        player = controller.get();
    }

    @After
    public void stop() {
        standIns.stop();
    }

    private void key(int keyCode) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startsAtTheChosenItemAndPosition() {
        assertEquals(3, player.player.getMediaItemCount());
        assertEquals(1, player.player.getCurrentMediaItemIndex());
        assertEquals(60_000, player.player.getCurrentPosition());
        assertEquals("Two", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        PlayerActivity empty = Robolectric.buildActivity(PlayerActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void keysSeekToggleAndStep() {
        player.playerView.hideController();
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(45_000, player.player.getCurrentPosition());
        assertTrue(player.playerView.isControllerFullyVisible());
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(player.playerView.isControllerFullyVisible());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(75_000, player.player.getCurrentPosition());
        player.player.seekTo(5_000);
        key(KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(0, player.player.getCurrentPosition());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.player.getPlayWhenReady());
        key(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(player.player.getPlayWhenReady());
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(2, player.player.getCurrentMediaItemIndex());
        assertEquals("Three", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(2, player.player.getCurrentMediaItemIndex());
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(1, player.player.getCurrentMediaItemIndex());
    }

    @Test
    public void stopSavesTheResumePositionAndWritesItBack() {
        player.player.seekTo(90_000);
        controller.pause().stop();
        assertEquals(90_000, App.instance.getPrefs().getResumePosition("ep:2"));
        assertEquals(1, player.getIntent().getIntExtra("start_index", -1));
        assertEquals(90_000, player.getIntent().getLongExtra("start_ms", -1));
        controller.start();
        player.player.seekTo(4_000);
        player.saveResumePosition(false);
        assertEquals(90_000, App.instance.getPrefs().getResumePosition("ep:2"));
        player.saveResumePosition(true);
        assertEquals(0, App.instance.getPrefs().getResumePosition("ep:2"));
    }
}
