/*
 * Stand-in for OnBannerListener of the Banner library (1.4.x API), which is not served: told which page was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
