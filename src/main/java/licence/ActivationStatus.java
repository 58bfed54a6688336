package licence;

/** The licence states, in the order the screens branch on: trial, active, then the two expired ones. */
public enum ActivationStatus {
    TRIAL,
    ACTIVE,
    TRIAL_EXPIRED,
    EXPIRED
}
