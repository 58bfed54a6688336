/*
 * Captures a result when built and passes it to opener.callback.onResult only when run, so the
 * delivery happens on whichever thread runs the task.
 */
package app.tasks;

import app.asset.AssetDbOpener;

import java.io.Serializable;

/**
 * Hands one result of an AssetDbOpener to its callback.
 */
public final class PostResultTask implements Runnable {
    private final AssetDbOpener opener;
    private final int resultType;
    private final Serializable resultObj;
    private final int kind;

    public PostResultTask(AssetDbOpener opener, int resultType, Serializable resultObj, int kind) {
        this.opener = opener;
        this.resultType = resultType;
        this.resultObj = resultObj;
        this.kind = kind;
    }

    @Override
    public void run() {
        opener.callback.onResult(resultType, resultObj);
    }
}
