package com.zalbevo.video;

public interface DownloadListener<T> {

	public void onProgress(final T obj, int progress);
	
	public void onError(final T obj);

	public void onComplete(final T obj);
	
	public void onCancelled(final T obj);
}
