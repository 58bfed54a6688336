/*
 * Suspend-lambda body around one XtreamApiMapper call that never lets the call's error escape.
 * invoke makes a new instance through create, which stores the scope argument in result, and then
 * runs invokeSuspend with Unit. The method completes in one pass without suspending.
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

import java.util.Collections;

import app.iptv.api.XtreamApiMapper;

public final class SeriesLoader extends ContinuationImpl implements Function2<Object, Object, Object> {
    public Object result;
    /**
     * Passed unchanged to each instance that create builds.
     */
    public final XtreamApiMapper $repository;

    public SeriesLoader(XtreamApiMapper xtreamApiMapper, Continuation completion) {
        super(completion);
        this.$repository = xtreamApiMapper;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Stores the incoming value in result; invokeSuspend requires it to be a CoroutineScope.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SeriesLoader seriesLoader = new SeriesLoader(this.$repository, continuation);
        seriesLoader.result = obj;
        return seriesLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Passes here because invoke supplies Unit, not a failed Result.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        XtreamApiMapper xtreamApiMapper = this.$repository;
        // Fetches through getVodStreams. A caught throwable goes to kotlin.ResultKt.createFailure, and a Result.Failure result is
        // replaced by an empty list.
        try {
            obj = xtreamApiMapper.getVodStreams();
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        // Collections.emptyList is immutable and shared, so callers must copy it before adding
        // items. An error and a truly empty server reply look the same to them.
        Object results = Collections.emptyList();
        if (!(obj instanceof Result.Failure)) {
            results = obj;
        }
        return results;
    }
}
