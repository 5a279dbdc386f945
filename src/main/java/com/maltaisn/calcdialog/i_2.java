/*
 * Holds one fixed integer resource id as a compile-time constant.
 */
package com.maltaisn.calcdialog;

public abstract class i_2 {
    // Resource id
    public static final int a = 2131886139;
}
