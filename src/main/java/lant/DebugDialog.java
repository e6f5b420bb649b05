/*
 * Holds the host activity and a game version, and writes a test-server label into mTextTips that
 * joins the installed package's versionName with that game version.
 */
package lant;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

public class DebugDialog {
    private Activity mActivity;
    /**
     * Shown as "-" until setGameVersion supplies a value.
     */
    private String mGameVersion = "-";
    private TextView mTextTips;

    public DebugDialog(Activity activity) {
        mActivity = activity;
    }

    public void setGameVersion(String gameVersion) {
        mGameVersion = gameVersion;
        setText();
    }

    /**
     * Does nothing while mTextTips is null; a missing package entry is only printed, and the text
     * stays as it was.
     */
    private void setText() {
        if (mTextTips != null) {
            try {
                PackageInfo packInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);//context这里从Activity得到即可
                mTextTips.setText("测试服  APP: v" + packInfo.versionName + "   GAME: v" + mGameVersion);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void show() {
    }
}
