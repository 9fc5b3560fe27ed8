/*
 * Mutable holder of share inputs that the app fills through setters and a platform helper reads.
 * Nothing is validated here, so unset fields stay null or 0. Checks happen in the helper's
 * checkShareParams before anything is sent.
 */
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

/**
 * 分享参数
 */
public class ShareParams {
	/**
	 * Picks which of the other fields are used for the message; this class does not check the
	 * value.
	 */
	private int shareType;
	private String text;
	private String title;
	/**
	 * Three alternative image sources: a local path, a remote URL, or an in-memory Bitmap held in
	 * imageData.
	 */
	private String imagePath;
	private String imageUrl;
	private Bitmap imageData;
	private String musicUrl;
	private String url;
	private String filePath;
	private String extInfo;
	private int scence;

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Bitmap getImageData() {
		return imageData;
	}

	public void setImageData(Bitmap imageData) {
		this.imageData = imageData;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public int getScence() {
		return scence;
	}

	public void setScence(int scence) {
		this.scence = scence;
	}
}
