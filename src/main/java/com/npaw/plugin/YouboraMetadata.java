package com.npaw.plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;
import java.util.Map;

/**Metadata that you can send to Youbora*/
public class YouboraMetadata {


    /**The resource URI*/
    private String resource;

    /**
     * Playhead seek detection flag (false by default)
     */
    private boolean playHeadSeekDetection = false;
    
    /**
     * True if the video is LIVE, false if VOD
     */
    private boolean live;
    
    /**
     * STREAMING PROTOCOL: <code>HLS, DASH, SMOOTH</code> or <code>RTMP</code>
     */
    private String streamerType;
    
    /**Arbitrary custom properties*/
    private Map<String,Object> properties;
    /**
     * Arbitrary Media metadata
     */
    private Map<String,String> mediaMetadata;

    /**
     * Username, if you want to identify the current user
     */
    private String user;
    

    /**
     * Transaction code (optional)
     */
    private String transaction;
    
    /**
     * Hash title flag (by default true)
     */
    private boolean isHashTitle = true;
    
    /**
     * Secure mode flag (by default false)
     */
    private boolean secure = false;
    
	/**
	 * CDN Name: Akamai, Level3, Limelight, etc...
	 */
	private String cdn;

	/**
	 * ISP Name
	 */
	private String isp; 

    private MediaMetadataRetriever retriever;
    
    /**An application context*/
    private Context context;
    
    /** IP address */
    private String ip;
    
    /**
     * Custom information for the user ex1
     */
    private String param1 = ""; 
    
    /**
     * Custom information for the user ex2
     */
    private String param2 = "";
    
    /**
     * Custom information for the user ex3
     */
    private String param3 = "";
    
    /**
     * Custom information for the user ex4
     */
    private String param4 = "";
    
    /**
     * Custom information for the user ex5
     */
    private String param5 = "";
    
    /**
     * Custom information for the user ex6
     */
    private String param6 = "";
    
    /**
     * Custom information for the user ex7
     */
    private String param7 = "";
    
    /**
     * Custom information for the user ex8
     */
    private String param8 = "";
    
    /**
     * Custom information for the user ex9
     */
    private String param9 = "";
    
    /**
     * Custom information for the user ex10
     */
    private String param10 = "";

    private String player = "";
    private String resourceError;
    public YouboraMetadata(){
    }
    
    /**
     * Metadata Constructor
     * @param resource The resource URI to play
     */
    public YouboraMetadata(String resource){
    	this(resource,false);

    }
    /**
     * Metadata contructor
     * @param resource The resource URI
     * @param live True if the video is LIVE, false if VOD
     */
    public YouboraMetadata(String resource,boolean live){
    	this(resource, live,null);
    }
    
    
    /**
     * Metadata contructor
     * @param resource The resource URI
     * @param live True if the video is LIVE, false if VOD
     * @param properties Be able to send custom properties on Youbora
     */
    public YouboraMetadata(String resource, boolean live,
			Map<String, Object> properties) {
    	this(resource, live, properties,"","");
    }
    
    /**
     * Metadata contructor
     * @param resource The resource URI
     * @param live True if the video is LIVE, false if VOD
     * @param properties Be able to send custom properties on Youbora
     * @param user Username
     * @param transaction Transaction Code
     */
    public YouboraMetadata(String resource, boolean live,
			Map<String, Object> properties, String user, String transaction) {

		if (resource == null)
			setResource("");
		else
			setResource(resource);
		setLive(live);
		setUser(user);
		setTransaction(transaction);
		setProperties(properties);
	}

    


    public String getResource(){
        return resource;
    }



  
    /**
     * Sets the resource you want to play
     * @param resource The resource URI
     */
    public void setResource(String resource){
        this.resource=resource;
    }
    
    public void setBitrate(double bitrate){
        if(mediaMetadata==null){
            mediaMetadata = new HashMap<String,String>();
        }
    	mediaMetadata.put("key_bitrate", Double.toString(bitrate));
    	
    }

    public void setDuration(int duration){
    	if(mediaMetadata==null){
    		mediaMetadata = new HashMap<String,String>();
    	}
    	mediaMetadata.put("duration", Integer.toString(duration));

    }
    
    public boolean isLive(){
        return live;
    }



    public void setLive(boolean live){
        this.live=live;
    }

    /**
     * @return  HLS, DASH, SMOOTH or RTMP
     */
    public String getStreamerType() {
		return streamerType;
	}
 
    /**
     * @param streamerType HLS, DASH, SMOOTH or RTMP
     */
    public void setStreamerType(String streamerType) {
		this.streamerType = streamerType;
	}

    /**Sets the username*/
    public void setUser(String user) {
		this.user = user;
	}
    /**Returns the username*/
    public String getUser() {
		return user;
	}
    
    /**Sets a transaction code*/
    public void setTransaction(String transaction) {
		this.transaction = transaction;
	}
    /**Returns the transaction code*/
    public String getTransaction() {
		return transaction;
	}

    public Map<String, Object> getProperties() {
		return properties;
	}

    

    public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}
    
    public Map<String, String> getMediaMetadata() {
		return mediaMetadata;
	}
    
    public String getBitrate() {
    	return mediaMetadata!=null?mediaMetadata.get("key_bitrate"):"";
	}
    
    @Override
    public String toString(){
    	return "[resource="+resource+", live="+live+", streamerType="
			+streamerType+", properties="+properties
			+", mediaMetadata="+mediaMetadata+"]";
    }


	public String getParam1() {
		return param1;
	}

	public String getParam10() {
		return param10;
	}

	public String getParam2() {
		return param2;
	}

	public String getParam3() {
		return param3;
	}

	public String getParam4() {
		return param4;
	}

	public String getParam5() {
		return param5;
	}

	public String getParam6() {
		return param6;
	}

	public String getParam7() {
		return param7;
	}

	public String getParam8() {
		return param8;
	}

	public String getParam9() {
		return param9;
	}

	
	/**
	 * Sets custom information for the user
	 * @param param1 Custom information for the user
	 */
	public void setParam1(String param1) {
		this.param1 = param1;
	}

	/**
	 * Sets custom information for the user
	 * @param param10 Custom information for the user
	 */
	public void setParam10(String param10) {
		this.param10 = param10;
	}

	/**
	 * Sets custom information for the user
	 * @param param2 Custom information for the user
	 */
	public void setParam2(String param2) {
		this.param2 = param2;
	}

	/**
	 * Sets custom information for the user
	 * @param param3 Custom information for the user
	 */
	public void setParam3(String param3) {
		this.param3 = param3;
	}

	/**
	 * Sets custom information for the user
	 * @param param4 Custom information for the user
	 */
	public void setParam4(String param4) {
		this.param4 = param4;
	}

	/**
	 * Sets custom information for the user
	 * @param param5 Custom information for the user
	 */
	public void setParam5(String param5) {
		this.param5 = param5;
	}

	/**
	 * Sets custom information for the user
	 * @param param6 Custom information for the user
	 */
	public void setParam6(String param6) {
		this.param6 = param6;
	}

	/**
	 * Sets custom information for the user
	 * @param param7 Custom information for the user
	 */
	public void setParam7(String param7) {
		this.param7 = param7;
	}

	/**
	 * Sets custom information for the user
	 * @param param8 Custom information for the user
	 */
	public void setParam8(String param8) {
		this.param8 = param8;
	}

	/**
	 * Sets custom information for the user
	 * @param param9 Custom information for the user
	 */
	public void setParam9(String param9) {
		this.param9 = param9;
	}
	
	@TargetApi(10)
	public void stopRetriever(){
		if(retriever!=null){
			try { retriever.release(); } catch (java.io.IOException ignored) { } // throws since API 29
		}
	}

	public boolean isHashTitle() {
		return isHashTitle;
	}



	public String getCdn() {
		return cdn;
	}

	
	public Context getContext() {
		return context;
	}

	public String getIp() {
		return ip;
	}

	public String getIsp() {
		return isp;
	}

	public void setContext(Context context) {
		this.context = context;
	}
		

	public String getResourceError(){
		return resourceError;
	}
	public boolean isSecure() {
		return secure;
	}
	
	public void setSecure(boolean secure) {
		this.secure = secure;
	}
	
	public void setPlayer(String player) {
		this.player = player;
	}
	public String getPlayer() {
		return player;
	}
	
	/**Sets the playhead seek detection flag (<code>false</code> by default)*/
	public void setPlayHeadSeekDetection(boolean playHeadSeekDetection) {
		this.playHeadSeekDetection = playHeadSeekDetection;
	}
	public boolean isPlayHeadSeekDetection() {
		return playHeadSeekDetection;
	}
	
}
