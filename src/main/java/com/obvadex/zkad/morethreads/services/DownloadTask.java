/*
 * Runs one multi-range download of the file described by a FileInfoTable. start splits the length
 * into MAX_DOWN_NUM ranges, creates a DownLoadBlock for each range sharing one DataBlock, and
 * submits the blocks to a thread pool. pause, continueDown and cancel change the status that the
 * blocks read. The blocks report to the main-looper handler, which turns their messages into saved
 * progress and broadcasts, completion bookkeeping or an error for all blocks, and forwards each
 * event to IDownCall. initTaskInfo and setCallBack must be called first, because these paths
 * dereference fileInfoTable and _downCall.
 */
package com.obvadex.zkad.morethreads.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvadex.zkad.morethreads.db.DownloadedTable;
import com.obvadex.zkad.morethreads.db.FileInfoTable;
import com.obvadex.b.utils.ThreadPoolUtils;
import com.obvadex.zkad.support.text.StringBuilderHelper;
import com.obvadex.zkad.utils.ZkLogUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载控制
 */
public class DownloadTask {

	public static int STATUS_DOWN = 0;//下载中
	public static int STATUS_PAUSE = 1;//暂停
	public static int STATUS_CANCEL = 2;//取消
	public static int STATUS_COMPELE = 3;//完成
	public static int STATUS_READY = 4;//准备
	public static int STATUS_ERROR = 5;//wrong
	public static int STATUS_WAIT = 6;//等待
	public static int STATUS_ADD = 7;//准备添加进等待队列;
	/**
	 * createDown, launchDown, isPause, cancelAllBlock and DataBlock.isOver all count or index the
	 * blocks up to this number.
	 */
	public static int MAX_DOWN_NUM = 5;// 最大线程数
	public Context mContext = null;
	public FileInfoTable fileInfoTable = null;// 文件的信息表
	public List<DownLoadBlock> blockList = new ArrayList<>();

	public int down_status = 0;

	public DownloadTask(Context context) {
		this.mContext = context;
		down_status = STATUS_READY;
	}

	public IDownCall _downCall;

	/**
	 * 取消
	 */
	public void cancel() {
		// The blocks see CANCEL, so they leave their loops without reporting an error. clean then
		// deletes their rows and the file row.
		setDown_status(STATUS_CANCEL);
		for (int i = 0; i < blockList.size(); i++) {
			blockList.get(i).setDown_status(STATUS_CANCEL);
		}
		clean();

		ZkLogUtil.d(StringBuilderHelper.create("my_cancel")
				.append(fileInfoTable.getUrl()).append("取消").toString());

		_downCall.downCancel(fileInfoTable);
	}

	/**
	 * 取消所有块
	 */
	private void cancelAllBlock() {
		ZkLogUtil.d("down: cancel all block");
		for (int i = 0; i < MAX_DOWN_NUM; i++) {
			// Sets every running loop to exit. DataBlock.fail lets only one block send the error,
			// so the callback hears about it once.
			blockList.get(i).setDown_status(STATUS_ERROR);
		}
		_downCall.downError(fileInfoTable);
	}

	public void continueDown() {

		ZkLogUtil.d(">>>>>>>>继续下载");
		setDown_status(STATUS_DOWN);
		for (int i = 0; i < blockList.size(); i++) {
			// Any old blocks still running exit quietly. The new blocks find their saved rows by
			// key and resume from them.
			blockList.get(i).setDown_status(STATUS_CANCEL);
		}
		blockList.clear();
		start();
	}

	private void createDown() {

		// For example, a length of 1003 gives 200 per block and ranges 0-199, 200-399 through
		// 800-999. The last range is stretched to 1002, so it takes the remainder.
		long length = fileInfoTable.getLength() / MAX_DOWN_NUM;
		DataBlock dataBlock = new DataBlock();
		for (int i = 0; i < MAX_DOWN_NUM; i++) {
			long start = i * length;
			long end = (i + 1) * length - 1;
			if (i == MAX_DOWN_NUM - 1) {
				end = fileInfoTable.getLength() - 1;
			}
			ZkLogUtil.d("createdown:start:" + start + " end:" + end);
			DownLoadBlock downLoadBlock = new DownLoadBlock(i + "",
					fileInfoTable.getFileName(), fileInfoTable.getUrl(), start,
					end, handler);
			downLoadBlock.setDataBlock(dataBlock);
			blockList.add(downLoadBlock);
		}
	}

	private void clean() {
		for (int i = 0; i < blockList.size(); i++) {
			// Deleting the progress rows means a later start begins from zero.
			blockList.get(i).delete();
		}
		if (fileInfoTable != null) {
			fileInfoTable.delete();
		}
	}

	/**
	 * 获得控制表的下载进度
	 */
	public long getFinished() {
		long finished = 0;
		for (int i = 0; i < blockList.size(); i++) {
			finished+=blockList.get(i).getFinished();
		}
		return finished;
	}

	/**
	 * 获取当前下载状态
	 */
	public int getDown_status() {
		return down_status;
	}

	/**
	 * 获取fileinfotable
	 */

	public FileInfoTable getmFileInfoTable() {
		return fileInfoTable;
	}

	public void initTaskInfo(FileInfoTable p) {
		this.fileInfoTable = p;
	}

	/**
	 * 判断所有块是否已暂停
	 */
	public boolean isPause() {
		boolean isP = true;
		// Returns true only when every block's status is PAUSE. pause() is what sets that status.
		for (int i = 0; i < MAX_DOWN_NUM; i++) {
			if (blockList.get(i).getDown_status() != STATUS_PAUSE) {
				isP = false;
				break;
			}
		}
		return isP;
	}

	/**
	 * 暂停
	 */
	public void pause() {
		setDown_status(STATUS_PAUSE);
		for (int i = 0; i < blockList.size(); i++) {
			blockList.get(i).setDown_status(down_status);
		}
		_downCall.downPause(fileInfoTable);
	}

	public DownloadTask setCallBack(IDownCall back) {
		_downCall = back;
		return this;
	}

	/**
	 * 设置下载状态
	 * 
	 * @param down_status
	 *            下载状态
	 */
	public void setDown_status(int down_status) {
		this.down_status = down_status;
	}

	/**
	 * 开始
	 */
	public void start() {
		createDown();
		launchDown();
	}

	/**
	 * Runs on the main thread, so the callbacks and the fileInfoTable writes happen there.
	 * msg.what is the status of the block that sent the message.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			DownLoadBlock down = (DownLoadBlock) msg.obj;

			if (msg.what == STATUS_COMPELE) {
				// Marks the full length as finished, records the url as downloaded, and removes
				// the progress rows before the callback runs.
				fileInfoTable.setFinish(fileInfoTable.getLength());
				saveDownInfo();
				clean();
				_downCall.downComplete(fileInfoTable);
			} else if (msg.what == STATUS_ERROR) {
				cancelAllBlock();
			} else if (msg.what == STATUS_DOWN) {

				fileInfoTable.setFinish(getFinished());
				fileInfoTable.update();
				_downCall.downProcess(fileInfoTable);
				// For example, 512 of 2048 bytes gives 25.0, which formats with no decimals to
				// "25" and is broadcast as "25%". A length of zero gives 0.
				NumberFormat numberFormat = NumberFormat.getInstance();
				numberFormat.setMaximumFractionDigits(0);
				String result = numberFormat
						.format(fileInfoTable.getLength() > 0
								? (float) fileInfoTable.getFinish() / fileInfoTable.getLength() * 100
								: 0)
						+ "";
				// The action is "downloadcontent" followed by the file name without its last four
				// characters.
				Intent intent = new Intent(StringBuilderHelper.create("downloadcontent").append(fileInfoTable.getFileName().substring(0, fileInfoTable.getFileName().length()-4)).toString());
                intent.putExtra("progress",result+"%");
                intent.putExtra("state","1");
                mContext.sendBroadcast(intent);

			}

			ZkLogUtil.d(StringBuilderHelper.create("下载控制: 文件名=")
					.append(fileInfoTable.getFileName()).append(" 下载地址=")
					.append(fileInfoTable.getUrl()).append("\n 状态=")
					.append(msg.what).append(" 进度=")
					.append(fileInfoTable.getFinish() / 1024 / 1024).append("MB")
					.append(" | ")
					.append(fileInfoTable.getLength() / 1024 / 1024)
					.append("MB").toString());
		}
	};

	/** 开始下载 */
	private void launchDown() {
		setDown_status(STATUS_DOWN);

		for (int i = 0; i < MAX_DOWN_NUM; i++) {
			// The status is set before execute, because run does nothing unless the status is
			// STATUS_DOWN.
			blockList.get(i).setDown_status(down_status);
			ThreadPoolUtils.getInstance().execute(blockList.get(i));
		}
	}

	private void saveDownInfo() {
		// Inserts the url only when it is not already stored, so repeated completions add no
		// duplicate rows.
		if (!DownloadedTable.dao.isStoreByUrl(fileInfoTable.getUrl())) {

			DownloadedTable downloadedTable = new DownloadedTable();
			downloadedTable.setUrl(fileInfoTable.getUrl());
			downloadedTable.save();
		}
	}

	/**
	 * The handler and the control methods call these, each time passing the task's FileInfoTable.
	 */
	public interface IDownCall {
		public void downProcess(FileInfoTable model);

		public void downCancel(FileInfoTable model);

		public void downPause(FileInfoTable model);

		public void downError(FileInfoTable model);

		public void downComplete(FileInfoTable model);
	}

}
