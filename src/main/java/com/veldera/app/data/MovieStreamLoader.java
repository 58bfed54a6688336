/*
 * Suspend-lambda body that fetches details for one Movie through the repository's Xtream client.
 * create copies the repository and movie into a new instance and stores the scope in result.
 * invoke then runs invokeSuspend once, and it finishes without suspending.
 */
package com.veldera.app.data;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.iptv.api.XtreamApiMapper;

import com.veldera.app.data.model.Movie;

public final class MovieStreamLoader extends ContinuationImpl implements Function2<Object, Object, Object> {
    public Object result;
    /**
     * The client is read from this repository when invokeSuspend runs, not when the loader is
     * built. A client assigned to the repository later is still used.
     */
    public final ContentRepository content;
    public final Movie movie;

    public MovieStreamLoader(ContentRepository contentRepository, Movie movie, Continuation continuation) {
        super(continuation);
        this.content = contentRepository;
        this.movie = movie;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MovieStreamLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MovieStreamLoader movieStreamLoader = new MovieStreamLoader(this.content, this.movie, continuation);
        movieStreamLoader.result = obj;
        return movieStreamLoader;
    }

    /**
     * Returns null when the repository has no xtreamClient or the movie has no xtreamStreamId.
     * Otherwise it returns the getMovieInfo result, or null when that result is a Result.Failure.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Throws ClassCastException if create was given something other than a CoroutineScope.
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        XtreamApiMapper xtreamApiMapper = this.content.xtreamClient;
        // Stays null unless a successful result is assigned below.
        Object movieInfo = null;
        if (xtreamApiMapper == null) {
            return null;
        }
        Integer xtreamStreamId = this.movie.getXtreamStreamId();
        if (xtreamStreamId != null) {
            int intValue = xtreamStreamId;
            // A throwable from getMovieInfo is passed to kotlin.ResultKt.createFailure instead of propagating.
            try {
                obj = xtreamApiMapper.getMovieInfo(intValue);
            } catch (Throwable th) {
                // createFailure wraps the throwable in Result.Failure. The instanceof check below
                // then filters it out, so a network error and a movie without a stream ID both end
                // in null.
                obj = ResultKt.createFailure(th);
            }
            if (!(obj instanceof Result.Failure)) {
                movieInfo = obj;
            }
        }
        return movieInfo;
    }
}
