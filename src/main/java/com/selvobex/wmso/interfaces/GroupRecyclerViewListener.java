/*
 * List click and delete callbacks addressed by group and child index, plus header and footer
 * clicks.
 */
package com.selvobex.wmso.interfaces;

public interface GroupRecyclerViewListener {
    void onItemClick(int groupId, int childId);

    void onItemDelete(int groupId,int childId);

    void onFootClick();

    void onHeadClick();
}
