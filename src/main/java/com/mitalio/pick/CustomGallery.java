/*
 * Mutable record for one gallery image: file path, selection flag, status, index and id.
 */
package com.mitalio.pick;

public class CustomGallery {
	public String sdcardPath;
	public boolean isSeleted = false;
	public int status = 0;
	public int index = 0;
	public String id;
}
