/*
 * Declares no methods; MapListAdapter holds a field of this type.
 */
package com.ralderel.common.adapter;

public interface ItemListener {
}
