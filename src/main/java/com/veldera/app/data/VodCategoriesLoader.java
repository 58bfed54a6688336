/*
 * Suspend-lambda body that loads VOD categories by calling getCategoryList with get_vod_categories
 * on the held XtreamApiMapper. invoke builds a fresh instance with create, which keeps the scope
 * argument, and runs invokeSuspend on it with Unit. The method finishes in a single pass and never
 * returns COROUTINE_SUSPENDED.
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

public final class VodCategoriesLoader extends ContinuationImpl implements Function2<Object, Object, Object> {
    public Object result;
    /**
     * Passed unchanged into every instance that create makes.
     */
    public final XtreamApiMapper $repository;

    public VodCategoriesLoader(XtreamApiMapper xtreamApiMapper, Continuation completion) {
        super(completion);
        this.$repository = xtreamApiMapper;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VodCategoriesLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The incoming value is saved in result for invokeSuspend, which casts it to CoroutineScope.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        VodCategoriesLoader vodCategoriesLoader = new VodCategoriesLoader(this.$repository, continuation);
        vodCategoriesLoader.result = obj;
        return vodCategoriesLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Passes on the invoke path, since Unit is never a failed Result.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        XtreamApiMapper xtreamApiMapper = this.$repository;
        // A throwable from the request is handed to kotlin.ResultKt.createFailure instead of escaping. Any value of
        // type Result.Failure is then replaced by an empty list.
        try {
            obj = xtreamApiMapper.getCategoryList("get_vod_categories");
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        // This fallback is Collections' immutable shared empty list, so callers must copy it
        // before adding items. A failed request and an empty category list reach the caller in the
        // same form.
        Object results = Collections.emptyList();
        if (!(obj instanceof Result.Failure)) {
            results = obj;
        }
        return results;
    }
}
