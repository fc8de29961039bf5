/*
 * Launches the gallery picker or the camera and resolves the chosen image to a file path in
 * onActivityResult, dispatching by request code. Depending on the cropImage flag, the result
 * either goes to the cropImage hook or is decoded within the 256 by 256 bounds and passed to
 * cropPhotoSuccess. A crop step reports back through REQUEST_CROP with the path in an intent
 * extra. The path and flag are kept in saved state, so a camera result still finds them after the
 * activity is recreated.
 */
package com.ralrorix.tianqi.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralrorix.android.widgets.image.BitmapUtils;
import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.utils.StringUtils;
import com.ralrorix.tianqi.utils.Utils;

import java.io.File;

/**
 * 
 * BaseSelectPhotoActivity
 *
 */
public abstract class BaseSelectPhotoActivity extends BaseActivity {
	
    private static final String TAG = BaseSelectPhotoActivity.class.getSimpleName();

	public static final int REQUEST_CAMERA = 100;
	public static final int REQUEST_ALBUM = 101;
	public static final int REQUEST_CROP = 103;
	
	public static final int IMAGE_WIDTH = 256;
	public static final int IMAGE_HEIGHT = 256;
	
	private Bitmap photoBitmap;
	
	/**
	 * Set by each showAlbum or photograph call and read when the result arrives. It defaults to
	 * true, both on first creation and when restored.
	 */
	private boolean cropImage = true;
	
	private String imageFilePath;

	/**
	 * 
	 * 选择相册
	 * 
	 */
	protected final void showAlbum() {
		showAlbum(true);
	}

	/**
	 * 
	 * 选择相册
	 * 
	 */
	protected final void showAlbum(boolean cropImage) {
		this.cropImage = cropImage;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * 
	 * 相机拍摄
	 * 
	 */
	protected final void photograph() {
		photograph(true);
	}

	/**
	 * 
	 * 相机拍摄
	 * 
	 */
	protected final void photograph(boolean cropImage) {
		this.cropImage = cropImage;
		// The camera writes the full image to this file. The result is then read back from this
		// path rather than from the returned intent.
		this.imageFilePath = initCameraPath();
		LogUtils.d(TAG, "currentCameraPath = " + this.imageFilePath);
		File imageFile = new File(imageFilePath);
		Uri imageFileUri = Uri.fromFile(imageFile);
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		startActivityForResult(i, REQUEST_CAMERA);
	}
	
	protected String initCameraPath() {
		return Utils.getPictureFilePath();
	}

	/**
	 * 
	 * 保存照相图片
	 * 
	 */
	private void saveCameraPhoto() {
		// The previous bitmap is recycled before a new photo is handled.
		if(photoBitmap != null) {
			photoBitmap.recycle();
		}
		if(cropImage) {
			cropImage();
		} else {
			cropPhotoSuccess(imageFilePath, BitmapUtils.decodeFile(imageFilePath, IMAGE_WIDTH, IMAGE_HEIGHT));
		}
		
	}

	/**
	 * 
	 * 保存相册图片
	 * 
	 * @param data
	 */
	private void saveAlbumPhoto(Intent data) {
		Uri uri = data.getData();
		if (uri != null) {
			String scheme = uri.getScheme();
				try {
					// A file URI already holds the path. Other schemes are resolved through the
					// content resolver's DATA column.
					if(scheme.equals("file")){
						imageFilePath = uri.getPath();
					}else{
						ContentResolver resolver = getContentResolver();
						// The cursor is closed on every path, the empty one and a failed lookup too.
						try (Cursor cursor = resolver.query(uri, null, null,null, null)) {
							if (cursor != null && cursor.moveToFirst()) {
								int imageColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								imageFilePath = cursor.getString(imageColumnIndex);
							}else{
								// An empty query result ends the method without calling any
								// callback.
								return;
							}
						}
					}
						if(!StringUtils.isEmpty(imageFilePath)) {
							// photoBitmap is decoded with the decodeImage bounds, 128 by 98 by
							// default, which subclasses can change.
							photoBitmap = decodeImage(imageFilePath);
							if(cropImage) {
								cropImage();
							} else {
								cropPhotoSuccess(imageFilePath, BitmapUtils.decodeFile(imageFilePath, IMAGE_WIDTH, IMAGE_HEIGHT));
							}
						}
				} catch (Exception e) {
					LogUtils.e(TAG, e.toString(), e);
				}
		}
	}

	protected Bitmap decodeImage(String imageFilePath) {
		return BitmapUtils.decodeFile(imageFilePath, 128, 98);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, as are request codes not handled here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BaseSelectPhotoActivity.REQUEST_CAMERA:
				saveCameraPhoto();
				break;
			case BaseSelectPhotoActivity.REQUEST_ALBUM:
				saveAlbumPhoto(data);
				break;
			case BaseSelectPhotoActivity.REQUEST_CROP:
				saveCropBitmap(data);
				break;
			}
		}
	}

	/**
	 * 
	 * 截图
	 * 
	 */
	public void cropImage() {
	}

	/**
	 * 
	 * 保存截图后的图片
	 * 
	 */
	private void saveCropBitmap(Intent picdata) {
		if (picdata != null) {
			// The crop step is expected to return the path of its output under this extra key.
			imageFilePath = picdata.getStringExtra("dintent_key_path");
			cropPhotoSuccess(imageFilePath, BitmapUtils.decodeFile(imageFilePath, IMAGE_WIDTH, IMAGE_HEIGHT));
		}
	}

	/**
	 * 
	 * 保存照相图片成功
	 * 
	 */
	protected void saveCameraPhotoSuccess(String imageFilePath, Bitmap photoBitmap) {}

	/**
	 * 
	 * 保存图片成功
	 * 
	 */
	protected void saveAlbumPhotoSuccess(String imageFilePath, Bitmap photoBitmap) {}
	
	/**
	 * 
	 * 截图成功
	 */
	protected void cropPhotoSuccess(String imageFilePath, Bitmap photoBitmap) {}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The path and crop flag are saved so that a process restart during the camera or crop
		// step can still locate the file.
		outState.putString("ImageFilePath", "" + imageFilePath);
		outState.putBoolean("CropImage", cropImage);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A path that is already set is kept. Only an empty field is filled from saved state.
		if(StringUtils.isEmpty(imageFilePath) && savedInstanceState != null) {
			imageFilePath = savedInstanceState.getString("ImageFilePath");
		}
		if (savedInstanceState != null) {
			cropImage = savedInstanceState.getBoolean("CropImage", true);
		}
	}
}
