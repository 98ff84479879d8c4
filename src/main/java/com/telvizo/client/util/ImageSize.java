/*
 * Image size variants; each constant carries the lowercase name that toString returns, which
 * ImageMemoryCache matches against a key's suffix.
 */
package com.telvizo.client.util;

/**
 * 图片尺寸，toString() 即服务器的尺寸路径和缓存键。
 */
public enum ImageSize {
	Avatar("avatar"), S40x40("40x40"), S200x200("200x200"), S320x210("320x210"), S800x600("800x600"),
	PostSingle("postsingle"), PostMult("postmult"), Thumbs("thumbs"), Orig("orig");

	private final String mValue;

	ImageSize(String value) {
		mValue = value;
	}

	@Override
	public String toString() {
		return mValue;
	}
}
