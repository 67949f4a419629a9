/*
 * Sends a GET to each URL in turn on the thread that runs it. Spaces are encoded as %20, redirects
 * are followed, both timeouts are ten seconds, and the scene goes in the DJ-SENCE header when it
 * is not blank. Responses of 400 or above and network errors become a VideoCommon exception, which
 * the outer catch swallows before moving on to the next URL.
 */
package com.zalbevo.video;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

final class UrlPinger
  implements Runnable
{
  final List<String> urls;
  final String scene;

  UrlPinger(List<String> urls, String scene)
  {
    this.urls = urls;
    this.scene = scene;
  }

  public final void run()
  {
	  Iterator<String> iterator = urls.iterator();
	    while (true)
	    {
	      if (!iterator.hasNext())
	        return;
	      String url = iterator.next();
	      try
	      {
	        HttpURLConnection connection = null;
	        try
	        {
	          String target = url.replaceAll(" ", "%20");
	          connection = (HttpURLConnection) new URL(target).openConnection();
	          connection.setRequestMethod("GET");
	          connection.setInstanceFollowRedirects(true);
	          connection.setConnectTimeout(10000);
	          connection.setReadTimeout(10000);
	          if (VideoHelper.isNonBlank(scene))
	            connection.addRequestProperty("DJ-SENCE", scene);
	          int responseCode = connection.getResponseCode();
	          if (responseCode >= 400)
	            throw new VideoCommon(responseCode, "服务器内部异常");
	        }
	        catch (Exception e)
	        {
	          // This also catches the exception for a response of 400 or above thrown just above,
	          // so every failure ends as code -1.
	          throw new VideoCommon(-1, "网络异常");
	        }
	        finally
	        {
	          if (connection != null)
	            connection.disconnect();
	        }
	      }
	      catch (Exception ignored)
	      {
	      }
	    }
  }
}
