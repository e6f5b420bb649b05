/*
 * A centered alert dialog that inflates a caller-given layout, sizes itself to four fifths of the
 * screen width and routes clicks on chosen views to one listener. The caller constructs it with
 * the layout and view ids, sets the listener, then shows it. onCreate wires the clicks, and each
 * click closes the dialog before notifying the listener.
 */
package lant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.selratro.hlyc.R;

public class CustomDialog extends AlertDialog implements View.OnClickListener {

    private OnCenterItemClickListener listener;
    /**
     * View ids from the layout that get this dialog as their click listener in onCreate; each one
     * must exist in the inflated layout.
     */
    private int[] listenedItem ;
    private Context context;

    private int layoutResID;
    /**
     * Static shortcut that builds a fresh UpgradeDialog and passes every argument straight to its
     * show; no CustomDialog is created.
     */
    public static void showUpgrade(Context context, boolean bCancel, CharSequence title, CharSequence url,
                                   View.OnClickListener onOK, View.OnClickListener onNo, View.OnClickListener onGM){
        UpgradeDialog dlg = new UpgradeDialog();
        dlg.show(context,bCancel,title,url,onOK,onNo,onGM);
    }
    /**
     * @param layoutResID  你自定义的布局
     * @param ids          你布局中需要点击的view的id数组
     */
    public CustomDialog(Context context, int layoutResID, int[] ids) {

        super(context, R.style.UpgradeDialog);
        this.context = context;
        this.layoutResID = layoutResID;
        this.listenedItem =ids;
    }


    /**
     * 为Activity提供的监听接口
     */
    public interface OnCenterItemClickListener {

        public void OnCenterItemClick(CustomDialog dialog, View view);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setGravity(Gravity.CENTER);

        setContentView(layoutResID);

        // The cast means the context given to the constructor must be an Activity.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Example: a display 1080 pixels wide gives 1080 * 4 / 5 = 864 pixels, with integer
        // division rounding down.
        p.width = d.getWidth() * 4 / 5; //宽度设置为屏幕的五分之四
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(true);
        for (int id : listenedItem) {

            findViewById(id).setOnClickListener(this);
        }
    }


    /**
     * 设置点击事件的监听器
     */
    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {

        this.listener = listener;
    }


    @Override
    public void onClick(View view) {

        Log.d("DML", "onClick: AABBBCCC");
        // Dismissing first means the listener sees a dialog that is already closed; a listener
        // must be set before any click arrives here.
        dismiss();
        listener.OnCenterItemClick(this,view);
    }
}
