package com.veldera.app.data;

import E2.u_2;

import app.iptv.api.XtreamApiMapper;

public final class SettingsLoader extends n2.g_2 implements u2.p_2 {
    public Object result;
    public final XtreamApiMapper $repository;

    public SettingsLoader(XtreamApiMapper xtreamApiMapper, l2.d_2 completion) {
        super(completion);
        this.$repository = xtreamApiMapper;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((SettingsLoader) g((u_2) obj, (l2.d_2) obj2)).j(i2.j_2.a);
    }

    /**
     * result holds the incoming value; j casts it to u_2, so the caller must pass that type.
     */
    @Override
    public final l2.d_2 g(Object obj, l2.d_2 continuation) {
        SettingsLoader settingsLoader = new SettingsLoader(this.$repository, continuation);
        settingsLoader.result = obj;
        return settingsLoader;
    }

    @Override
    public final Object j(Object obj) {
        m2.a_2 coroutineSingletons = m2.a_2.COROUTINE_SUSPENDED;
        U2.l_2.R(obj);
        u_2 coroutineScope = (u_2) this.result;
        XtreamApiMapper xtreamApiMapper = this.$repository;
        // Fetches through getSeriesList. Failures go to U2.l_2.q instead of being rethrown, and an
        // i2.e result is swapped for j2.p_2.h.
        try {
            obj = xtreamApiMapper.getSeriesList();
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
