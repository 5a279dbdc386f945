package trace.propagation;

import ae.b_2;
import be.q_2;

public abstract class ContextPropagator {
  public abstract static class Setter {
    public abstract void set(Object carrier, String key, String value);
  }

  public abstract void inject(q_2 spanContext, Object carrier, Setter setter);

  private static final class NoopPropagator extends ContextPropagator {
    @Override
    public void inject(q_2 spanContext, Object carrier, Setter setter) {
      b_2.b(spanContext, "spanContext");
      b_2.b(carrier, "carrier");
      b_2.b(setter, "setter");
    }
  }

  private static final NoopPropagator NOOP = new NoopPropagator();

}
