/*
 * Holds one house-ad entry from the ad config: its id, name, image file name, version and url. All
 * are set once in the constructor, and only the image name, version and url have getters.
 */
package org.cocos2dx.cpp;

/** One entry of the ad config's adsInfo. */
public class AdsInfo {
	private int adsId;
	private String name;
	private String imgName;
	private int ver;
	private String url;

	public AdsInfo(int adsId, String name, String imgName, int ver, String url) {
		this.adsId = adsId;
		this.name = name;
		this.imgName = imgName;
		this.ver = ver;
		this.url = url;
	}

	public String getImgName() {
		return imgName;
	}

	public int getVer() {
		return ver;
	}

	public String getUrl() {
		return url;
	}
}
