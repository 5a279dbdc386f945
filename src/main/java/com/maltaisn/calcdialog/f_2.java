/*
 * Holds one fixed integer resource id as a compile-time constant.
 */
package com.maltaisn.calcdialog;

public abstract class f_2 {
    // Resource id
    public static final int a = 2130968746;
}
