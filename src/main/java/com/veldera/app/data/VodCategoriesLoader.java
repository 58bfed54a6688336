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
    public final XtreamApiMapper $repository;

    public VodCategoriesLoader(XtreamApiMapper xtreamApiMapper, Continuation completion) {
        super(completion);
        this.$repository = xtreamApiMapper;
    }

    public final Object f(Object obj, Object obj2) {
        return ((VodCategoriesLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The incoming value is saved in result for j, which casts it to u_2.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        VodCategoriesLoader vodCategoriesLoader = new VodCategoriesLoader(this.$repository, continuation);
        vodCategoriesLoader.result = obj;
        return vodCategoriesLoader;
    }

    public final Object j(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        XtreamApiMapper xtreamApiMapper = this.$repository;
        // A throwable from the request is handed to U2.l_2.q instead of escaping. Any value of
        // type i2.e is then replaced by j2.p_2.h.
        try {
            obj = xtreamApiMapper.getCategoryList("get_vod_categories");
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
