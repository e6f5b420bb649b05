/*
 * Adapts one ad network to NetworkAdapter. The constructor passes the request's context, space id,
 * listener, ad data, containers and managers to the base class, then loads at once, so creating an
 * adapter starts its request.
 */
package com.rendatra.adpoymer.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.rendatra.adpoymer.manager.BannerManager;
import com.rendatra.adpoymer.manager.InsertManager;
import com.rendatra.adpoymer.manager.VideoManager;
import com.rendatra.adpoymer.model.data.AdData2;

import java.util.List;

/** Zxr's ads; the adapter loads its ad as soon as it is made. */
public class ZxrAdapter extends NetworkAdapter {
    public ZxrAdapter(Context context, String spaceId, Object listener, String adType, AdData2 adData2, ViewGroup container,
                       List<AdData2> adList, InsertManager insertManager, VideoManager videoManager, BannerManager bannerManager,
                       ViewGroup expressContainer, int groupAllAd) {
        super(context, spaceId, listener, adType, adData2, container, adList, insertManager, videoManager, bannerManager, expressContainer);
        // This runs only after super(...) has returned, so each new ZxrAdapter immediately issues
        // a load.
        load();
    }
}
