/*
 * Holds one album: its name, image count, selection flag and list of images.
 */
package com.velvavio.lanremex.app.community.model;

import java.util.List;

/**
 * 专辑
 *
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public boolean selected = false;
	public List<ImageItem> imageList;
}
