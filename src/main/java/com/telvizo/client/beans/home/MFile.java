/*
 * Extends java.io.File with constructors that pass straight through to File, an extension helper,
 * and an extra fileID string that file operations never touch.
 */
package com.telvizo.client.beans.home;

import java.io.File;
import java.net.URI;

/**
 * 
 * @功能:文件扩展类
 */
public class MFile extends File {

	public static final String dotter = ".";

	public MFile(File dir, String name) {
		super(dir, name);
	}

	public MFile(String path) {
		super(path);
	}

	public MFile(String dirPath, String name) {
		super(dirPath, name);
	}

	public MFile(URI uri) {
		super(uri);
	}

	/**
	 * Copies only the path of the given file, so a fileID set on an MFile argument is not carried
	 * over.
	 */
	public MFile(File file) {
		this(file.getPath());
	}

	public String getExtension() {
		String path = this.getPath();
		return getExtension(path);
	}

	/**
	* @功能: 获取扩展名
	 */
	public static String getExtension(String path) {
		// Takes the text after the last dot anywhere in the path: "a/b.txt" gives "txt", "a/b"
		// gives "", a trailing dot gives "", and "a.d/b" gives "d/b" because the dot sits in a
		// directory name.
		int dotterIndex = path.lastIndexOf(dotter);
		return dotterIndex < 0 ? "" : path.substring(dotterIndex + 1,
				path.length());
	}
	
	private String fileID;
	
	public void setFileID(String mFileID){
		this.fileID=mFileID;
		}
		
	public String getFileID(){
		return fileID;		
	}
}
