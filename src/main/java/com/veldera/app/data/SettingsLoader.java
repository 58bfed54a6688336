/*
 * Suspend-lambda body that returns what the held XtreamApiMapper's getSeries call produces, or an
 * empty list when the call throws. invoke creates a fresh instance through create, storing the
 * scope argument, and runs invokeSuspend on it with Unit. The work finishes in one pass without
 * suspending.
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

public final class SettingsLoader extends ContinuationImpl implements Function2<Object, Object, Object> {
    public Object result;
    /**
     * Copied by create into each new instance, so all of them query the same mapper.
     */
    public final XtreamApiMapper $repository;

    public SettingsLoader(XtreamApiMapper xtreamApiMapper, Continuation completion) {
        super(completion);
        this.$repository = xtreamApiMapper;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SettingsLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * result holds the incoming value; invokeSuspend casts it to CoroutineScope, so the caller must pass that type.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SettingsLoader settingsLoader = new SettingsLoader(this.$repository, continuation);
        settingsLoader.result = obj;
        return settingsLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Does nothing on the invoke path, since Unit is never a failed Result.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        XtreamApiMapper xtreamApiMapper = this.$repository;
        // Fetches through getSeries. Failures go to kotlin.ResultKt.createFailure instead of being rethrown, and a
        // Result.Failure result is swapped for an empty list.
        try {
            obj = xtreamApiMapper.getSeries();
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        // The shared immutable empty list from Collections cannot be added to. A caller receiving
        // it cannot tell whether the request failed or the server had nothing to return.
        Object results = Collections.emptyList();
        if (!(obj instanceof Result.Failure)) {
            results = obj;
        }
        return results;
    }
}
