/*
 * Groups four share URLs into one Serializable value so NewsItemInfo can parcel it with
 * writeSerializable. The no-argument constructor leaves all four null.
 */
package com.fenvobex.models;

import java.io.Serializable;

public class SocialNetworkItems implements Serializable{
	
	public String shareurl_gg;
	public String shareurl_fb;
    public String shareurl_tw;
    public String shareurl_vk;
    
    public SocialNetworkItems() {		
		
	}
    
    public SocialNetworkItems(
    		String shareurl_gg,
    		String shareurl_fb,
    		String shareurl_tw,
    		String shareurl_vk) {
    	this.shareurl_gg = shareurl_gg;
    	this.shareurl_fb = shareurl_fb;
    	this.shareurl_tw = shareurl_tw;
    	this.shareurl_vk = shareurl_vk;    	
	}
}
