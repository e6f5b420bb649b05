/*
 * Starts the SDK in a fixed order: the cache utility gets the context, storage permission is
 * checked, log printing and the global test flag both follow isTestEV, and only then is the main
 * SDK loaded; each native-ad request gets a fresh ObvaDexAdNativeImpl.
 */
package com.obvadex.b.start;

import android.content.Context;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.ObvaDexSdkBase;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.zkad.utils.PhoneInfoUtil;
import com.obvadex.zkad.utils.ZkCacheUtils;
import com.obvadex.zkad.utils.ZkLogUtil;

public class ObvaDexAdManagerImpl extends ObvaDexSdkBase implements ObvaDexAdManager {

    @Override
    public ObvaDexAdManager init(Context context, String mediaId, String key, boolean isTestEV) {
        ZkCacheUtils.getInstance().init(context);
        PhoneInfoUtil.judgeStoragePermission(context);
        if (isTestEV) {  //测试模式 true
            ZkLogUtil.setEnableLogPrint(true);
            DnGlobal.isTestEV = true;
        } else {
            ZkLogUtil.setEnableLogPrint(false);
            DnGlobal.isTestEV = false;
        }
        // The class name is built from the inherited vendorName, and the Class array must match
        // the three trailing arguments in count and order.
        loadSdk(context,
                "com." + vendorName + "." + "ObvaDexMainSDK",
                "ObvaDexMainSDK",
                new Class[]{Context.class, String.class, String.class}, context, mediaId, key);
        return this;
    }


    @Override
    public ObvaDexAdNative createObvaDexAdNative() {
        return new ObvaDexAdNativeImpl();
    }

}
