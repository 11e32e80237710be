// Stand-in for the TopOn SDK's native view binding (com.brilano.sdk): the app's views of one native ad; the stand-in
// uses the click views.
package com.brilano.sdk.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    View mParentView, mTitleView, mIconView, mDescView, mCtaView, mAdLogoView, mDomainView, mMainImageView, mWarningView, mAdFromView;
    private List<View> mClickViewList = new ArrayList<>();

    public void setParentView(View view) {
        mParentView = view;
    }

    public void setTitleView(View view) {
        mTitleView = view;
    }

    public void setIconView(View view) {
        mIconView = view;
    }

    public void setDescView(View view) {
        mDescView = view;
    }

    public void setCtaView(View view) {
        mCtaView = view;
    }

    public void setAdLogoView(View view) {
        mAdLogoView = view;
    }

    public void setDomainView(View view) {
        mDomainView = view;
    }

    public void setMainImageView(View view) {
        mMainImageView = view;
    }

    public void setWarningView(View view) {
        mWarningView = view;
    }

    public void setAdFromView(View view) {
        mAdFromView = view;
    }

    public void setClickViewList(List<View> clickViewList) {
        mClickViewList = clickViewList;
    }

    public List<View> getClickViewList() {
        return mClickViewList;
    }
}
