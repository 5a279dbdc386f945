package di;

import com.valvirel.receipt.maker.activity.NavigationDrawerActivity;

/** Injects what every drawer screen uses. */
public interface BaseComponent {
    /**
     * ActivityGraph implements this with an empty body, so nothing is injected.
     */
    void inject(NavigationDrawerActivity activity);
}
