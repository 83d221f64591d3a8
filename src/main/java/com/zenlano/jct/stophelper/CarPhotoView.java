/*
 * setSPKEY picks the preference key, and init reads the stored path and shows or hides the image.
 * camerPickphoto and clearPhoto both write under that key and call init again, so the view matches
 * what is stored.
 */
package com.zenlano.jct.stophelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.ImageTools;
import com.zenlano.jct.utils.SharepreferenceFile;

/**
 * 停车照片: shows the car photo kept under its own preference key (setSPKEY), so each car park keeps
 * its own photo. A new photo replaces the kept one; clearPhoto forgets it.
 */
public class CarPhotoView extends FrameLayout {

	private String spKey;
	private ImageView cell_photo;

	public CarPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.v2_car_photo_view, this);
		cell_photo = (ImageView) findViewById(R.id.cell_photo);
	}

	/**
	 * Must be called before init or any save, because all of them use spKey.
	 */
	public void setSPKEY(String key) {
		this.spKey = key;
	}

	/** 显示保存的照片 */
	public void init() {
		String path = SharepreferenceFile.readCarPhoto(spKey);
		if (TextUtils.isEmpty(path)) {
			// Clearing the drawable drops the old bitmap from the view before the view is hidden.
			cell_photo.setImageDrawable(null);
			cell_photo.setVisibility(View.GONE);
		} else {
			// Converts 200 density-independent pixels to pixels and uses the result as both
			// bounds. At density 2.0 this gives 400.
			int size = (int) (ImageTools.getDensity() * 200);
			cell_photo.setImageBitmap(ImageTools.bitmapFromPath(path, size, size));
			cell_photo.setVisibility(View.VISIBLE);
		}
	}

	/** 拍到的照片代替原来的 */
	public void camerPickphoto(String imageUri, int index) {
		SharepreferenceFile.saveCarPhoto(spKey, imageUri);
		init();
	}

	public void clearPhoto() {
		// An empty path sends init into its hiding branch.
		SharepreferenceFile.saveCarPhoto(spKey, "");
		init();
	}
}
