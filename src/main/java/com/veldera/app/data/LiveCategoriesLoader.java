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

public final class LiveCategoriesLoader extends ContinuationImpl implements Function2<Object, Object, Object> {
    public Object result;
    public final XtreamApiMapper $repository;

    public LiveCategoriesLoader(XtreamApiMapper xtreamApiMapper, Continuation completion) {
        super(completion);
        this.$repository = xtreamApiMapper;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LiveCategoriesLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The incoming value is kept in result and cast to CoroutineScope in invokeSuspend, so it must be of that type.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LiveCategoriesLoader liveCategoriesLoader = new LiveCategoriesLoader(this.$repository, continuation);
        liveCategoriesLoader.result = obj;
        return liveCategoriesLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        XtreamApiMapper xtreamApiMapper = this.$repository;
        // A throwable from the request is caught and handed to kotlin.ResultKt.createFailure rather than rethrown here.
        // Any value of type Result.Failure is then replaced by an empty list.
        try {
            obj = xtreamApiMapper.getCategoryList("get_live_categories");
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        Object results = Collections.emptyList();
        if (!(obj instanceof Result.Failure)) {
            results = obj;
        }
        return results;
    }
}
