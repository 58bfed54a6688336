/*
 * Runs each command at once on the calling thread when mode is 0. In any other mode, execute
 * leaves the command unrun.
 */
package app.asset;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {

    public final int mode;

    public DirectExecutor(int mode) {
        this.mode = mode;
    }

    private void dispatch(Runnable command) {

    }

    @Override
    public void execute(Runnable command) {
        switch (mode) {
            case 0:
                command.run();
                break;
            default:
                break;
        }
    }
}
