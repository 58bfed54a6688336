/*
 * Suspend-lambda body that fetches the live stream list through the held XtreamApiMapper and
 * builds Channel objects in response order. invoke passes Unit to invokeSuspend, which does all
 * the work in one pass without suspending. Unlike the category loaders, it catches nothing, so a
 * throw from the request or from reading an element reaches the caller.
 */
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
 * Turns the get_live_streams response into Channel objects. Each call to invoke runs on a fresh
 * instance made by create.
 */
public final class LiveChannelsLoader extends ContinuationImpl implements Function2<Object, Object, Object> {
    /**
     * The only state here. create copies it into each new instance.
     */
    public final XtreamApiMapper $repository;

    public LiveChannelsLoader(XtreamApiMapper xtreamApiMapper, Continuation continuation) {
        super(continuation);
        this.$repository = xtreamApiMapper;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LiveChannelsLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The scope argument is dropped, since invokeSuspend never reads it.
        return new LiveChannelsLoader(this.$repository, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        XtreamApiMapper xtreamApiMapper = this.$repository;
        JsonArray streams = XtreamApiMapper.asArrayOrEmpty(xtreamApiMapper.requestPlayerApi("get_live_streams", ""));
        ArrayList channels = new ArrayList<>();
        // An element is skipped without error when stream_id is missing or kotlin.text.toIntOrNull gives null for
        // it. Other missing fields fall back to defaults instead.
        for (JsonElement element : streams) {
            // Gson throws IllegalStateException here if an element is not a JSON object. That ends
            // the whole load rather than skipping the element.
            JsonObject stream = element.getAsJsonObject();
            String streamIdField = XtreamApiMapper.getStringField(stream, "stream_id");
            Channel channel = null;
            if (streamIdField != null) {
                Integer streamId = StringsKt.toIntOrNull(streamIdField);
                if (streamId != null) {
                    int streamNumber = streamId;
                    // The ID is the parsed stream ID prefixed with x. For example, stream_id
                    // "1502" parses to 1502 and gives "x1502", and "01502" gives the same.
                    String channelId = "x" + streamNumber;
                    String numField = XtreamApiMapper.getStringField(stream, "num");
                    Integer parsedNum;
                    // num falls back to 0 when missing or not an integer. For example, "12a" gives
                    // 0.
                    int num = (numField == null || (parsedNum = StringsKt.toIntOrNull(numField)) == null) ? 0 : parsedNum;
                    String nameField = XtreamApiMapper.getStringField(stream, "name");
                    // Only a missing name is replaced, for example by "Channel 1502". An empty
                    // name is kept as is.
                    String name = nameField == null ? "Channel " + streamNumber : nameField;
                    String iconField = XtreamApiMapper.getStringField(stream, "stream_icon");
                    String icon;
                    // Blank icons such as "  " become null. Name and category_id, by contrast, are
                    // replaced only when missing.
                    if (iconField != null && !StringsKt.isBlank(iconField)) {
                        icon = iconField;
                    } else {
                        icon = null;
                    }
                    String categoryField = XtreamApiMapper.getStringField(stream, "category_id");
                    String categoryId = categoryField == null ? "0" : categoryField;
                    String epgField = XtreamApiMapper.getStringField(stream, "epg_channel_id");
                    String epgChannelId = epgField == null || StringsKt.isBlank(epgField) ? null : epgField;
                    String archiveField = XtreamApiMapper.getStringField(stream, "tv_archive");
                    Integer parsedArchive;
                    int archive = (archiveField == null || (parsedArchive = StringsKt.toIntOrNull(archiveField)) == null) ? 0 : parsedArchive;
                    // Any tv_archive other than 1, for example 2 or missing, leaves 0 days. With
                    // tv_archive 1, a duration of "7" gives 7, and a missing or non-numeric
                    // duration gives 1.
                    int archiveDays = 0;
                    // Archive duration counts only when the archive is enabled; it defaults to 1
                    if (archive == 1) {
                        String durationField = XtreamApiMapper.getStringField(stream, "tv_archive_duration");
                        Integer parsedDuration;
                        archiveDays = (durationField == null || (parsedDuration = StringsKt.toIntOrNull(durationField)) == null) ? 1 : parsedDuration;
                    }
                    // The two empty strings are the same for every channel. streamId is passed
                    // both inside channelId and again as the last argument.
                    channel = new Channel(channelId, num, name, icon, categoryId, "", "", epgChannelId, archiveDays, streamId);
                }
            }
            if (channel != null) {
                channels.add(channel);
            }
        }
        return channels;
    }
}
