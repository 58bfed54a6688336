/*
 * Picks a header byte array that matches the running Android level, opens assets as file streams,
 * and passes results to a callback through an executor. The header is set only for levels 24 to 34
 * and stays null outside that range. openAsset tells the callback when an asset is stored
 * compressed and then returns null. postResult wraps each result in a PostResultTask and lets the
 * executor decide which thread runs it.
 */
package app.asset;

import android.content.res.AssetManager;
import android.os.Build;

import app.tasks.PostResultTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetDbOpener {

    public AssetRecord[] records;
    public byte[] payload;
    public boolean processed = false;
    public final Executor executor;
    public final AssetCallback callback;
    public final String assetName;
    public final File targetFile;
    public final byte[] header;

    public AssetDbOpener(AssetManager assetManager, Executor executor,
                  AssetCallback callback, String assetName, File targetFile) {
        this.executor = executor;
        this.callback = callback;
        this.assetName = assetName;
        this.targetFile = targetFile;

        byte[] headerBytes = null;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.N && sdk <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            headerBytes = switch (sdk) {
                case Build.VERSION_CODES.N, Build.VERSION_CODES.N_MR1 -> AssetHeaders.HEADER_24_25;
                case Build.VERSION_CODES.O -> AssetHeaders.HEADER_26;
                case Build.VERSION_CODES.O_MR1 -> AssetHeaders.HEADER_27;
                case Build.VERSION_CODES.P, Build.VERSION_CODES.Q, Build.VERSION_CODES.R ->
                        AssetHeaders.HEADER_28_30;
                case Build.VERSION_CODES.S, Build.VERSION_CODES.S_V2, Build.VERSION_CODES.TIRAMISU,
                     Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> AssetHeaders.HEADER_31_34;
                default -> headerBytes;
            };
        }
        this.header = headerBytes;
    }

    public final FileInputStream openAsset(AssetManager assetManager, String path)
            throws IOException {
        try {
            // openFd works only on assets stored uncompressed in the package. A compressed asset
            // fails with FileNotFoundException, and its message is checked for "compressed".
            return assetManager.openFd(path).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                callback.onCompressedAsset();
            }
            // Every FileNotFoundException ends in null, whether or not the callback ran, so
            // callers must check for null. Other IOExceptions propagate.
            return null;
        }
    }

    public final void postResult(int resultType, Serializable resultObj) {
        this.executor.execute(
                new PostResultTask(this, resultType, resultObj, 1));
    }
}
