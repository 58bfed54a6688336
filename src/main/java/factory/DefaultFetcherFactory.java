/*
 * Every invoke returns the one client held by HttpFetcher.client's lazy value, so image loading
 * shares it; kind doesn't change the result.
 */
package factory;

import kotlin.jvm.functions.Function0;
import net.HttpFetcher;

/** Hands the image loader the app's shared OkHttp client (kind 0). */
public final class DefaultFetcherFactory implements Function0 {
    private final int kind;

    public DefaultFetcherFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return HttpFetcher.client.getValue();
    }
}
