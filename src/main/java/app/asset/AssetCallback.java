/*
 * Receives a compressed-asset notice and typed results from asset loading.
 */
package app.asset;

import java.io.Serializable;

public interface AssetCallback {

    void onCompressedAsset();

    void onResult(int resultType, Serializable resultObj);
}
