/*
 * Wraps an OkHttp response body so that reading it reports the running byte count for localPath to
 * a ProgressListener. The content type and length come from the wrapped body unchanged.
 */
package cn.com.quarinix.agrinews.zlibrary.downloader;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装响应体，读取时向 ProgressListener 报告进度。
 * downloadSize 等于 totalSize 只在读到流末尾时报告一次（此时数据已全部交给读取方），
 * 中间进度的 totalSize 为 contentLength（未知时为 -1）。
 */
public class ProgressResponseBody extends ResponseBody {

	private final String localPath;
	private final ResponseBody responseBody;
	private final ProgressListener listener;
	private BufferedSource bufferedSource;

	public ProgressResponseBody(String localPath, ResponseBody responseBody, ProgressListener listener) {
		this.localPath = localPath;
		this.responseBody = responseBody;
		this.listener = listener;
	}

	@Override
	public MediaType contentType() {
		return responseBody.contentType();
	}

	@Override
	public long contentLength() {
		return responseBody.contentLength();
	}

	@Override
	public BufferedSource source() {
		// The buffered source is built once and then reused, so every caller reads through one
		// counter that lasts as long as this body.
		if (bufferedSource == null) {
			bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
				long totalBytesRead = 0L;

				@Override
				public long read(Buffer sink, long byteCount) throws IOException {
					long bytesRead = super.read(sink, byteCount);
					if (listener != null) {
						// At end of stream the running total is sent as both the downloaded size
						// and the total, for example 5000 and 5000, which marks completion even
						// when contentLength is -1.
						if (bytesRead == -1) {
							listener.update(localPath, totalBytesRead, totalBytesRead);
						} else {
							totalBytesRead += bytesRead;
							// A chunk that brings the total to exactly contentLength is not
							// reported here, so completion is reported only by the end-of-stream
							// branch.
							if (totalBytesRead != contentLength()) {
								listener.update(localPath, totalBytesRead, contentLength());
							}
						}
					}
					return bytesRead;
				}
			});
		}
		return bufferedSource;
	}
}
