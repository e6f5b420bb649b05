/*
 * Holds one ad of an ad space as the adapters and the reporter read it; ids, group, priority and
 * network are fixed at construction, while width and height can be set afterwards.
 */
package com.rendatra.adpoymer.model.data;

/** One ad of an ad space: its network (sdkType), ids, group, priority and container size. */
public class AdData2 {
    private String adId;
    private String appId;
    private String groupId;
    private int priority;
    private String sdkType;
    private int width;
    private int height;

    /**
     * width and height are not set here and stay 0 until set; GdtAdapter's native size then falls
     * back to 320.
     */
    public AdData2(String sdkType, String appId, String adId, String groupId, int priority) {
        this.sdkType = sdkType;
        this.appId = appId;
        this.adId = adId;
        this.groupId = groupId;
        this.priority = priority;
    }

    public String getAdId() {
        return adId;
    }

    public String getAppId() {
        return appId;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getPriority() {
        return priority;
    }

    public String getSdkType() {
        return sdkType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
