/*
 * Downloads a file over HTTP in parallel byte ranges into a local file that is sized up front.
 * download() reads the length and sizes the file, then starts one thread per block, each running
 * downloadPart. It joins all the threads and posts completion only if no part recorded an
 * exception. The parts share the done counter under the instance lock.
 */
package com.example.zx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in threadCount ranged parts into dirPath/fileName. Progress goes to the
 * handler as what=3 (arg1 bytes done, arg2 file size); the end as what=0 with "url" and
 * "filePath" in its data.
 */
public class MultipartThreadDownloador {

	private final String url;
	private final String dirPath;
	private final String fileName;
	private final int threadCount;
	private final Handler handler;
	/**
	 * Bytes written so far across all parts; it only changes inside synchronized(this).
	 */
	private int done;

	public MultipartThreadDownloador(String url, String dirPath,
			String fileName, int threadCount, Handler handler) {
		this.url = url;
		this.dirPath = dirPath;
		this.fileName = fileName;
		this.threadCount = threadCount;
		this.handler = handler;
	}

	/**
	 * Blocks until every part is written; call it off the main thread.
	 */
	public void download() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// This is -1 when the server sends no length, and the next check turns that into an
		// IOException.
		final int fileSize = conn.getContentLength();
		conn.disconnect();
		if (fileSize <= 0) {
			throw new IOException("no length for " + url);
		}
		File dir = new File(dirPath);
		dir.mkdirs();
		final File file = new File(dir, fileName);
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		// Sizing the file first lets each part seek to its own offset and write without waiting on
		// the others.
		raf.setLength(fileSize);
		raf.close();

		// Ceiling division, so the blocks cover every byte: a 10-byte file in 3 threads gives
		// blocks of 4, which are ranges 0-3, 4-7 and 8-9.
		final int block = (fileSize + threadCount - 1) / threadCount;
		// One slot shared by every thread, so a later failure overwrites an earlier one.
		final Exception[] failure = new Exception[1];
		Thread[] parts = new Thread[threadCount];
		for (int i = 0; i < threadCount; i++) {
			final int start = i * block;
			final int end = Math.min(fileSize, start + block) - 1;
			parts[i] = new Thread() {
				@Override
				public void run() {
					try {
						downloadPart(file, start, end, fileSize);
					} catch (Exception e) {
						failure[0] = e;
					}
				}
			};
			parts[i].start();
		}
		for (Thread part : parts) {
			part.join();
		}
		if (failure[0] != null) {
			throw failure[0];
		}
		Message msg = handler.obtainMessage(0);
		Bundle data = new Bundle();
		data.putString("url", url);
		data.putString("filePath", file.getAbsolutePath());
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private void downloadPart(File file, int start, int end, int fileSize)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		// The part at offset 0 accepts a full 200 reply, because the loop stops after its own
		// bytes. Any later part needs 206, or it would write the file's start at its own offset.
		if (start > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			throw new IOException("ranges not served for " + url);
		}
		InputStream in = conn.getInputStream();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.seek(start);
		byte[] buffer = new byte[8192];
		int left = end - start + 1;
		int read;
		try {
			// Reads at most the bytes this range still owes, so a longer reply never spills into
			// the next part.
			while (left > 0 && (read = in.read(buffer, 0, Math.min(buffer.length, left))) > 0) {
				raf.write(buffer, 0, read);
				left -= read;
				synchronized (this) {
					done += read;
					handler.obtainMessage(3, done, fileSize).sendToTarget();
				}
			}
		} finally {
			raf.close();
			in.close();
			conn.disconnect();
		}
	}
}
