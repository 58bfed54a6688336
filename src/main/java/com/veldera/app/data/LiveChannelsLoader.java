package com.veldera.app.data;

import E2.u_2;

import app.iptv.api.XtreamApiMapper;

import com.veldera.app.data.model.Channel;

import java.util.ArrayList;

/**
 * Turns the get_live_streams response into Channel objects. Each call to f runs on a fresh
 * instance made by g.
 */
public final class LiveChannelsLoader extends n2.g_2 implements u2.p_2 {
    public final XtreamApiMapper $repository;

    public LiveChannelsLoader(XtreamApiMapper xtreamApiMapper, l2.d_2 continuation) {
        super(continuation);
        this.$repository = xtreamApiMapper;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((LiveChannelsLoader) g((u_2) obj, (l2.d_2) obj2)).j(i2.j_2.a);
    }

    @Override
    public final l2.d_2 g(Object value, l2.d_2 continuation) {
        return new LiveChannelsLoader(this.$repository, continuation);
    }

    @Override
    public final Object j(Object obj) {
        m2.a_2 suspended = m2.a_2.COROUTINE_SUSPENDED;
        U2.l_2.R(obj);
        XtreamApiMapper xtreamApiMapper = this.$repository;
        xtreamApiMapper.getClass();
        L1.n_2 asArrayOrEmpty = XtreamApiMapper.asArrayOrEmpty(xtreamApiMapper.requestPlayerApi("get_live_streams", ""));
        ArrayList arrayList = new ArrayList<>();
        // An element is skipped without error when stream_id is missing or D2.m_2.Z gives null for
        // it. Other missing fields fall back to defaults instead.
        for (L1.o_2 element : (ArrayList<L1.o_2>) asArrayOrEmpty.h) {
            L1.r_2 asObject = element.d();
            String stringField = XtreamApiMapper.getStringField(asObject, "stream_id");
            Channel channel = null;
            if (stringField != null) {
                Integer parseIntOrNull2 = D2.m_2.Z(stringField);
                if (parseIntOrNull2 != null) {
                    int intValue = parseIntOrNull2;
                    String channelId = A1.j_2.l("x", intValue);
                    String stringField2 = XtreamApiMapper.getStringField(asObject, "num");
                    Integer parseIntOrNull;
                    // A missing or unreadable num becomes 0, and a missing category_id becomes
                    // "0".
                    int intValue2 = (stringField2 == null || (parseIntOrNull = D2.m_2.Z(stringField2)) == null) ? 0 : parseIntOrNull;
                    String stringField3 = XtreamApiMapper.getStringField(asObject, "name");
                    String name = stringField3 == null ? A1.j_2.l("Channel ", intValue) : stringField3;
                    String stringField4 = XtreamApiMapper.getStringField(asObject, "stream_icon");
                    String icon;
                    if (stringField4 != null && !D2.f_2.p0(stringField4)) {
                        icon = stringField4;
                    } else {
                        icon = null;
                    }
                    String stringField5 = XtreamApiMapper.getStringField(asObject, "category_id");
                    String categoryId = stringField5 == null ? "0" : stringField5;
                    String stringField6 = XtreamApiMapper.getStringField(asObject, "epg_channel_id");
                    String epgChannelId = stringField6 == null || D2.f_2.p0(stringField6) ? null : stringField6;
                    String stringField7 = XtreamApiMapper.getStringField(asObject, "tv_archive");
                    Integer parseIntOrNull3;
                    int intValue3 = (stringField7 == null || (parseIntOrNull3 = D2.m_2.Z(stringField7)) == null) ? 0 : parseIntOrNull3;
                    int intValue4 = 0;
                    // Archive duration counts only when the archive is enabled; it defaults to 1
                    if (intValue3 == 1) {
                        String stringField8 = XtreamApiMapper.getStringField(asObject, "tv_archive_duration");
                        Integer parseIntOrNull4;
                        // Example: tv_archive "1" with duration "7" gives 7, and "1" with no
                        // duration gives 1. Any other tv_archive value leaves 0.
                        intValue4 = (stringField8 == null || (parseIntOrNull4 = D2.m_2.Z(stringField8)) == null) ? 1 : parseIntOrNull4;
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
}
