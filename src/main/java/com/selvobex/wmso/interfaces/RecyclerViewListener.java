/*
 * Callbacks for row click and delete by adapter position, plus header and footer clicks.
 */
package com.selvobex.wmso.interfaces;

public interface RecyclerViewListener {
    void onItemClick(int position);

    void onItemDelete(int position);

    void onFootClick();

    void onHeadClick();
}
