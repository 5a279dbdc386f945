package stacktrace;

/** Turns a stack trace into a shorter or cleaner one. */
public interface StackTraceTransformer {
    /**
     * Callers should not assume the returned array is a copy of the input.
     */
    StackTraceElement[] transform(StackTraceElement[] elements);
}
