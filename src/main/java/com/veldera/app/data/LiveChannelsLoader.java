package com.veldera.app.data;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.iptv.api.XtreamApiMapper;

import com.veldera.app.data.model.Channel;

import java.util.ArrayList;

/**
 * Turns the get_live_streams response into Channel objects. Each call to f runs on a fresh
 * instance made by g.
 */
public final class LiveChannelsLoader extends ContinuationImpl implements Function2<Object, Object, Object> {
    public final XtreamApiMapper $repository;

    public LiveChannelsLoader(XtreamApiMapper xtreamApiMapper, Continuation continuation) {
        super(continuation);
        this.$repository = xtreamApiMapper;
    }

    public final Object f(Object obj, Object obj2) {
        return ((LiveChannelsLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LiveChannelsLoader(this.$repository, continuation);
    }

    public final Object j(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        XtreamApiMapper xtreamApiMapper = this.$repository;
        xtreamApiMapper.getClass();
        JsonArray asArrayOrEmpty = XtreamApiMapper.asArrayOrEmpty(xtreamApiMapper.requestPlayerApi("get_live_streams", ""));
        ArrayList arrayList = new ArrayList<>();
        // An element is skipped without error when stream_id is missing or D2.m_2.Z gives null for
        // it. Other missing fields fall back to defaults instead.
        for (JsonElement element : asArrayOrEmpty) {
            JsonObject asObject = element.getAsJsonObject();
            String stringField = XtreamApiMapper.getStringField(asObject, "stream_id");
            Channel channel = null;
            if (stringField != null) {
                Integer parseIntOrNull2 = StringsKt.toIntOrNull(stringField);
                if (parseIntOrNull2 != null) {
                    int intValue = parseIntOrNull2;
                    String channelId = "x" + intValue;
                    String stringField2 = XtreamApiMapper.getStringField(asObject, "num");
                    Integer parseIntOrNull;
                    // A missing or unreadable num becomes 0, and a missing category_id becomes
                    // "0".
                    int intValue2 = (stringField2 == null || (parseIntOrNull = StringsKt.toIntOrNull(stringField2)) == null) ? 0 : parseIntOrNull;
                    String stringField3 = XtreamApiMapper.getStringField(asObject, "name");
                    String name = stringField3 == null ? "Channel " + intValue : stringField3;
                    String stringField4 = XtreamApiMapper.getStringField(asObject, "stream_icon");
                    String icon;
                    if (stringField4 != null && !StringsKt.isBlank(stringField4)) {
                        icon = stringField4;
                    } else {
                        icon = null;
                    }
                    String stringField5 = XtreamApiMapper.getStringField(asObject, "category_id");
                    String categoryId = stringField5 == null ? "0" : stringField5;
                    String stringField6 = XtreamApiMapper.getStringField(asObject, "epg_channel_id");
                    String epgChannelId = stringField6 == null || StringsKt.isBlank(stringField6) ? null : stringField6;
                    String stringField7 = XtreamApiMapper.getStringField(asObject, "tv_archive");
                    Integer parseIntOrNull3;
                    int intValue3 = (stringField7 == null || (parseIntOrNull3 = StringsKt.toIntOrNull(stringField7)) == null) ? 0 : parseIntOrNull3;
                    int intValue4 = 0;
                    // Archive duration counts only when the archive is enabled; it defaults to 1
                    if (intValue3 == 1) {
                        String stringField8 = XtreamApiMapper.getStringField(asObject, "tv_archive_duration");
                        Integer parseIntOrNull4;
                        // Example: tv_archive "1" with duration "7" gives 7, and "1" with no
                        // duration gives 1. Any other tv_archive value leaves 0.
                        intValue4 = (stringField8 == null || (parseIntOrNull4 = StringsKt.toIntOrNull(stringField8)) == null) ? 1 : parseIntOrNull4;
                    }
                    // The numeric stream id is used twice: as input to channelId and as the last
                    // argument.
                    channel = new Channel(channelId, intValue2, name, icon, categoryId, "", "", epgChannelId, intValue4, parseIntOrNull2);
                }
            }
            if (channel != null) {
                arrayList.add(channel);
            }
        }
        // Never null; a response with no usable entries gives an empty list.
        return arrayList;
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
