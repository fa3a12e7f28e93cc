/*
 * Mutable holder for one int, exposed as a public field that callers change directly.
 */
package com.ralderel.ui;

/**
 * Integer Container class.
 */
public final class IntBox {
    public int value;

    public IntBox(int value) {
        super();
        this.value = value;
    }

}
