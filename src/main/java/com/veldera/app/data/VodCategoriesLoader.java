package com.veldera.app.data;

import E2.u_2;

import app.iptv.api.XtreamApiMapper;

public final class VodCategoriesLoader extends n2.g_2 implements u2.p_2 {
    public Object result;
    public final XtreamApiMapper $repository;

    public VodCategoriesLoader(XtreamApiMapper xtreamApiMapper, l2.d_2 completion) {
        super(completion);
        this.$repository = xtreamApiMapper;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((VodCategoriesLoader) g((u_2) obj, (l2.d_2) obj2)).j(i2.j_2.a);
    }

    /**
     * The incoming value is saved in result for j, which casts it to u_2.
     */
    @Override
    public final l2.d_2 g(Object obj, l2.d_2 continuation) {
        VodCategoriesLoader vodCategoriesLoader = new VodCategoriesLoader(this.$repository, continuation);
        vodCategoriesLoader.result = obj;
        return vodCategoriesLoader;
    }

    @Override
    public final Object j(Object obj) {
        m2.a_2 coroutineSingletons = m2.a_2.COROUTINE_SUSPENDED;
        U2.l_2.R(obj);
        u_2 coroutineScope = (u_2) this.result;
        XtreamApiMapper xtreamApiMapper = this.$repository;
        // A throwable from the request is handed to U2.l_2.q instead of escaping. Any value of
        // type i2.e is then replaced by j2.p_2.h.
        try {
            obj = xtreamApiMapper.getCategoryList("get_vod_categories");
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
