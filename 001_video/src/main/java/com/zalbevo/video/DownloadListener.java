/*
 * Receives download progress and the final outcome, each with the downloader's tag.
 */
package com.zalbevo.video;

public interface DownloadListener<T> {

	public void onProgress(final T data, int progress);
	
	public void onError(final T data);

	public void onComplete(final T data);
	
	public void onCancelled(final T data);
}
