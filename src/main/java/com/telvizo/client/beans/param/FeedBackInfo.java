/*
 * Wraps a single feedback string; the no-argument constructor leaves it null.
 */
package com.telvizo.client.beans.param;

/**
 * 提交反馈信息
 */
public class FeedBackInfo {
    public String feedback;
    
    public FeedBackInfo(){
    	
    }
    
    public FeedBackInfo(String feedback){
    	this.feedback = feedback;
    }
}
