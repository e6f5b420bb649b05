/*
 * A request is assembled through Builder, whose setters write straight into one ObvaDexAD and
 * return the builder for chaining. build returns that same object, so calling a setter after build
 * changes the request already returned. Unset values keep their defaults: null position and view,
 * zero sizes and orientation, and adCount 1.
 */
package com.obvadex.b.main.info;

import android.view.ViewGroup;

/** An ad request: position, express size in dp, container, count, reward orientation. */
public class ObvaDexAD {
    private String positionid;
    private float expressViewWidth;
    private float expressViewHeight;
    private ViewGroup view;
    /**
     * Defaults to 1; ObvaDexAdNativeImpl reads it only for template ads and asks for one ad for
     * every other kind.
     */
    private int adCount = 1;
    private int rewardOrientation;

    public String getPositionid() {
        return positionid;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public ViewGroup getView() {
        return view;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getRewardOrientation() {
        return rewardOrientation;
    }

    public static class Builder {
        private final ObvaDexAD ad = new ObvaDexAD();

        public Builder setPositionid(String positionid) {
            ad.positionid = positionid;
            return this;
        }

        public Builder setExpressViewWidth(float width) {
            ad.expressViewWidth = width;
            return this;
        }

        public Builder setExpressViewHeight(float height) {
            ad.expressViewHeight = height;
            return this;
        }

        public Builder setView(ViewGroup view) {
            ad.view = view;
            return this;
        }

        public Builder setAdCount(int count) {
            ad.adCount = count;
            return this;
        }

        public Builder setRewardOrientation(int orientation) {
            ad.rewardOrientation = orientation;
            return this;
        }

        public ObvaDexAD build() {
            return ad;
        }
    }
}
