// Stand-in of the game server API: a logger printing to standard error.
package com.hypixel.hytale.logger;

public final class HytaleLogger {
    private final String name;

    private HytaleLogger(String name) { this.name = name; }

    public static HytaleLogger forEnclosingClass() {
        return new HytaleLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getSimpleName());
    }

    public Api atWarning() { return new Api("WARN"); }

    public final class Api {
        private final String level;
        private Throwable cause;

        private Api(String level) { this.level = level; }

        public Api withCause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        public void log(String message) {
            System.err.println("[" + level + "] [" + name + "] " + message + (cause == null ? "" : " (" + cause + ")"));
        }
    }
}
