/*
 * Captures a throwable as a chain of reports, each with its localized message, runtime class name
 * and stack trace passed through the transformer, and a report for its cause.
 */
package stacktrace;

public class ThrowableReport {
    public final ThrowableReport cause;
    public final String className;
    public final String message;
    public final StackTraceElement[] stackTrace;

    public ThrowableReport(Throwable throwable, StackTraceTransformer transformer) {
        this.message = throwable.getLocalizedMessage();
        this.className = throwable.getClass().getName();
        // Each level of the cause chain goes through the same transformer.
        this.stackTrace = transformer.transform(throwable.getStackTrace());
        Throwable cause = throwable.getCause();
        this.cause = cause != null ? new ThrowableReport(cause, transformer) : null;
    }
}
