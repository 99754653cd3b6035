/*
 * Adds feed-row callbacks for head image, follow, digg and share clicks, each keyed by row
 * position.
 */
package com.selvobex.wmso.interfaces;

public interface FeedItemListener extends RecyclerViewListener {
    void onHeadImgClick(int position);
    void onFollowClick(int position);
    void onDiggClick(int position);
    void onShareClick(int position);
}
