package com.veldera.app.data;

import E2.u_2;

import app.iptv.api.XtreamApiMapper;

public final class SeriesCategoriesLoader extends n2.g_2 implements u2.p_2 {
    public Object result;
    public final XtreamApiMapper $repository;

    public SeriesCategoriesLoader(XtreamApiMapper xtreamApiMapper, l2.d_2 completion) {
        super(completion);
        this.$repository = xtreamApiMapper;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((SeriesCategoriesLoader) g((u_2) obj, (l2.d_2) obj2)).j(i2.j_2.a);
    }

    /**
     * The value passed in is stored in result, and j later casts it to u_2.
     */
    @Override
    public final l2.d_2 g(Object obj, l2.d_2 continuation) {
        SeriesCategoriesLoader seriesCategoriesLoader = new SeriesCategoriesLoader(this.$repository, continuation);
        seriesCategoriesLoader.result = obj;
        return seriesCategoriesLoader;
    }

    @Override
    public final Object j(Object obj) {
        m2.a_2 coroutineSingletons = m2.a_2.COROUTINE_SUSPENDED;
        U2.l_2.R(obj);
        u_2 coroutineScope = (u_2) this.result;
        XtreamApiMapper xtreamApiMapper = this.$repository;
        // A throwable from the request is not rethrown but passed to U2.l_2.q. Any i2.e result is
        // then replaced by the j2.p_2.h fallback.
        try {
            obj = xtreamApiMapper.getCategoryList("get_series_categories");
        } catch (Throwable th) {
            obj = U2.l_2.q(th);
        }
        Object results = j2.p_2.h;
        if (!(obj instanceof i2.e)) {
            results = obj;
        }
        return results;
    }
}
