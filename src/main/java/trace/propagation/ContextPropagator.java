/*
 * Defines how a span context is written into an arbitrary carrier through a caller-supplied Setter
 * that stores string key-value pairs. The nested no-op propagator only checks that its three
 * arguments are non-null and writes nothing.
 */
package trace.propagation;

import io.opencensus.internal.Utils;
import io.opencensus.trace.SpanContext;

public abstract class ContextPropagator {
  public abstract static class Setter {
    public abstract void set(Object carrier, String key, String value);
  }

  public abstract void inject(SpanContext spanContext, Object carrier, Setter setter);

  private static final class NoopPropagator extends ContextPropagator {
    @Override
    public void inject(SpanContext spanContext, Object carrier, Setter setter) {
      Utils.checkNotNull(spanContext, "spanContext");
      Utils.checkNotNull(carrier, "carrier");
      Utils.checkNotNull(setter, "setter");
    }
  }

  private static final NoopPropagator NOOP = new NoopPropagator();

}
