package lant.trygame;

import android.content.Context;

import com.md.opsm.OpsFrameworkManager;

import standin.Offerwall;

/** The Xianwan offerwall: started with the app, opened for "serverid_uid" over the game screen. */
public class XianwanUtil {
    public static final String APP_ID = "YOUR_XIANWAN_APP_ID";
    private static final XianwanUtil instance = new XianwanUtil();
    private Context context;

    public static XianwanUtil self() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void open(String serverUser) {
        Offerwall.open(OpsFrameworkManager.getInstance().getGameActivity(), "Xianwan", APP_ID, serverUser);
    }
}
