/*
 * Keeps a concurrency session alive by pinging a server every ten seconds until stopped, and
 * signals a disconnect when the server asks for one. cpingPeriodic starts a plain thread whose
 * loop launches one CPingAsyncTask per cycle, and each task sends a GET carrying the
 * configuration's codes and the session id. The volatile stop flag is read by both the loop and
 * the tasks, so stop() ends the loop and skips any request not yet begun. A reply of 1 marks
 * HttpManager as disconnected and then notifies the configured callback.
 */
package com.npaw.plugin.concurrency;

import android.os.AsyncTask;

import com.npaw.plugin.http.HttpManager;
import com.npaw.plugin.utils.JsonHelper;
import com.npaw.plugin.utils.YouboraLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class YouboraConcurrencyController {

    private final long period = 10000; //10 seconds
    private YouboraConcurrencyConfiguration conf;
    private long sessionId;
    private volatile boolean stop = false;
    private long tLast;

    /**
     * The session id is drawn once here, so every ping from this controller reports the same id.
     */
    public YouboraConcurrencyController(YouboraConcurrencyConfiguration conf) {
        super();
        this.conf = conf;
        //Random session id
        this.sessionId = JsonHelper.rndAvoidCache();
    }
    
    public void cpingPeriodic(){
        new Thread(cPingProcess).start();
    }
    
    private void cping(){
    	new CPingAsyncTask().execute((Void) null);    
        
    }
    
    private Runnable cPingProcess = new Runnable(){
		@Override
	    public void run(){
	        YouboraLog.d("Start cping");
	        // Any exception, including an interrupt during sleep, is caught and the loop carries
	        // on; only the stop flag ends it, and since it is read once per cycle, stopping can
	        // lag by up to one period.
	        while(!stop){
	        	try {
					cping();
					Thread.sleep(period);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	        
	        YouboraLog.d("End cping");
	    }
	};
      
    public void stop(){
        this.stop = true;
    }
        
    class CPingAsyncTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Each task is a new instance, so the query string is appended to this base URL once per
		 * ping.
		 */
		private String cpinguri = "http://pc.analytics.example/cping"; 
        
       @Override
       protected Boolean doInBackground(Void... params) {
    	// Starts true, so a stopped controller, a failed request or an empty reply never triggers
    	// a disconnect.
    	Boolean response = true;
    	
    	if(!stop){
    		 HttpClient httpclient = new DefaultHttpClient();
             httpclient.getParams().setParameter("http.useragent","Android");
             List<NameValuePair> nvps = new ArrayList<NameValuePair>();
             nvps.add(new BasicNameValuePair("concurrencyCode", conf.getConcurrencyCode()));
             nvps.add(new BasicNameValuePair("concurrencyMaxCount", Integer.toString(conf.getcMaxCount())));
             nvps.add(new BasicNameValuePair("concurrencySessionId", Long.toString(sessionId)));
             nvps.add(new BasicNameValuePair("accountCode", conf.getSystemCode()));
             cpinguri = cpinguri + "?" + URLEncodedUtils.format(nvps, "utf-8");
             YouboraLog.i("Concurrency =>  " + cpinguri);
             HttpGet cping = new HttpGet(cpinguri);
             try {
                 // Execute the Request
                 HttpResponse httpResponse = httpclient.execute(cping);
                 
                 BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

                 String resultRead = br.readLine();
                 YouboraLog.i("Concurrency <= CPing " + resultRead);
                 br.close();
                 tLast = System.currentTimeMillis();
                 // "1" means disconnect, anything else keeps the session
                 response = resultRead != null && resultRead.equals("0")?true:resultRead!=null&&resultRead.equals("1")?false:true;
                 
             } catch (ClientProtocolException e) {
                 e.printStackTrace();
             } catch (IOException e) {
                 e.printStackTrace();
             } finally {
            	 // A new client is made for each ping, and its connections are shut down here
            	 // whether or not the request succeeded.
            	 httpclient.getConnectionManager().shutdown();
             }
    	}
        return response;
       }
    
       @Override
       protected void onPostExecute(Boolean success) {
           // Runs on the main thread after a first reply line of 1; the disconnect flag is set
           // before the optional callback fires.
           if(!success){
        	   HttpManager.getInstance().setDisconnect(true);
        	   if(conf.getCallback()!=null){
        		   conf.getCallback().concurrencyDisconnect();
        	   }
           }
       }
    }
	      
}
