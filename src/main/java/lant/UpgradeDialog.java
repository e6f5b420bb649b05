/*
 * Builds a CustomDialog from the upgrade layout with three clickable ids, sends each click to the
 * matching listener, then shows it and fills in the title and url.
 */
package lant;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selratro.hlyc.R;

/** The upgrade prompt: title, download url, and update / cancel / GM buttons. */
public class UpgradeDialog {

    public void show(Context context, boolean bCancel, CharSequence title, CharSequence url,
                    final View.OnClickListener onOK, final View.OnClickListener onNo, final View.OnClickListener onGM) {
        CustomDialog dialog = new CustomDialog(context, R.layout.upgrade_dialog,
                new int[]{R.id.upgrade_ok, R.id.upgrade_no, R.id.upgrade_gm});
        dialog.setOnCenterItemClickListener(new CustomDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CustomDialog dialog, View view) {
                // An id that is neither ok nor no falls through to onGM; a null listener means the
                // click does nothing here beyond CustomDialog's own handling.
                View.OnClickListener listener = view.getId() == R.id.upgrade_ok ? onOK : view.getId() == R.id.upgrade_no ? onNo : onGM;
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        // The texts are set after show because Dialog runs onCreate during its first show, and
        // views prepared there can only be found afterwards.
        dialog.show();
        // after show(): CustomDialog.onCreate's setCanceledOnTouchOutside(true) makes it cancelable
        dialog.setCancelable(bCancel);
        ((TextView) dialog.findViewById(R.id.upgrade_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.upgrade_url)).setText(url);
    }
}
