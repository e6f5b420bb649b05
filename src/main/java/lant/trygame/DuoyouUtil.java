package lant.trygame;

import android.app.Activity;

import standin.Offerwall;

/** The Duoyou offerwall, opened over the given activity for "serverid_uid". */
public class DuoyouUtil {
    public static final String APP_ID = "YOUR_DUOYOU_APP_ID";
    private static final DuoyouUtil instance = new DuoyouUtil();

    public static DuoyouUtil self() {
        return instance;
    }

    public void open(Activity activity, String serverUser) {
        Offerwall.open(activity, "Duoyou", APP_ID, serverUser);
    }
}
