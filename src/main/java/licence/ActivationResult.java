package licence;

/**
 * One licence state: count is the trial days left, expiresAt the end of an activation in epoch
 * seconds (null when permanent or unknown).
 */
public final class ActivationResult {
    public final ActivationStatus status;
    public final Integer count;
    public final boolean permanent;
    public final Long expiresAt;

    public ActivationResult(ActivationStatus status, Integer count, boolean permanent, Long expiresAt) {
        this.status = status;
        this.count = count;
        this.permanent = permanent;
        this.expiresAt = expiresAt;
    }

    public ActivationStatus getStatus() {
        return status;
    }

    /** The trial counts as activated. */
    public boolean isActivated() {
        return status == ActivationStatus.TRIAL || status == ActivationStatus.ACTIVE;
    }
}
