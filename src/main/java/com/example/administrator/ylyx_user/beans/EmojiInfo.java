/*
 * Pairs a source name with a display name; both are fixed by the constructor, and the class has no
 * setters for either.
 */
package com.example.administrator.ylyx_user.beans;

public class EmojiInfo {

	private String srcName ;
	
	private String displayName ;
	
	public EmojiInfo(String src , String display){
		this.srcName = src;
		this.displayName = display;
		
	}
	
	public String getDisplayName(){
		return this.displayName ;
	}
	
	public String getSrcName(){
		return this.srcName ;
	}
	
}
