/*
 * Holds shared regular expressions for season/episode markers and a bracketed four-digit year, and
 * a set of video file extensions. It also has two helpers: one pulls a quoted attribute value out
 * of a text line, and one counts repeated entries into Category objects in first-seen order.
 */
package com.veldera.app.data;

import com.veldera.app.data.model.Category;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.collections.SetsKt;
import kotlin.text.Regex;

public abstract class MediaPatterns {
    public static final Regex seasonEpisodePattern;

    public static final Regex seasonEpisodeWordPattern;

    public static final Regex yearPattern;

    public static final Set videoExtensions;

    static {
        // Compiled but not kept
        Pattern.compile("([A-Za-z0-9_\\-]+)=\"([^\"]*)\"");
        // Matches forms like "S01E02", "s1 - e10" or "S01.E002"; group 1 is the season (1–2
        // digits), group 2 the episode (1–3 digits).
        seasonEpisodePattern = new Regex("(?i)\\bS(\\d{1,2})\\s*[\\-\u2013_. ]?\\s*E(\\d{1,3})\\b");
        seasonEpisodeWordPattern = new Regex("(?i)\\bSeason\\s*(\\d{1,2})\\b.*?\\bEpisode\\s*(\\d{1,3})\\b");
        yearPattern = new Regex("\\((\\d{4})\\)");
        videoExtensions = SetsKt.setOf(new String[]{
                "mp4",
                "mkv",
                "avi",
                "mov",
                "m4v",
                "wmv",
                "flv",
                "webm",
                "mpg",
                "mpeg"});
    }

    /**
     * Returns the text between name=" and the next quote, or null if either is missing; for name
     * "tvg-id" a line containing tvg-id="abc" gives "abc".
     */
    public static String extractAttribute(String line, String name) {
        int i = line.indexOf(name.concat("=\""));
        String substring = null;
        if (i < 0) {
            return null;
        }
        int length = name.length() + i + 2;
        int i2 = line.indexOf('"', length);
        if (i2 >= 0) {
            substring = line.substring(length, i2);
        }
        return substring;
    }

    /**
     * Counts equal String entries and returns one Category per distinct entry, passing the entry
     * as both of its first two arguments plus its count, in first-seen order.
     */
    public static final ArrayList countCategories(ArrayList entries) {
        Map counts = new LinkedHashMap();
        for (Object entry : entries) {
            counts.merge(entry, 1, (a, b) -> (Integer) a + (Integer) b);
        }
        ArrayList arrayList = new ArrayList<>(counts.size());
        for (Map.Entry count : (Set<Map.Entry>) ((LinkedHashMap) counts).entrySet()) {
            String categoryName = (String) count.getKey();
            int i = ((Number) count.getValue()).intValue();
            arrayList.add(new Category(categoryName, categoryName, i));
        }
        return arrayList;
    }
}
