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

  VideoApkDownloader(VideoListCallback owner, VideoAdInfo response)
  {
    this.owner = owner;
    this.response = response;
  }

  public final void run()
  {
	    // The first exception ends the loop, and later items are skipped.
	    try {
	    	 for (int i = 0; i < response.getCampaigns().size(); ++i)
	          {
	           String iconName = response.getCampaigns().get(i).getIconUrl().substring(response.getCampaigns().get(i).getIconUrl().lastIndexOf("/") + 1);
	           String apkDir = FileUtils.getVideoDir(owner.context, "video_apk_download");
	           String iconUrl = response.getCampaigns().get(i).getIconUrl();
	           FileDownloader.downloadIfAbsent(iconUrl, apkDir, iconName);
	         }
	      } catch (Exception e) {
			 return;
		    }
	  }
}
