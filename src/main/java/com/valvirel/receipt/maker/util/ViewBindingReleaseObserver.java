/*
 * Listens to an androidx lifecycle and acts only at destroy, where it passes null for both
 * arguments of ViewBindingAccess.setBinding. The create, start, resume, pause and stop callbacks
 * defer to the empty default bodies of DefaultLifecycleObserver.
 */
package com.valvirel.receipt.maker.util;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import binding.ViewBindingAccess;

import kotlin.jvm.internal.Intrinsics;

public final class ViewBindingReleaseObserver implements DefaultLifecycleObserver {
    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Fails fast with an exception when owner is null. Apart from this check, owner is not
        // used.
        Intrinsics.checkNotNullParameter(owner, "owner");
        // Runs once the observed owner reaches its destroy event, and does the same thing
        // whichever owner triggers it.
        ViewBindingAccess.setBinding(null, null);
    }
}
