/*
 * Holds an int renderType and two Strings, appId and positionId, in public mutable fields whose
 * getters and setters read and write them directly with no checks.
 */
package com.obvadex.zkad.bean;

public class UnionInfoBean {

    public int renderType;
    public String appId;
    public String positionId;

    public int getRenderType() {
        return renderType;
    }

    public String getAppId() {
        return appId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    @Override
    public String toString() {
        // Null Strings print inside the quotes as 'null', and a renderType that was never set
        // prints as 0.
        return new StringBuilder("UnionInfoBean{")
                .append("renderType=").append(renderType)
                .append(", appId='").append(appId).append('\'')
                .append(", positionId='").append(positionId).append('\'')
                .append('}')
                .toString();
    }
}
