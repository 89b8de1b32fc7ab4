/*
 * Reports a clicked list item together with its position in the list.
 */
package com.fenmefen.android.interfaces;

public interface INormalListItemClickListener<T> {
    void onListItemClick(T model, int position);
}
