/*
 * Fetches the body of a URL on its own thread and passes the text, or a failure string starting
 * with "f:", to the callback when done. The caller builds it with a callback and a URL and then
 * starts it. The callback runs on this worker thread.
 */
package imageUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpThread extends Thread {
	
	String httpUrl;
	/**
	 * Stays null until run has finished.
	 */
	String result;
	CallBackable callback;
	
	public String gerResult(){
		return result;
	}
	
	public HttpThread(CallBackable callback,String url){
		this.httpUrl = url;
		this.callback = callback;
	}
	
	@Override
	public void run() {  
		
		URL url;
		try {
			url = new URL(httpUrl);
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) url.openConnection();
				// A read that stalls for more than 10 seconds throws IOException, which gives the
				// failure string.
				conn.setReadTimeout(10000);
				StringBuffer sb = new StringBuffer();

				// Read the body only on HTTP 200; otherwise report the response code
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					String inputLine;
					// readLine strips line endings, so the lines are joined with no separator.
					while ((inputLine = reader.readLine()) != null){
						sb.append(inputLine);
					}
					result = sb.toString();
					reader.close();
				} else {
					// For example, a 404 response gives the failure text with "404" appended.
					result = "f:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u053a\ufffd\ufffd\ufffd\ufffd\ufffd "+conn.getResponseCode();
				}
			} catch (IOException e) {
				System.out.println("IOException");
				result = "f:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u053a\ufffd\ufffd\ufffd\ufffd\ufffd";
			} finally {
				// conn is still null if openConnection threw.
				if (conn != null)
					conn.disconnect();
			}
		} catch (MalformedURLException e) {
			System.out.println("MalformedURLException");
			result = "f:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u053a\ufffd\ufffd\ufffd\ufffd\ufffd";
		}
		
		// Reached on every path, failures included.
		callback.callback(result);
	}
}
