/*
 * Base layout for ad views: it fills its parent with a transparent background and adds one inner
 * RelativeLayout that also fills it, and it offers a dp-to-px helper and a way to start a file
 * download into ZkGlobal's path.
 */
package com.obvadex.zkad.ad;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.DownLoadInterface;
import com.obvadex.zkad.morethreads.db.FileInfoTable;
import com.obvadex.zkad.service.NewAdDownLoadService;
import com.obvadex.zkad.utils.ZkLogUtil;

import java.io.File;

/**
 * base view
 */
public abstract class ObvaDexBaseView extends RelativeLayout {
    public static final String TAG = "ObvaDexBaseView";
    public Context context;
    public RelativeLayout layout;

    public ObvaDexBaseView(Context context) {
        super(context);

        // One params object is shared by this view and the inner layout, so a later change to pl's
        // fields affects both.
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(pl);
        setBackgroundColor(Color.TRANSPARENT);
        layout = new RelativeLayout(context);
        layout.setLayoutParams(pl);
        addView(layout);
    }

    /**
     * dp转px
     *
     * @param context
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 添加下载任务
     *
     * @param context
     * @param fileInfoTable
     * @param downLoadInterface
     */
    public void addDownloadTask(Context context, FileInfoTable fileInfoTable, DownLoadInterface downLoadInterface) {
        File file = new File(ZkGlobal.getInstance().path);
        if (file.isDirectory()) {
            ZkLogUtil.d(true, "DownloadTask：have filepath");
        } else {
            ZkLogUtil.d(true, "DownloadTask: create file path！");
            // mkdirs also creates missing parent directories, so the target folder exists before
            // the download service is called.
            file.mkdirs();
        }
        NewAdDownLoadService.instance.download(fileInfoTable.getUrl(), fileInfoTable.getFileName(), downLoadInterface);
    }
}
