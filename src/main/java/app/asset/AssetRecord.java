/*
 * An asset entry's name paired with its bytes. Both fields are final and set once in the
 * constructor.
 */
package app.asset;

/**
 * One entry read from an opened asset: its name and its bytes.
 */
public final class AssetRecord {
    public final String name;
    public final byte[] data;

    public AssetRecord(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
