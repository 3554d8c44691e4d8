package plugin.siren.API;

/** Whether a running jar is one of its mod's official builds. */
public enum BuildStatus {
    /**
     * Three verdicts. Code that reads a BuildCheck has to handle UNKNOWN as well as the other two.
     */
    OFFICIAL,
    UNOFFICIAL,
    UNKNOWN
}
