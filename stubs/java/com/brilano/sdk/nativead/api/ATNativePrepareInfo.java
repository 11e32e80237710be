// Stand-in for the TopOn SDK's native view binding (com.brilano.sdk): the app's views of one native ad; the stand-in
// uses the click views.
package com.brilano.sdk.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    private List<View> mClickViewList = new ArrayList<>();

    /**
     * Setters keep nothing here; the SDK binds each view.
     */
    public void setParentView(View view) {
    }

    public void setTitleView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setDescView(View view) {
    }

    public void setCtaView(View view) {
    }

    public void setAdLogoView(View view) {
    }

    public void setDomainView(View view) {
    }

    public void setMainImageView(View view) {
    }

    public void setWarningView(View view) {
    }

    public void setAdFromView(View view) {
    }

    public void setClickViewList(List<View> clickViewList) {
        mClickViewList = clickViewList;
    }

    public List<View> getClickViewList() {
        return mClickViewList;
    }
}
