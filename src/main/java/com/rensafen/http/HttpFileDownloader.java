/*
 * Downloads one URL to a local file on whichever thread runs it and reports back through a Handler
 * bound to the thread that built the object. run calls initHttpConnection, which opens a GET
 * connection and prepares the target file. On a 200 response it passes the open connection to
 * download through the shared conn field. download streams the body to disk and posts the byte
 * count so far as Message.what, while every failure posts what = -1 with user-facing text in obj.
 * handleMessage turns these messages into FileDownloaderListener calls, and stopDownLoad detaches
 * the listener and disconnects.
 */
package com.rensafen.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.rensafen.base.IApplication;
import com.rensafen.util.LogUtil;
import com.rensafen.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载工具类
 */
public class HttpFileDownloader implements Runnable {

	/** 请求超时 */
	private final int CONNECTTIME = 8 * 1000;
	/** 读取下载字节数 */
	private final int BYTESIZE = 1024;
	/** 下载进度 监听 **/
	private FileDownloaderListener mFileDownloaderListener;
	/** 文件大小 */
	private int fileSize;

	/** 文件保存路径 */
	private File saveFile;
	/** 下载 uri */
	private String downloadUrl;
	/** 文件保存 uri 路径 */
	private String saveFileUri;
	/** HTTP 连接 */
	private HttpURLConnection conn;
	/** 请求处理 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Runs on the constructing thread. A null listener, set by stopDownLoad, silently drops
		// pending messages; otherwise what = -1 carries an error, and any other what is a
		// downloaded byte count reported with the shared fileSize field.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mFileDownloaderListener == null) {
				return;
			}

			// obj is set only on error messages; progress messages posted with sendEmptyMessage
			// leave it null.
			String uil = (String) msg.obj;
			if (msg.what == -1) {
				mFileDownloaderListener.connectTimeout(uil);
			} else {
				mFileDownloaderListener.fileUpdata(msg.what, fileSize);
			}
		}

	};

	/**
	 * Blocks for the whole transfer, so running it on the Handler's own thread would hold that
	 * thread, and its listener callbacks, until the download ends.
	 */
	@Override
	public void run() {
		initHttpConnection(downloadUrl, saveFileUri);
	}

	/**
	 * 启动下载的时候创建 HTTP GET 请求
	 * 
	 * @param downloadUrl
	 *            文件下载uri
	 * @param saveFileUri
	 *            文件保存uri
	 */
	private void initHttpConnection(final String downloadUrl,
			final String saveFileUri) {
		try {
			URL url = new URL(downloadUrl);

			conn = (HttpURLConnection) url.openConnection();
			// CONNECTTIME (8000 ms) applies to establishing the connection.
			conn.setConnectTimeout(CONNECTTIME);
			conn.setRequestMethod("GET");
			conn.setRequestProperty(
					"Accept",
					"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, application/zip,*/*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", downloadUrl);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 连接成功
				// getContentLength returns -1 when the server sends no length; that value is not
				// 0, so it falls through to download, which then reports only once at the end.
				fileSize = conn.getContentLength();
				if (fileSize == 0) {// -1 为服务端没有给出文件大小, 不是空文件
					Message msg = new Message();
					msg.obj = "这是一个空文件！";
					msg.what = -1;
					handler.sendMessage(msg);
				} else {
					// An existing file at the path is deleted and recreated, and missing parent
					// directories are made, so download always writes into a fresh, empty file.
					saveFile = new File(saveFileUri);
					if (saveFile.isFile()) {
						saveFile.delete();
						saveFile.createNewFile();
					} else {
						File file = saveFile.getParentFile();
						if (!file.exists()) {
							file.mkdirs();
						}

						saveFile.createNewFile();
					}

					download();
				}
			} else {
				// Any status other than 200 is reported as a timeout; the message text depends on
				// whether getAPNType returns -1.
				LogUtil.log("请求超时！");
				conn.disconnect();

				Message msg = new Message();
				if (-1 == (NetworkUtil
						.getAPNType(IApplication.getIApplication()))) {// 当前没有网络
					msg.obj = "发现网络有问题，请检查你的网络";
				} else {
					msg.obj = "请求网络超时，请重新下载";
				}
				msg.what = -1;
				handler.sendMessage(msg);
			}
		} catch (MalformedURLException e) {
			// new URL throws before conn is assigned, so this branch leaves the connection alone.
			Message msg = new Message();
			if (-1 == (NetworkUtil
					.getAPNType(IApplication.getIApplication()))) {// 当前没有网络
				msg.obj = "发现网络有问题，请检查你的网络";
			} else {
				msg.obj = "请求连接有问题，请重新下载";
			}
			msg.what = -1;
			handler.sendMessage(msg);
			LogUtil.log("Uri 生成失败" + e.getMessage());
		} catch (IOException e) {
			conn.disconnect();
			// Covers failures in connecting, reading the status and creating the file, all
			// reported through the same what = -1 message.
			Message msg = new Message();
			if (-1 == (NetworkUtil
					.getAPNType(IApplication.getIApplication()))) {// 当前没有网络
				msg.obj = "发现网络有问题，请检查你的网络";
			} else {
				msg.obj = "请求连接失败，请重新下载";
			}
			msg.what = -1;
			handler.sendMessage(msg);
			LogUtil.log("Uri 连接失败" + e.getMessage());
		}
	}

	/**
	 * 文件下载
	 */
	private void download() {

		// download only works on the connection opened by initHttpConnection.
		if (conn == null) {
			return;
		}

		InputStream inStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(saveFile);
			inStream = conn.getInputStream();// 获取文件流
			byte[] buffer = new byte[BYTESIZE];
			int offset = 0;
			int downLength = 0;// 下载的文件总大小
			// read may return fewer than BYTESIZE bytes, so downLength adds the actual count. For
			// example, with fileSize 3000 and full reads, the progress messages carry 1024, 2048
			// and then 3000.
			while ((offset = inStream.read(buffer, 0, buffer.length)) != -1) {

				downLength += offset;

				fileOutputStream.write(buffer, 0, offset);

				// Progress is posted only when the total is known, and it travels in Message.what,
				// which is an int.
				if (fileSize > 0) {
					handler.sendEmptyMessage(downLength);
				}
			}
			// fileSize is set before the message is posted, so handleMessage reads the final
			// total. For example, an unknown length with 5000 bytes received gives no intermediate
			// updates and a single fileUpdata(5000, 5000).
			if (fileSize < 0) {// 没有文件大小时, 下载完以下载的总大小为准
				fileSize = downLength;
				handler.sendEmptyMessage(downLength);
			}
		} catch (IOException e) {
			saveFile.delete();// 没有下载完的文件不保留
			Message msg = new Message();
			if (-1 == (NetworkUtil
					.getAPNType(IApplication.getIApplication()))) {// 当前没有网络
				msg.obj = "发现网络有问题，请检查你的网络";
			} else {
				msg.obj = "请求连接失败，请重新下载";
			}
			msg.what = -1;
			handler.sendMessage(msg);
			LogUtil.log("Uri 文件流获取失败" + e.getMessage());
		} finally {
			// Runs on success and failure alike: it releases the connection, clears conn so a
			// repeated download call returns at once, and closes both streams; a failure to close
			// is only printed.
			try {
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}

				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
        
        /**
         * Clearing the listener makes handleMessage drop every later message, including the final
         * progress update or error. Disconnecting ends the transfer, and if a pending read then
         * fails, download's catch deletes the partial file.
         */
        public void stopDownLoad(){
            mFileDownloaderListener = null;// 取消的下载不再回报
            if(conn != null){
                conn.disconnect();
            }
        }

	/**
	 * Only stores the arguments; nothing starts until run. The Handler field is created with no
	 * Looper argument during construction, so the object must be built on a thread that has a
	 * Looper, and that thread receives all listener calls.
	 */
	public HttpFileDownloader(String downloadUrl, String saveFileUri,
			FileDownloaderListener mFileDownloaderListener) {
		super();
		this.downloadUrl = downloadUrl;
		this.saveFileUri = saveFileUri;
		this.mFileDownloaderListener = mFileDownloaderListener;
	}

	/**
	 * 下载文件的监听
	 */
	public interface FileDownloaderListener {

		/**
		 * 文件下载
		 * 
		 * @param downLength
		 *            已经下载的
		 * @param fileSize
		 *            文件总大小
		 * 
		 */
		public void fileUpdata(int downLength, int fileSize);

		/**
		 * 请求超时
		 * 
		 * @param errorMsg
		 *            返回错误信息提示
		 */
		public void connectTimeout(String errorMsg);

	}

}
