package lant.trygame;

import android.content.Context;

import com.md.opsm.OpsFrameworkManager;

import standin.Offerwall;

/** The Xiqu offerwall: started with the app, opened for "serverid_uid" over the game screen. */
public class XiquUtil {
    public static final String APP_ID = "YOUR_XIQU_APP_ID";
    private static final XiquUtil instance = new XiquUtil();
    private Context context;

    public static XiquUtil self() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void open(String serverUser) {
        Offerwall.open(OpsFrameworkManager.getInstance().getGameActivity(), "Xiqu", APP_ID, serverUser);
    }
}
