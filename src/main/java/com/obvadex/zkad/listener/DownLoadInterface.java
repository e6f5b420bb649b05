/*
 * Callbacks for each stage of a download, each receiving the FileInfoTable record of that file.
 */
package com.obvadex.zkad.listener;

import com.obvadex.zkad.morethreads.db.FileInfoTable;

public interface DownLoadInterface {
    void downStart(FileInfoTable bean);
    void downProcess(FileInfoTable bean);
    void downPause(FileInfoTable bean);
    void downCancel(FileInfoTable bean);
    void downError(FileInfoTable bean);
    void downComplete(FileInfoTable bean);

}
