package com.veldera.app.data;

import E2.u_2;

import app.iptv.api.XtreamApiMapper;

public final class LiveCategoriesLoader extends n2.g_2 implements u2.p_2 {
    public Object result;
    public final XtreamApiMapper $repository;

    public LiveCategoriesLoader(XtreamApiMapper xtreamApiMapper, l2.d_2 completion) {
        super(completion);
        this.$repository = xtreamApiMapper;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((LiveCategoriesLoader) g((u_2) obj, (l2.d_2) obj2)).j(i2.j_2.a);
    }

    /**
     * The incoming value is kept in result and cast to u_2 in j, so it must be of that type.
     */
    @Override
    public final l2.d_2 g(Object obj, l2.d_2 continuation) {
        LiveCategoriesLoader liveCategoriesLoader = new LiveCategoriesLoader(this.$repository, continuation);
        liveCategoriesLoader.result = obj;
        return liveCategoriesLoader;
    }

    @Override
    public final Object j(Object obj) {
        m2.a_2 coroutineSingletons = m2.a_2.COROUTINE_SUSPENDED;
        U2.l_2.R(obj);
        u_2 coroutineScope = (u_2) this.result;
        XtreamApiMapper xtreamApiMapper = this.$repository;
        // A throwable from the request is caught and handed to U2.l_2.q rather than rethrown here.
        // Any value of type i2.e is then replaced by j2.p_2.h.
        try {
            obj = xtreamApiMapper.getCategoryList("get_live_categories");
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
