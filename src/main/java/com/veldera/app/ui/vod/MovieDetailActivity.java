/*
 * Shows one movie from the active content, chosen by the "id" intent extra, and closes itself if
 * there is no active content or no such movie. onCreate fills the title, meta line, plot and two
 * poster images, then sets up the Play, Restart and Favorite buttons. The resume position stored
 * under "movie:<playlist>:<movie>" drives both the Play label and the visibility of Restart.
 * onResume re-reads that position so both buttons match the stored value after returning to this
 * screen. playMovie resolves a stream URL, records the movie as recent and starts PlayerActivity;
 * every method that reads movie expects onCreate to have set it.
 */
package com.veldera.app.ui.vod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import base.BaseActivity;

import app.catalog.MovieActionClickListener;
import app.catalog.MovieInfoLoader;
import app.catalog.MovieItemClickListener;

import app.activation.ActionClickListener;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import android.text.TextUtils;
import kotlin.collections.ArraysKt;

import com.veldera.app.R;
import com.veldera.app.data.ContentRepository;
import com.veldera.app.data.model.LoadedContent;
import com.veldera.app.data.model.Movie;
import com.veldera.app.ui.player.PlayerActivity;

import util.AppContainer;
import util.Dialogs;

import app.iptv.api.PreferencesHolder;
import app.iptv.api.XtreamApiMapper;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/** Movie info page: poster, plot, Play / Resume, Restart, and favorite toggle. */
public final class MovieDetailActivity extends BaseActivity {

    /**
     * Set once in onCreate; it stays null when onCreate finishes early, which onResume checks for.
     */
    public Movie movie;

    /** Formats a position in milliseconds as h:mm:ss, or m:ss below one hour. */
    public static String formatDuration(long positionMs) {
        // Integer division drops the milliseconds: 3725000 ms gives 3725 s, shown as "1:02:05",
        // while 95000 ms gives 95 s, shown as "1:35".
        long totalSeconds = positionMs / 1000;
        String formatted;
        if (totalSeconds >= 3600L) {
            formatted = String.format("%d:%02d:%02d",
                    totalSeconds / 3600, (totalSeconds % 3600) / 60, totalSeconds % 60);
        } else {
            formatted = String.format("%d:%02d", totalSeconds / 60, totalSeconds % 60);
        }
        return formatted;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);

        LoadedContent content = AppContainer.get().getContent().getActiveContent();
        // finish does not stop onCreate, so each return keeps the rest from running without
        // content or a movie.
        if (content == null) { finish(); return; }
        Movie found = (Movie) content.getMovieById().get(getIntent().getStringExtra("id"));
        if (found == null) { finish(); return; }
        movie = found;

        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(movie.getName());

        TextView metaTv = (TextView) findViewById(R.id.meta);
        String[] metaParts = { movie.getYear(), movie.getRating() != null ? "★ " + movie.getRating() : null, movie.getCategoryName() };
        // Null parts are dropped before joining, so year "2010", rating "7.5" and category "Drama"
        // give "2010   ·   ★ 7.5   ·   Drama", and a missing rating just leaves it out.
        metaTv.setText(TextUtils.join("   ·   ", ArraysKt.filterNotNull(metaParts)));

        TextView plotTv = (TextView) findViewById(R.id.plot);
        String plotText = movie.getPlot();
        plotTv.setText(plotText == null ? "" : plotText);

        ImageView posterIv = (ImageView) findViewById(R.id.poster);
        String posterUrl = movie.getPoster();
        // Coil loads the poster asynchronously into the view, showing ic_movie while loading and
        // when the load fails.
        ImageLoader loader = Coil.imageLoader(posterIv.getContext());
        ImageRequest.Builder builder = new ImageRequest.Builder(posterIv.getContext());
        builder.data(posterUrl);
        builder.target(posterIv);
        builder.placeholder(R.drawable.ic_movie);
        builder.error(R.drawable.ic_movie);
        loader.enqueue(builder.build());

        // The parallax view shows the same poster but has no placeholder or error image, so it
        // stays empty until the image loads.
        ImageView parallaxIv = (ImageView) findViewById(R.id.parallax);
        String parallaxUrl = movie.getPoster();
        ImageLoader parallaxLoader = Coil.imageLoader(parallaxIv.getContext());
        ImageRequest.Builder parallaxRequest = new ImageRequest.Builder(parallaxIv.getContext());
        parallaxRequest.data(parallaxUrl);
        parallaxRequest.target(parallaxIv);
        parallaxLoader.enqueue(parallaxRequest.build());

        Button playBtn = (Button) findViewById(R.id.play);
        String playlistId = content.getPlaylist().getId();
        // Including the playlist id keeps resume positions separate for the same movie id in
        // different playlists.
        String resumeKey = "movie:" + playlistId + ":" + movie.getId();
        PreferencesHolder prefs = AppContainer.get().getPrefs();
        long savedPosition = prefs.getResumePosition(resumeKey);
        // A position must exceed 30000 ms to count: 45000 gives "Resume  0:45", while exactly
        // 30000 gives the start label.
        String playLabel = savedPosition > 30000L
                ? getString(R.string.play_resume) + "  " + formatDuration(savedPosition)
                : getString(R.string.play_start);
        playBtn.setText(playLabel);
        Dialogs.setFocusable(playBtn);
        playBtn.requestFocus();
        // The listener captures the position read here; onResume replaces it with a fresh one.
        playBtn.setOnClickListener(new MovieItemClickListener(this, resumeKey, savedPosition));

        Button restartBtn = (Button) findViewById(R.id.restart);
        Intrinsics.checkNotNull(restartBtn);
        Dialogs.setFocusable(restartBtn);
        // Restart only appears when there is a position to resume.
        restartBtn.setVisibility(savedPosition > 30000L ? View.VISIBLE : View.GONE);
        // Restart reuses the same resume key as Play.
        restartBtn.setOnClickListener(new ActionClickListener(this, 8, resumeKey));

        Button favBtn = (Button) findViewById(R.id.favorite);
        updateFavoriteButton(favBtn, content, this);
        Dialogs.setFocusable(favBtn);
        favBtn.setOnClickListener(new MovieActionClickListener(favBtn, content, this));

        // Runs MovieInfoLoader in the activity's lifecycle scope, so the coroutine is cancelled
        // when the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> MovieInfoLoader.INSTANCE.load(this, (Continuation) cont));
    }

    /**
     * Static, taking the activity, so a click listener can refresh the label after toggling;
     * favorites are kept per playlist, so the key is only "movie:<id>".
     */
    public static final void updateFavoriteButton(Button button, LoadedContent content, MovieDetailActivity activity) {
        PreferencesHolder prefs = AppContainer.get().getPrefs();
        Set favs = prefs.getFavorites(content.getPlaylist().getId());
        Movie movie = activity.movie;
        // Throws if called before onCreate has set movie.
        if (movie == null) { Intrinsics.throwUninitializedPropertyAccessException("movie"); throw null; }
        String favoriteKey = "movie:" + movie.getId();
        String label = favs.contains(favoriteKey)
                ? "★ " + activity.getString(R.string.details_favorite)
                : "☆ " + activity.getString(R.string.details_favorite);
        button.setText(label);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both checks skip the refresh when onCreate closed early or the active content is gone.
        if (movie == null) return;
        LoadedContent content = AppContainer.get().getContent().getActiveContent();
        if (content == null) return;
        PreferencesHolder prefs = AppContainer.get().getPrefs();
        String playlistId = content.getPlaylist().getId();
        String key = "movie:" + playlistId + ":" + movie.getId();
        long savedPosition = prefs.getResumePosition(key);
        Button playBtn = (Button) findViewById(R.id.play);
        String label = savedPosition > 30000L
                ? getString(R.string.play_resume) + "  " + formatDuration(savedPosition)
                : getString(R.string.play_start);
        playBtn.setText(label);
        // Play starts where the label says.
        playBtn.setOnClickListener(new MovieItemClickListener(this, key, savedPosition));
        Button restartBtn = (Button) findViewById(R.id.restart);
        restartBtn.setVisibility(savedPosition > 30000L ? View.VISIBLE : View.GONE);
    }

    public final void playMovie(String resumeKey, long startPosition) {
        ContentRepository repository = AppContainer.get().getContent();
        Movie currentMovie = this.movie;
        if (currentMovie == null) { Intrinsics.throwUninitializedPropertyAccessException("movie"); throw null; }
        XtreamApiMapper client = repository.xtreamClient;
        String streamUrl = null;
        // Xtream is used only when a client exists and the movie has a stream id; the URL has the
        // form <base>/movie/<user>/<pass>/42.mp4, with "mp4" used when the container extension is
        // null.
        if (client != null && currentMovie.getXtreamStreamId() != null) {
            int vodId = currentMovie.getXtreamStreamId();
            String extension = currentMovie.getContainerExt();
            if (extension == null) extension = "mp4";
            streamUrl = client.getBaseUrl() + "/movie/" + client.getUsername() + "/" + client.getPassword() + "/" + vodId + "." + extension;
        } else {
            streamUrl = currentMovie.getUrl();
        }
        String url = streamUrl;
        // With no URL the user sees a message and the movie is not added to recents.
        if (url == null) {
            Dialogs.showMessage(this, "No stream URL");
            return;
        }
        PreferencesHolder prefs = AppContainer.get().getPrefs();
        LoadedContent activeContent = AppContainer.get().getContent().getActiveContent();
        // Throws if the active content is cleared between opening the page and pressing Play.
        Intrinsics.checkNotNull(activeContent);
        String playlistId = activeContent.getPlaylist().getId();
        Movie mv = movie;
        if (mv == null) { Intrinsics.throwUninitializedPropertyAccessException("movie"); throw null; }
        prefs.addRecent(playlistId, "movie:" + mv.getId());

        // The player takes parallel arrays, so one movie is sent as one-element url, title and
        // resume-key arrays plus the start position.
        String[] urlArr = { url };
        String[] titleArr = { movie != null ? movie.getName() : null };
        if (movie == null) { Intrinsics.throwUninitializedPropertyAccessException("movie"); throw null; }
        String[] keyArr = { resumeKey };
        Intent intent = new Intent(this, PlayerActivity.class)
                .putExtra("urls", urlArr)
                .putExtra("titles", titleArr)
                .putExtra("resume_keys", keyArr)
                .putExtra("start_ms", startPosition);
        startActivity(intent);
    }
}
