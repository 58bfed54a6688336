package com.veldera.app.data;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.Collections;

import app.iptv.api.XtreamApiMapper;

public final class SeriesLoader extends ContinuationImpl implements Function2<Object, Object, Object> {
    public Object result;
    public final XtreamApiMapper $repository;

    public SeriesLoader(XtreamApiMapper xtreamApiMapper, Continuation completion) {
        super(completion);
        this.$repository = xtreamApiMapper;
    }

    public final Object f(Object obj, Object obj2) {
        return ((SeriesLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Stores the incoming value in result; j requires it to be a u_2.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SeriesLoader seriesLoader = new SeriesLoader(this.$repository, continuation);
        seriesLoader.result = obj;
        return seriesLoader;
    }

    public final Object j(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        XtreamApiMapper xtreamApiMapper = this.$repository;
        // Fetches through getVodStreams. A caught throwable goes to U2.l_2.q, and an i2.e result is
        // replaced by j2.p_2.h.
        try {
            obj = xtreamApiMapper.getVodStreams();
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        Object results = Collections.emptyList();
        if (!(obj instanceof Result.Failure)) {
            results = obj;
        }
        return results;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return f(scope, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return j(result);
    }
}
