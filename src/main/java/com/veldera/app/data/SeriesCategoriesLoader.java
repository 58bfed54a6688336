/*
 * Suspend-lambda body that loads series categories by calling getCategoryList with
 * get_series_categories on the held XtreamApiMapper. invoke builds a fresh instance with create
 * and runs invokeSuspend on it with Unit. The work completes in one pass, without returning
 * COROUTINE_SUSPENDED.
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

public final class SeriesCategoriesLoader extends ContinuationImpl implements Function2<Object, Object, Object> {
    public Object result;
    /**
     * Copied into every instance that create makes from this one.
     */
    public final XtreamApiMapper $repository;

    public SeriesCategoriesLoader(XtreamApiMapper xtreamApiMapper, Continuation completion) {
        super(completion);
        this.$repository = xtreamApiMapper;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesCategoriesLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The value passed in is stored in result, and invokeSuspend later casts it to CoroutineScope.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SeriesCategoriesLoader seriesCategoriesLoader = new SeriesCategoriesLoader(this.$repository, continuation);
        seriesCategoriesLoader.result = obj;
        return seriesCategoriesLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Throws only if the resume value is a failed Result. invoke always passes Unit, so this
        // does nothing on that path.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        XtreamApiMapper xtreamApiMapper = this.$repository;
        // A throwable from the request is not rethrown but passed to kotlin.ResultKt.createFailure. Any Result.Failure result is
        // then replaced by the empty list fallback.
        try {
            obj = xtreamApiMapper.getCategoryList("get_series_categories");
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        // The fallback is Collections' immutable empty list, so callers must not add to it. A
        // failed request, such as a timeout, returns this same list, and callers cannot tell it
        // from a server with no categories.
        Object results = Collections.emptyList();
        if (!(obj instanceof Result.Failure)) {
            results = obj;
        }
        return results;
    }
}
