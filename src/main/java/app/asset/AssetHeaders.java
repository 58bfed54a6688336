/*
 * Holds fixed four-byte headers as public constants, one per range of SDK levels. The private
 * constructor means the class is never instantiated.
 */
package app.asset;

/**
 * The version header written before an asset's data, one per range of SDK levels.
 */
public final class AssetHeaders {
    public static final byte[] HEADER_24_25 = {'0', '0', '1', 0};
    public static final byte[] HEADER_26 = {'0', '0', '5', 0};
    public static final byte[] HEADER_27 = {'0', '0', '9', 0};
    public static final byte[] HEADER_28_30 = {'0', '1', '0', 0};
    public static final byte[] HEADER_31_34 = {'0', '1', '5', 0};

    private AssetHeaders() {
    }
}
