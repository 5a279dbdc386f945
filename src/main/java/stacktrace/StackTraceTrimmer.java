package stacktrace;

/**
 * Trims a stack trace from the middle out: it keeps the first maxDepth - maxDepth / 2 frames and
 * the last maxDepth / 2 frames.
 */
public final class StackTraceTrimmer {
    private final int maxDepth;

    public StackTraceTrimmer(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public StackTraceElement[] trim(StackTraceElement[] elements) {
        // A trace that already fits comes back as the same array, not a copy.
        if (elements.length <= maxDepth) {
            return elements;
        }
        // With maxDepth 5: tail 2 and head 3, so an odd depth gives the extra frame to the head.
        int tail = maxDepth / 2;
        int head = maxDepth - tail;
        StackTraceElement[] trimmed = new StackTraceElement[maxDepth];
        System.arraycopy(elements, 0, trimmed, 0, head);
        System.arraycopy(elements, elements.length - tail, trimmed, head, tail);
        return trimmed;
    }
}
