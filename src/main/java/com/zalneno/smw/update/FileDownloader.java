package com.zalneno.smw.update;

import android.content.Context;
import android.util.Log;

import com.zalneno.smw.serveragent.CTHttpBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载器
 * Downloads one URL into a file of a folder with HttpURLConnection. The constructor asks the
 * server for the file's size; download() then fetches it, in threadNum ranged parts at the same
 * time when the server accepts byte ranges, otherwise in one stream, and reports the bytes
 * received so far to a DownloadProgressListener (about every percent, and always at the end).
 */
public class FileDownloader {

	private static final String TAG = "FileDownloader";

	/** 默认文件名: UpdateUtil installs the update from this name in the save folder. */
	public static final String DEFAULT_FILE_NAME = "smw.apk";

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;
	private static final int BUFFER_SIZE = 8192;

	private URL mUrl;
	private File mSaveFile;
	private int mThreadNum;
	private int mFileSize;
	private boolean mAcceptRanges;

	private int mDownloadSize;
	private int mReportedSize;
	private DownloadProgressListener mListener;

	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum) throws IOException {
		this(context, downloadUrl, fileSaveDir, DEFAULT_FILE_NAME, threadNum);
	}

	/**
	 * Connects once to learn the size. Throws when the server does not answer 200 or gives no
	 * size.
	 */
	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, String fileName,
			int threadNum) throws IOException {
		mUrl = new URL(CTHttpBase.serverUrl(downloadUrl));
		// Zero or a negative count is treated as one stream.
		mThreadNum = Math.max(1, threadNum);
		if (!fileSaveDir.exists()) {
			fileSaveDir.mkdirs();
		}
		mSaveFile = new File(fileSaveDir, fileName);

		HttpURLConnection conn = openConnection();
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("Server response code " + code + " for " + downloadUrl);
			}
			mFileSize = conn.getContentLength();
			mAcceptRanges = "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
		} finally {
			conn.disconnect();
		}
		// getContentLength() gives -1 when the server sends no length.
		if (mFileSize <= 0) {
			throw new IOException("Unknown file size of " + downloadUrl);
		}
		Log.i(TAG, "file size " + mFileSize + " of " + downloadUrl);
	}

	public int getFileSize() {
		return mFileSize;
	}

	public File getSaveFile() {
		return mSaveFile;
	}

	/**
	 * Downloads the whole file and returns its size. On failure the partial file is deleted and
	 * the error is thrown.
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		mListener = listener;
		mDownloadSize = 0;
		mReportedSize = 0;
		boolean done = false;
		try {
			RandomAccessFile file = new RandomAccessFile(mSaveFile, "rw");
			// The file is sized to the full length first, so each part can seek to its own offset
			// and write without waiting for the parts before it.
			file.setLength(mFileSize);
			file.close();

			if (mThreadNum > 1 && mAcceptRanges) {
				// Ceiling division, so the parts cover every byte. For example, 1000 bytes in 3
				// threads gives a block of 334 and the parts 0-333, 334-667 and 668-999.
				int block = (mFileSize + mThreadNum - 1) / mThreadNum;
				DownloadThread[] threads = new DownloadThread[mThreadNum];
				for (int i = 0; i < mThreadNum; i++) {
					int start = i * block;
					int end = Math.min(mFileSize, start + block) - 1;
					// With more threads than bytes, the trailing parts are empty and get no
					// thread. For example, 2 bytes in 3 threads gives start 2 and end 1 for the
					// last part. Their slots stay null, which is why the join loop checks for
					// null.
					if (start <= end) {
						threads[i] = new DownloadThread(start, end);
						threads[i].start();
					}
				}
				for (DownloadThread thread : threads) {
					if (thread != null) {
						thread.join();
						if (thread.error != null) {
							throw thread.error;
						}
					}
				}
			} else {
				downloadRange(0, mFileSize - 1, false);
			}

			// A stream that ends early leaves the read loop without an error, so a short file is
			// caught only here.
			if (mDownloadSize != mFileSize) {
				throw new IOException("Download incomplete: " + mDownloadSize + " of " + mFileSize);
			}
			done = true;
		} finally {
			if (!done) {
				mSaveFile.delete();
			}
		}
		return mDownloadSize;
	}

	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("GET");
		// 不压缩，Content-Length 才是文件大小
		conn.setRequestProperty("Accept-Encoding", "identity");
		return conn;
	}

	/**
	 * Writes bytes start..end (inclusive) of the file; ranged asks the server for just those.
	 */
	private void downloadRange(int start, int end, boolean ranged) throws IOException {
		HttpURLConnection conn = openConnection();
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			if (ranged) {
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			}
			int code = conn.getResponseCode();
			// A ranged request must answer 206. A 200 would mean the server ignored Range and is
			// sending the whole file, which would then be written from this part's offset.
			int expected = ranged ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK;
			if (code != expected) {
				throw new IOException("Server response code " + code + " for bytes " + start + "-" + end);
			}
			in = conn.getInputStream();
			out = new RandomAccessFile(mSaveFile, "rw");
			out.seek(start);

			byte[] buffer = new byte[BUFFER_SIZE];
			int remaining = end - start + 1;
			int len;
			// Reading at most the remaining count keeps a part from writing past its end, even if
			// the server sends more.
			while (remaining > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
				out.write(buffer, 0, len);
				remaining -= len;
				append(len);
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.w(TAG, "close input failed: " + e);
				}
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
		}
	}

	/**
	 * Synchronized because every part thread adds to the same count. Progress is reported each
	 * time fileSize / 100 more bytes arrive: for 5,000,000 bytes, every 50,000. Below 100 bytes
	 * that step is 0, so every chunk is reported.
	 */
	private synchronized void append(int len) {
		mDownloadSize += len;
		if (mListener != null
				&& (mDownloadSize == mFileSize || mDownloadSize - mReportedSize >= mFileSize / 100)) {
			mReportedSize = mDownloadSize;
			mListener.onDownloadSize(mDownloadSize);
		}
	}

	/**
	 * Downloads one ranged part; keeps its error for download() to throw.
	 */
	private class DownloadThread extends Thread {
		private final int start;
		private final int end;
		private Exception error;

		DownloadThread(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			try {
				downloadRange(start, end, true);
			} catch (Exception e) {
				error = e;
			}
		}
	}
}
