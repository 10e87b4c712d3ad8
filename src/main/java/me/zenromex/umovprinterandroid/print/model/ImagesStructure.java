package me.zenromex.umovprinterandroid.print.model;

import android.graphics.Bitmap;

/**
 * A photo to print: its description, its bitmap and the path of its file.
 */
public class ImagesStructure {
	private String description;
	private Bitmap photo;
	private String pathPhoto;

	public ImagesStructure(String description, Bitmap photo, String pathPhoto) {
		this.description = description;
		this.photo = photo;
		this.pathPhoto = pathPhoto;
	}

	public String getDescription() {
		return description;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public String getPathPhoto() {
		return pathPhoto;
	}
}
