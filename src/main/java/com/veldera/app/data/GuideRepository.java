/*
 * Streams an XMLTV guide from a URL into a file, then parses that file, plain or gzip, into
 * per-channel program lists and lookup maps that match playlist channels to guide channels.
 * downloadGuide writes to a ".tmp" sibling and renames it over the target, with a 40 MiB cap on
 * both the declared and the actual size. parseXmltv fills maps that the caller passes in, while
 * resolveChannelId reads the four instance map fields. Those fields start empty, so
 * resolveChannelId returns null until they are replaced with parse output. parseTimestamp turns
 * XMLTV times into UTC epoch millis through the shared timestampFormat.
 */
package com.veldera.app.data;

import android.util.Xml;

import com.veldera.app.App;
import com.veldera.app.data.model.Program;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import java.util.Collections;

import kotlin.text.StringsKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;
import net.HttpFetcher;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads the XMLTV guide and parses it into per-channel program lists. Channels are matched
 * to guide channels by their tvg-id and display name.
 */
public final class GuideRepository {
    public final App app;

    public long lastUpdateMillis = 0L;

    /**
     * Coroutine mutex created in the unlocked state, as the false argument requests.
     */
    public final Mutex mutex = MutexKt.Mutex(false);
    /**
     * Keyed by lowercased guide channel id; resolveChannelId accepts a candidate only if it is a
     * key here.
     */
    public Map<String, List<Program>> programmesByChannel = Collections.emptyMap();
    /**
     * Lowercased, trimmed display name mapped to a lowercased channel id.
     */
    public Map<String, String> channelsByName = Collections.emptyMap();
    /**
     * normalizeKey of a channel id mapped to that id.
     */
    public Map<String, String> channelsByNormalizedId = Collections.emptyMap();
    /**
     * normalizeKey of a display name mapped to its channel id.
     */
    public Map<String, String> channelsByNormalizedName = Collections.emptyMap();
    public String lastSource = null;

    public final SimpleDateFormat timestampFormat;
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // Parsing in UTC reads the digits with no offset applied; parseTimestamp then subtracts
        // any +hhmm offset itself.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.timestampFormat = df;
    }

    public GuideRepository(App app) {
        this.app = app;
    }

    /**
     * Fetches url with the shared HttpFetcher client and copies the body into file. A non-success
     * status, a null body, a size over 41943040 bytes (40 × 1048576) or a stream error throws
     * IOException.
     */
    public static final void downloadGuide(GuideRepository repository, String url, File file) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        // try-with-resources closes the response on every path, including each throw below.
        try (Response response = HttpFetcher.client.getValue().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty");
            }
            String contentLength = response.header("Content-Length");
            Long parsedLength;
            long declaredLength;
            // A missing or non-numeric Content-Length yields -1, which passes the early check, so
            // only the running byte count enforces the cap.
            if (contentLength != null && (parsedLength = StringsKt.toLongOrNull(contentLength)) != null) {
                declaredLength = parsedLength;
            } else {
                declaredLength = -1L;
            }
            // Refuse guides larger than 40 MiB
            if (declaredLength > 41943040L) {
                throw new IOException("guide too large (" + declaredLength + " bytes)");
            }
            // Write to a temporary file first and move it into place once complete
            File tmpFile = new File(file.getPath() + ".tmp");
            try {
                try (FileOutputStream out = new FileOutputStream(tmpFile)) {
                    byte[] buffer = new byte[65536];
                    try (InputStream in = body.byteStream()) {
                        // Counting the bytes actually received stops a server that sends more than
                        // it declared as soon as the total passes the cap.
                        long total = 0L;
                        while (true) {
                            int read = in.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            total += (long) read;
                            if (total > 41943040L) {
                                throw new IOException("guide too large");
                            }
                            out.write(buffer, 0, read);
                        }
                    }
                }
            } catch (Exception exception) {
                // Any failure, the size check included, deletes the partial temp file before
                // rethrowing, and the target file is left as it was.
                tmpFile.delete();
                throw exception;
            }
            // If the rename fails, for example because the target already exists, the old file is
            // deleted and the rename tried once more.
            if (!tmpFile.renameTo(file)) {
                file.delete();
                tmpFile.renameTo(file);
            }
        }
    }

    /**
     * Instance form that delegates to the static downloadGuide.
     */
    public final void downloadGuide(String url, File file) throws IOException {
        downloadGuide(this, url, file);
    }

    /**
     * Keeps only letters and digits, lowercased, so "BBC One HD" and "bbc-one.hd" both become
     * "bbconehd".
     */
    public static String normalizeKey(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /** Parses an XMLTV timestamp ("yyyyMMddHHmmss" with an optional "+hhmm" offset) into UTC millis. */
    public final long parseTimestamp(String timestamp) {
        long millis = 0L;
        // Null or blank input returns 0, as does every failure below.
        if (timestamp != null && !StringsKt.isBlank(timestamp)) {
            String trimmed = StringsKt.trim((CharSequence) timestamp).toString();
            int length = trimmed.length();
            // The leading digits hold the date and time, the rest is the zone offset
            String digitsPart = trimmed;
            // Scans to the first non-digit, so 14 digits followed by " +0200" split into a digit
            // part and the rest " +0200".
            for (int i = 0; i < length; i++) {
                if (!Character.isDigit(trimmed.charAt(i))) {
                    digitsPart = trimmed.substring(0, i);
                    break;
                }
            }
            // Fewer than 8 digits cannot hold yyyyMMdd, so the value is rejected as 0.
            if (digitsPart.length() < 8) {
                return 0L;
            }
            try {
                String padded;
                // Shorter digit runs are padded with zeros to 14, so 8 digits read as midnight and
                // 12 digits get zero seconds; take cuts longer runs to 14.
                if (digitsPart.length() >= 14) {
                    padded = digitsPart;
                } else {
                    StringBuilder builder = new StringBuilder(14);
                    builder.append(digitsPart);
                    for (int i = digitsPart.length(); i < 14; i++) {
                        builder.append('0');
                    }
                    padded = builder.toString();
                }
                Date date = timestampFormat.parse(StringsKt.take(padded, 14));
                if (date == null) {
                    return millis;
                }
                millis = date.getTime();
            } catch (Exception exception) {
                return millis;
            }
            // The offset needs a sign and at least four characters after it; an hour or minute
            // part that does not parse counts as 0.
            String timezoneSuffix = StringsKt.trim((CharSequence) trimmed.substring(digitsPart.length())).toString();
            if (timezoneSuffix.length() >= 5 && (timezoneSuffix.charAt(0) == '+' || timezoneSuffix.charAt(0) == '-')) {
                int sign = timezoneSuffix.charAt(0) == '-' ? -1 : 1;
                Integer hours = StringsKt.toIntOrNull(timezoneSuffix.substring(1, 3));
                int offsetHours = hours != null ? hours.intValue() : 0;
                Integer minutes = StringsKt.toIntOrNull(timezoneSuffix.substring(3, 5));
                int offsetMinutes = minutes != null ? minutes.intValue() : 0;
                // Subtracting the offset gives UTC: "+0130" subtracts 30×60000 + 1×3600000 =
                // 5400000 ms, while "-0500" adds 18000000 ms.
                millis -= (offsetMinutes * 60000L + offsetHours * 3600000L) * sign;
            }
            return millis;
        }
        return millis;
    }

    /**
     * Lookup order: exact tvg-id, then the normalized tvg-id via normalizedIds, then the exact
     * name in aliases, then the stripped name. Last, normalizeKey of the full and stripped names
     * is tried in fuzzyAliases. A hit counts only if channelIds contains it; null means no match.
     * channelName must not be null.
     */
    public final String resolveChannelId(String tvgId, String channelName) {
        // Each field is read once, so the whole lookup uses the same four maps.
        Map channelIds = programmesByChannel;
        Map normalizedIds = channelsByNormalizedId;
        Map aliases = channelsByName;
        Map fuzzyAliases = channelsByNormalizedName;
        String key = null;
        if (tvgId != null) {
            // Lowercasing with Locale.ROOT matches how parseXmltv stores channel ids.
            key = tvgId.toLowerCase(Locale.ROOT);
        }
        if (key != null) {
            if (((Map) channelIds).containsKey(key)) {
                return key;
            }
            // Normalized fallback, e.g. tvg-id "BBC-One.uk" normalizes to "bbconeuk" and so finds
            // a guide id "bbcone.uk".
            String byNormalizedId = (String) ((Map) normalizedIds).get(normalizeKey(key));
            if (byNormalizedId != null && ((Map) channelIds).containsKey(byNormalizedId)) {
                return byNormalizedId;
            }
        }
        // channelName is lowercased and trimmed before the exact display-name lookup.
        String lowerCase = channelName.toLowerCase(Locale.ROOT);
        String trimmed = StringsKt.trim((CharSequence) lowerCase).toString();
        String byName = (String) ((Map) aliases).get(trimmed);
        if (byName != null && ((Map) channelIds).containsKey(byName)) {
            return byName;
        }
        // Strip a leading "|XX|" or "xx:" style prefix, then a trailing quality tag
        Pattern prefixPattern = Pattern.compile("^(\\|[^|]*\\|\\s*|[a-z]{2,3}\\s*[:\\-|]\\s*)");
        String withoutPrefix = prefixPattern.matcher(trimmed).replaceAll("");
        Pattern qualityPattern = Pattern.compile("\\s+(hd|fhd|uhd|4k|sd)$");
        String withoutQuality = qualityPattern.matcher(withoutPrefix).replaceAll("");
        String strippedName = StringsKt.trim((CharSequence) withoutQuality).toString();
        String byStrippedName = (String) ((Map) aliases).get(strippedName);
        if (byStrippedName != null && ((Map) channelIds).containsKey(byStrippedName)) {
            return byStrippedName;
        }
        // The fuzzy lookups come last because normalizeKey drops spaces and punctuation and so
        // matches more loosely; the full name is tried before the stripped one.
        String byFuzzyName = (String) ((Map) fuzzyAliases).get(normalizeKey(trimmed));
        if (byFuzzyName != null && ((Map) channelIds).containsKey(byFuzzyName)) {
            return byFuzzyName;
        }
        String byFuzzyStrippedName = (String) ((Map) fuzzyAliases).get(normalizeKey(strippedName));
        if (byFuzzyStrippedName != null && ((Map) channelIds).containsKey(byFuzzyStrippedName)) {
            return byFuzzyStrippedName;
        }
        return null;
    }

    /**
     * Instance form that delegates to the static parser.
     */
    public final void parseXmltv(FileInputStream inputStream, HashMap programsByChannel, HashMap displayNameToId,
            HashMap normalizedIdToId, HashMap normalizedNameToId, HashSet allowedChannels) throws IOException, XmlPullParserException {
        parseXmltv(this, inputStream, programsByChannel, displayNameToId, normalizedIdToId, normalizedNameToId, allowedChannels);
    }

    public static final void parseXmltv(GuideRepository guideRepository, FileInputStream inputStream,
            HashMap programsByChannel, HashMap displayNameToId, HashMap normalizedIdToId,
            HashMap normalizedNameToId, HashSet allowedChannels) throws IOException, XmlPullParserException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 65536);
        // Peek at the first two bytes to detect the gzip magic number
        bufferedInputStream.mark(4);
        int read = bufferedInputStream.read();
        int read2 = bufferedInputStream.read();
        // reset rewinds to the first byte, so the XML parser or GZIPInputStream reads the stream
        // from the start.
        bufferedInputStream.reset();
        InputStream currentInputStream;
        // The gzip signature is 31 then 139 (0x1f 0x8b); anything else, an empty file where read
        // returns -1 included, is parsed as plain XML.
        if (read == 31 && read2 == 139) {
            currentInputStream = new GZIPInputStream(bufferedInputStream, 65536);
        } else {
            currentInputStream = bufferedInputStream;
        }
        // Keep programmes from 36 hours ago up to 8 days ahead
        long windowStart = System.currentTimeMillis() - 129600000L;
        // 129600000 = 36 × 3600000 ms and 691200000 = 8 × 86400000 ms; a programme is kept if it
        // overlaps this window, not only if it lies inside it.
        long windowEnd = System.currentTimeMillis() + 691200000L;
        XmlPullParser newPullParser = Xml.newPullParser();
        // With namespaces off, tags are compared by their raw names.
        newPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
        String channelId = null;
        // A null encoding lets the parser detect it from the document itself.
        newPullParser.setInput(currentInputStream, null);
        int eventType = newPullParser.getEventType();
        // Collects text since the last tag and is cleared on every tag, so at an end tag it holds
        // only that element's own trailing text.
        StringBuilder sb = new StringBuilder();
        long stop = 0L;
        String desc = null;
        String title = null;
        long start = 0L;
        String programmeChannel = "";
        boolean skipProgramme = false;
        boolean inProgramme = false;
        boolean inChannel = false;
        for (; eventType != XmlPullParser.END_DOCUMENT; eventType = newPullParser.next()) {
            if (eventType != XmlPullParser.START_TAG) {
                if (eventType != XmlPullParser.END_TAG) {
                    // Text inside a skipped programme is dropped unless a channel element is open.
                    if (eventType == XmlPullParser.TEXT && (!skipProgramme || inChannel)) {
                        sb.append(newPullParser.getText());
                    }
                } else {
                    String name = newPullParser.getName();
                    if (name != null) {
                        switch (name) {
                            case "programme":
                                // A programme is stored only if it was opened, is not skipped, has
                                // stop after start and overlaps the window; a failed stop parse
                                // gives 0, which fails stop > windowStart.
                                if (inProgramme && !skipProgramme && stop > windowStart && start < windowEnd && stop > start) {
                                    List list = (List) programsByChannel.get(programmeChannel);
                                    if (list == null) {
                                        list = new ArrayList<>();
                                        programsByChannel.put(programmeChannel, list);
                                    }
                                    // A missing title becomes an empty string; desc may stay null.
                                    list.add(new Program(programmeChannel, start, stop, title == null ? "" : title, desc));
                                }
                                skipProgramme = false;
                                inProgramme = false;
                                break;
                            case "desc":
                                // Only the first desc and title of a programme are kept, because
                                // later ones find the field already set.
                                if (inProgramme && !skipProgramme && desc == null) {
                                    desc = StringsKt.trim((CharSequence) sb.toString()).toString();
                                }
                                break;
                            case "title":
                                if (inProgramme && !skipProgramme && title == null) {
                                    title = StringsKt.trim((CharSequence) sb.toString()).toString();
                                }
                                break;
                            case "channel":
                                // Clearing the id on close makes display-name tags outside a
                                // channel get ignored.
                                channelId = null;
                                inChannel = false;
                                break;
                            case "display-name":
                                if (inChannel && channelId != null) {
                                    String lowerCase = StringsKt.trim((CharSequence) sb.toString()).toString().toLowerCase(Locale.ROOT);
                                    if (lowerCase.length() > 0) {
                                        // The first channel to claim a display name or its
                                        // normalized form keeps it; later channels with the same
                                        // name do not overwrite it.
                                        if (!displayNameToId.containsKey(lowerCase)) {
                                            displayNameToId.put(lowerCase, channelId);
                                        }
                                        String normalizedName = normalizeKey(lowerCase);
                                        if (!normalizedNameToId.containsKey(normalizedName)) {
                                            normalizedNameToId.put(normalizedName, channelId);
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // Cleared after every end tag so the next element's text starts fresh.
                    sb.setLength(0);
                }
            } else {
                String name2 = newPullParser.getName();
                if ("channel".equals(name2)) {
                    String attributeValue = newPullParser.getAttributeValue(null, "id");
                    if (attributeValue != null) {
                        // Lowercased with Locale.ROOT to match programme channel keys and
                        // resolveChannelId.
                        channelId = attributeValue.toLowerCase(Locale.ROOT);
                    } else {
                        channelId = null;
                    }
                    if (channelId != null) {
                        String normalizedId = normalizeKey(channelId);
                        // As with display names, the first id to produce a given normalized key
                        // keeps it.
                        if (!normalizedIdToId.containsKey(normalizedId)) {
                            normalizedIdToId.put(normalizedId, channelId);
                        }
                    }
                    inChannel = true;
                } else if ("programme".equals(name2)) {
                    String attributeValue = newPullParser.getAttributeValue(null, "channel");
                    if (attributeValue != null) {
                        programmeChannel = attributeValue.toLowerCase(Locale.ROOT);
                    } else {
                        programmeChannel = "";
                    }
                    // Skipped when the channel attribute is missing or, if allowedChannels is
                    // non-null, when its normalized form is not in that set; a null set keeps
                    // every channel.
                    skipProgramme = programmeChannel.length() == 0
                            || allowedChannels != null && !allowedChannels.contains(normalizeKey(programmeChannel));
                    // Timestamps are parsed only for kept programmes; a skipped one keeps the
                    // previous start and stop, which are never stored because skipProgramme blocks
                    // that.
                    if (!skipProgramme) {
                        start = guideRepository.parseTimestamp(newPullParser.getAttributeValue(null, "start"));
                        stop = guideRepository.parseTimestamp(newPullParser.getAttributeValue(null, "stop"));
                    }
                    // title and desc reset for every programme, skipped or not.
                    desc = null;
                    title = null;
                    inProgramme = true;
                }
                sb.setLength(0);
            }
        }
    }
}
