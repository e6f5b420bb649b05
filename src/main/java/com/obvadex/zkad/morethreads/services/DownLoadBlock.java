/*
 * Downloads one byte range of a file into a shared local file, running on a pool thread. run loads
 * or creates the range's thread_info row, requests the bytes from start plus the saved finish
 * count with an HTTP Range header, and writes each chunk at its offset. Progress goes to the
 * task's Handler as messages whose what is the block status and whose obj is the block itself, and
 * the row is rewritten about once a second. Other threads steer the loop through the volatile
 * down_status, and the shared DataBlock lets the block that finishes last report completion for
 * the whole file.
 */
package com.obvadex.zkad.morethreads.services;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.morethreads.db.ThreadInfoTable;
import com.obvadex.zkad.support.text.StringBuilderHelper;
import com.obvadex.zkad.utils.ZkLogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadBlock implements Runnable {
	public static final String TAG = "DownLoadBlock";
	/**
	 * Counts the bytes of this range written so far, including the bytes restored from the row
	 * when run starts. The task adds these values across all blocks to get overall progress.
	 */
	public long finished = 0;
	public long startPosition; // 当前线程负责下载的开始位置
	public long endPosition; // 当前线程负责下载的结束位置
	/**
	 * The read loop checks this on every pass, and pause, cancel and error set it from other
	 * threads. run only downloads when it equals STATUS_DOWN.
	 */
	public volatile int down_status = 0;
	public URL url; // 下载的地址
	public RandomAccessFile raf;// 文件操作
	public int repeatCount = 0; // 重复次数
	public Handler handler;
	public InputStream is;
	public HttpURLConnection connection;
	public volatile DataBlock dataBlock;
	public Context mContext;
	public ThreadInfoTable threadInfo = null;
	public String videoUrl;
	public String fileName;
	public String key;

	public DownLoadBlock(String key, String fileName, String url, long start,
			long end, Handler handler) {
		this.key = key;
		this.fileName = fileName;
		startPosition = start;
		endPosition = end;
		this.handler = handler;
		this.videoUrl = url;
	}

	/**
	 * Closes the file, disconnects, and closes the stream, ignoring IO errors. Only raf is reset
	 * to null.
	 */
	private void close() {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {

			}
		}
		if (connection != null) {
			connection.disconnect();
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {

			}
		}
		raf = null;

	}

	/**
	 * 删除当前线程信息
	 */
	public void delete() {

		// threadInfo is null before run and after an earlier delete, so in those cases the call
		// only logs.
		if (threadInfo != null) {

			threadInfo.delete();

			threadInfo = null;

		} else {

			ZkLogUtil.d(StringBuilderHelper.create(
					"downloadblockdeleteThreadInfo error !").append(videoUrl)
					.toString());
		}

	}

	/**
	 * 同步取得快的信息
	 */
	public DataBlock getDataBlock() {
		return dataBlock;
	}

	/**
	 * 获取当前状态块
	 */
	public int getDown_status() {
		return down_status;
	}

	public long getFinished() {

		return finished;
	}

	private void notifyNotification() {
		Message message = Message.obtain();
		message.obj = this;
		// The handler reads the block status from what and casts obj back to DownLoadBlock.
		message.what = down_status;
		handler.sendMessage(message);
	}

	@Override
	public void run() {
		// key is the block's index as a string, so each range of the url has its own row to resume
		// from.
		threadInfo = ThreadInfoTable.dao.findThreadInfo(key, videoUrl);
		if (threadInfo == null) {
			threadInfo = new ThreadInfoTable(videoUrl, startPosition,
					endPosition, 0, key);
			threadInfo.save();
		}

		if (down_status == DownloadTask.STATUS_DOWN) {
			try {
				url = new URL(threadInfo.getUrl());

				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5 * 1000);
				connection.setRequestMethod("GET");
				// Gives the resume point. For example, start 2000 with 500 bytes finished requests
				// bytes=2500-end, and the file is written from offset 2500.
				long start = threadInfo.getStart() + threadInfo.getFinish();

				Log.d(TAG, "run: start:" + start);
				Log.d(TAG, "run: end:" + threadInfo.getEnd());

				connection.setRequestProperty("Range", "bytes=" + start + "-"
						+ threadInfo.getEnd());
				connection.connect();

				ZkLogUtil.d("downconnection code is :"
						+ connection.getResponseCode());

				// 非206时按Location跳转地址重新请求
				if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					// A response other than 206 is retried once at the Location header, with the
					// same range.
					ZkLogUtil.d(">>>>>>>>>收到请求206");
					String location = connection.getHeaderField("Location");
					url = new URL(location);
					connection.disconnect();
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(5 * 1000);
					connection.setRequestMethod("GET");

					connection.setRequestProperty("Range", "bytes=" + start
							+ "-" + threadInfo.getEnd());
					connection.connect();
				}
				File f = new File(ZkGlobal.getInstance().path, fileName);
				raf = new RandomAccessFile(f, "rwd");
				// 重点 文件写入的开始位置
				raf.seek(start);
				ZkLogUtil.d("start---(start+finish)" + start + "  end:----"
						+ threadInfo.getEnd() + " code:"
						+ connection.getResponseCode());
				// 累加下载进度
				finished += threadInfo.getFinish();
				ZkLogUtil.d("getContentLength=="
						+ connection.getContentLength());
				// 准备下载 看返回值是不是有问题、
				if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {

					ZkLogUtil.d(">>>>>>>>>再次收到206");
					String location = connection.getHeaderField("Location");
					url = new URL(location);
					connection.disconnect();
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(5 * 1000);
					connection.setRequestMethod("GET");

					connection.setRequestProperty("Range", "bytes=" + start
							+ "-" + threadInfo.getEnd());
					connection.connect();
				}
				is = connection.getInputStream();
				byte[] buf = new byte[2048];

				long speedDuration1 = 0;
				long speedDuration2 = 0;

				int len = 0;
				// Pause, cancel and error all leave the loop without sending a message. The row
				// keeps the last finish value written to it.
				while (down_status != DownloadTask.STATUS_PAUSE) {
					if (down_status == DownloadTask.STATUS_CANCEL) {
						ZkLogUtil.d("down_cancel: 下载块取消");
						break;
					} else if (down_status == DownloadTask.STATUS_ERROR) {

						break;
					}
					// End of stream means this range is done. The block that brings the shared
					// count to MAX_DOWN_NUM reports completion for the whole file, unless a block failed.
					if ((len = is.read(buf)) == -1) {
						ZkLogUtil.d("down_complete:gameID:" + videoUrl);

						// Saves the final count before this block is counted as done.
						threadInfo.setFinish(finished);
						ZkLogUtil.d("downID:" + threadInfo.getUrl());
						threadInfo.update();

						if (dataBlock.addCount() == DownloadTask.MAX_DOWN_NUM && dataBlock.isOver()) {
							throw new DownEvent("下载完成",
									DownloadTask.STATUS_COMPELE);
						}
						break;
					}

					// Each block has its own RandomAccessFile, so the write position advances per
					// block without affecting the others.
					raf.write(buf, 0, len);

					finished += len;

					if (threadInfo == null)
						break;
					// 每隔1秒更新数据库
					if (System.currentTimeMillis() - speedDuration1 > 1000) {
						speedDuration1 = System.currentTimeMillis();
						threadInfo.setFinish(finished);
						threadInfo.update();
					}
					// notification 进度需要
					if (System.currentTimeMillis() - speedDuration2 > 300) {
						speedDuration2 = System.currentTimeMillis();
						notifyNotification();
					}

				}

			} catch (DownEvent e) {
				// The status is set before notifying, so the message's what carries
				// STATUS_COMPELE.
				down_status = e.down_status;
				notifyNotification();
			} catch (Exception e) {

				e.printStackTrace();
				ZkLogUtil.d("down: downLoadBlock:-->下载 " + videoUrl + " =="
						+ ">>" + e.getMessage() + "线程id："
						+ Thread.currentThread().getId());
				// A cancelled block fails silently. The error is sent only by the first block that
				// fails, so the task hears it once, and the file is then never reported complete.
				if (down_status != DownloadTask.STATUS_CANCEL) {
					down_status = DownloadTask.STATUS_ERROR;
					if (dataBlock.fail()) {
						ZkLogUtil.d("down:通知下载" + videoUrl + "错误,线程id:"
								+ Thread.currentThread().getId());
						notifyNotification();
					}
				}

			} finally {
				// Runs on every exit from the download path, including pause, cancel and
				// completion.
				close();
			}

		} else {
			ZkLogUtil.d("downdown load error ,the down status is not down !");
		}
	}

	/** 块的状态 */
	public void setDown_status(int down_status) {
		this.down_status = down_status;
	}

	/** 同步块的进度 设置和获取 */
	public void setFinished(long in) {

		finished = in;
	}

	public void setDataBlock(DataBlock dataBlock) {
		this.dataBlock = dataBlock;
	}

}
