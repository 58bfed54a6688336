/*
 * Each invoke forwards to the static LoadedContent builder that its kind selects and returns the
 * map that builder makes. Nothing is cached here, so calling invoke twice builds the map twice.
 */
package content;

import com.veldera.app.data.model.LoadedContent;

import kotlin.jvm.functions.Function0;

/**
 * Builds one of LoadedContent's lookup maps: kind 0 channels by category, 1 movies by category,
 * 2 series by category, 3 channel by id, 4 movie by id, 5 series by id.
 */
public final class ContentLambda implements Function0<Object> {
    private final LoadedContent content;
    private final int kind;

    public ContentLambda(LoadedContent content, int kind) {
        this.content = content;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return LoadedContent.buildChannelsByCategory(content);
            case 1:
                return LoadedContent.buildMoviesByCategory(content);
            case 2:
                return LoadedContent.buildSeriesByCategory(content);
            case 3:
                return LoadedContent.buildChannelById(content);
            case 4:
                return LoadedContent.buildMovieById(content);
            // Any kind outside 0 to 4 builds the series-by-id map.
            default:
                return LoadedContent.buildSeriesById(content);
        }
    }
}
