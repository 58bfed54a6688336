package com.veldera.app.data;

import E2.u_2;

import app.iptv.api.XtreamApiMapper;

import com.veldera.app.data.model.Movie;

public final class MovieStreamLoader extends n2.g_2 implements u2.p_2 {
    public Object result;
    public final ContentRepository content;
    public final Movie movie;

    public MovieStreamLoader(ContentRepository contentRepository, Movie movie, l2.d_2 continuation) {
        super(continuation);
        this.content = contentRepository;
        this.movie = movie;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((MovieStreamLoader) g((u_2) obj, (l2.d_2) obj2)).j(i2.j_2.a);
    }

    @Override
    public final l2.d_2 g(Object obj, l2.d_2 continuation) {
        MovieStreamLoader movieStreamLoader = new MovieStreamLoader(this.content, this.movie, continuation);
        movieStreamLoader.result = obj;
        return movieStreamLoader;
    }

    /**
     * Returns null when the repository has no xtreamClient or the movie has no xtreamStreamId.
     * Otherwise it returns the getMovieInfo result, or null when that result is an i2.e.
     */
    @Override
    public final Object j(Object obj) {
        m2.a_2 coroutineSingletons = m2.a_2.COROUTINE_SUSPENDED;
        U2.l_2.R(obj);
        u_2 coroutineScope = (u_2) this.result;
        XtreamApiMapper xtreamApiMapper = this.content.xtreamClient;
        Object movieInfo = null;
        if (xtreamApiMapper == null) {
            return null;
        }
        Integer xtreamStreamId = this.movie.getXtreamStreamId();
        if (xtreamStreamId != null) {
            int intValue = xtreamStreamId;
            // A throwable from getMovieInfo is passed to U2.l_2.q instead of propagating.
            try {
                obj = xtreamApiMapper.getMovieInfo(intValue);
            } catch (Throwable th) {
                obj = U2.l_2.q(th);
            }
            if (!(obj instanceof i2.e)) {
                movieInfo = obj;
            }
        }
        return movieInfo;
    }
}
