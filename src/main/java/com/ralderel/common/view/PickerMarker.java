/*
 * Empty interface: it declares no methods and serves only as a type.
 */
package com.ralderel.common.view;

public interface PickerMarker {
}
