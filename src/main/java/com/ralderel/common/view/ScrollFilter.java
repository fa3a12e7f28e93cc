/*
 * Single-method predicate answering true or false for an ExtHorizontalScrollView.
 */
package com.ralderel.common.view;

public interface ScrollFilter {

    boolean accept(ExtHorizontalScrollView view);
}
