/*
 * Wraps the developer's layout in a FrameLayout and finds the asset views inside it by Integer
 * tag. Each named getter is a lookup through find with a fixed tag.
 */
package com.velvatra.core.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 开发者的原生广告布局容器. mainView 中的子视图用 Integer tag 标记:
 * 1 标题, 2 媒体, 3 图标, 4 正文, 5 按钮, 6 AdChoices, 7 评分, 8 广告主, 9 警示语, 10 赞助标识
 */
public class MCNativeAdView extends FrameLayout {

    public final View mainView;

    public MCNativeAdView(Context context, View mainView) {
        super(context);
        this.mainView = mainView;
        // The main view is added as this frame's child. It must not already have a parent, or
        // addView throws IllegalStateException.
        addView(mainView);
    }

    public View getMainView() {
        return mainView;
    }

    public View find(int tag) {
        // The int is autoboxed to an Integer, and findViewWithTag compares tags with equals. So
        // the layout's tags must be Integer values; a String "1" will not match. When no view
        // carries the tag, the result is null.
        return mainView.findViewWithTag(tag);
    }

    public View getTitleTextView() {
        return find(1);
    }

    public View getMediaContentViewGroup() {
        return find(2);
    }

    public View getIconImageView() {
        return find(3);
    }

    public View getBodyTextView() {
        return find(4);
    }

    public View getCallToActionButton() {
        return find(5);
    }

    public View getOptionsContentViewGroup() {
        return find(6);
    }

    public View getStarRatingContentViewGroup() {
        return find(7);
    }

    public View getAdvertiserTextView() {
        return find(8);
    }

    public View getWarningView() {
        return find(9);
    }

    public View getSponserView() {
        return find(10);
    }
}
