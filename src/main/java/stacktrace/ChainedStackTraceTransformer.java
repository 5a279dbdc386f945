/*
 * Shortens a stack trace to at most maxDepth elements. Traces already within the limit are
 * returned unchanged. Otherwise the transformers are tried in order until a result is short
 * enough. The last result, if still too long, is cut by a StackTraceTrimmer built with the same
 * limit.
 */
package stacktrace;

public class ChainedStackTraceTransformer implements StackTraceTransformer {
    private final int maxDepth;
    private final StackTraceTransformer[] transformers;
    private final StackTraceTrimmer trimmer;

    public ChainedStackTraceTransformer(int maxDepth, StackTraceTransformer... transformers) {
        this.maxDepth = maxDepth;
        this.transformers = transformers;
        this.trimmer = new StackTraceTrimmer(maxDepth);
    }

    @Override // stacktrace.StackTraceTransformer
    public StackTraceElement[] transform(StackTraceElement[] elements) {
        if (elements.length <= this.maxDepth) {
            return elements;
        }
        StackTraceTransformer[] transformerList = this.transformers;
        int length = transformerList.length;
        StackTraceElement[] result = elements;
        int index = 0;
        while (true) {
            if (index < length) {
                StackTraceTransformer transformer = transformerList[index];
                if (result.length <= this.maxDepth) {
                    break;
                }
                result = transformer.transform(elements);
                index++;
            } else {
                break;
            }
        }
        // Example: with maxDepth 10 and a 30-element trace, if every transformer returns 15
        // elements the trimmer cuts the last result; with no transformers the trimmer gets the
        // original trace.
        return result.length > this.maxDepth ? this.trimmer.trim(result) : result;
    }
}
