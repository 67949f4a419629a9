package com.zalbevo.video;

/**
 * Saves each item's icon file under "video_apk_download", named by the text after the last "/",
 * e.g. "a/b/c.apk" gives "c.apk".
 */
final class VideoApkDownloader
  implements Runnable
{
  final VideoAdInfo response;
  final VideoListCallback owner;

  VideoApkDownloader(VideoListCallback paramVideoListCallback, VideoAdInfo paramVideoAdInfo)
  {
    this.owner = paramVideoListCallback;
    this.response = paramVideoAdInfo;
  }

  public final void run()
  {
	    // The first exception ends the loop, and later items are skipped.
	    try {
	    	 for (int i = 0; i < response.getCampaigns().size(); ++i)
	          {
	           String str3 = response.getCampaigns().get(i).getIconUrl().substring(response.getCampaigns().get(i).getIconUrl().lastIndexOf("/") + 1);
	           String str2 = FileUtils.getVideoDir(owner.context, "video_apk_download");
	           String str1 = response.getCampaigns().get(i).getIconUrl();
	           FileDownloader2.downloadIfAbsent(str1, str2, str3);
	         }
	      } catch (Exception e) {
			 return;
		    }
	  }
}
