/*
 * Base class for a network's native ad. The assets are public mutable fields; they are set one by
 * one or copied all at once from a Builder, either by the Builder constructor or by setBuilder.
 * Subclasses supply prepareForInteraction to bind the ad to the developer's views. Each image is
 * wrapped in MCNativeAdImage, which holds either a drawable or a URI.
 */
package com.velvatra.core.api;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 原生广告素材, 由适配器填充; prepareForInteraction 把广告绑定到开发者的视图
 */
public abstract class MCNativeAd {

    public boolean templateNativeAd;
    public String title;
    public String body;
    public String callToAction;
    public String advertiser;
    public MCNativeAdImage icon;
    public MCNativeAdImage mainImage;
    public View iconView;
    public View mediaView;
    public View optionsView;
    public float mediaContentAspectRatio;
    /**
     * This is a boxed Double, so a missing rating can be null. videoDuration is a primitive and
     * defaults to 0.0 instead.
     */
    public Double starRating;
    public double videoDuration;
    public int adType;
    public int interactionType;
    /**
     * volatile means a setExpired call on one thread is seen by readers on other threads without
     * locking. Nothing in this class ever clears the flag once it is set.
     */
    public volatile boolean expired;

    /**
     * Leaves every asset at its Java default (null, false or 0). This suits subclasses that assign
     * the fields directly.
     */
    public MCNativeAd() {
    }

    public MCNativeAd(Builder builder) {
        setBuilder(builder);
    }

    /**
     * Copies every builder field over the current values, nulls included, so a second call
     * replaces all earlier assets. expired is left untouched. A null builder throws
     * NullPointerException.
     */
    public void setBuilder(Builder builder) {
        templateNativeAd = builder.templateNativeAd;
        title = builder.title;
        body = builder.body;
        callToAction = builder.callToAction;
        advertiser = builder.advertiser;
        icon = builder.icon;
        mainImage = builder.mainImage;
        iconView = builder.iconView;
        mediaView = builder.mediaView;
        optionsView = builder.optionsView;
        mediaContentAspectRatio = builder.mediaContentAspectRatio;
        starRating = builder.starRating;
        videoDuration = builder.videoDuration;
        adType = builder.adType;
        interactionType = builder.interactionType;
    }

    /**
     * 是否为渠道渲染好的模板广告
     */
    public boolean isTemplateNativeAd() {
        return templateNativeAd;
    }

    /**
     * 广告已过期(被缓存淘汰), 不应再展示
     */
    public void setExpired() {
        expired = true;
    }

    /**
     * Each subclass decides how clickableViews and container are registered with its network so
     * that clicks are tracked.
     */
    public abstract void prepareForInteraction(List<View> clickableViews, ViewGroup container);

    /**
     * Each constructor sets exactly one of drawable and uri and leaves the other null. Readers
     * must check which one is present.
     */
    public static class MCNativeAdImage {
        public final Drawable drawable;
        public final Uri uri;

        public MCNativeAdImage(Drawable drawable) {
            this.drawable = drawable;
            this.uri = null;
        }

        public MCNativeAdImage(Uri uri) {
            this.drawable = null;
            this.uri = uri;
        }
    }

    /**
     * A mutable holder whose setters each return this, so calls can be chained. setBuilder copies
     * the field values instead of keeping the Builder, so changing the Builder afterward does not
     * affect an ad already built. The Views and images themselves are shared, not duplicated.
     */
    public static class Builder {
        public boolean templateNativeAd;
        public String title;
        public String body;
        public String callToAction;
        public String advertiser;
        public MCNativeAdImage icon;
        public MCNativeAdImage mainImage;
        public View iconView;
        public View mediaView;
        public View optionsView;
        public float mediaContentAspectRatio;
        public Double starRating;
        public double videoDuration;
        public int adType;
        public int interactionType;

        /**
         * Named like a getter, but it is a chaining setter for templateNativeAd.
         */
        public Builder isTemplateNativeAd(boolean templateNativeAd) {
            this.templateNativeAd = templateNativeAd;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder setAdvertiser(String advertiser) {
            this.advertiser = advertiser;
            return this;
        }

        public Builder setIcon(MCNativeAdImage icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMainImage(MCNativeAdImage mainImage) {
            this.mainImage = mainImage;
            return this;
        }

        public Builder setIconView(View iconView) {
            this.iconView = iconView;
            return this;
        }

        public Builder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public Builder setOptionsView(View optionsView) {
            this.optionsView = optionsView;
            return this;
        }

        public Builder setMediaContentAspectRatio(float ratio) {
            this.mediaContentAspectRatio = ratio;
            return this;
        }

        /**
         * Passing null records that the network gave no rating.
         */
        public Builder setStarRating(Double starRating) {
            this.starRating = starRating;
            return this;
        }

        public Builder setVideoDuration(double videoDuration) {
            this.videoDuration = videoDuration;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setInteractionType(int interactionType) {
            this.interactionType = interactionType;
            return this;
        }
    }
}
