/*
 * A dialog or a direct call records the requesting viewId and starts a camera or gallery activity
 * on the host Activity. onresult later turns the answer into a file path for the callback. The
 * camera writes to a file chosen up front in cameraPath, and a content image is copied into the
 * same directory. viewId and cameraPath stay in the instance between the start and the result, so
 * onresult must be called on the same object that started the request.
 */
package com.zenlano.jct.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照、从相册选图。结果在 Activity 的 onActivityResult 里交给 onresult，
 * 再以图片文件路径回调 CamerCallback.camerPickphoto(路径, 发起时的 viewId)
 */
public class CanmlTools {

	/**
	 * Both codes must differ from any other request codes the host activity handles, because
	 * onresult tells them apart by value alone.
	 */
	private static final int REQUEST_CAMERA = 1001;
	private static final int REQUEST_GALLERY = 1002;

	public static class AppConfig {
		// 图片临时目录，以 "/" 结尾；创建 CanmlTools 时设为应用缓存目录下的 image/
		public static String APPFILEPASS = "";
	}

	public interface CamerCallback {
		void camerPickphoto(String imageUri, int index);
	}

	private Context mContext;
	private CamerCallback callback;
	private int viewId;
	private String cameraPath;

	public CanmlTools(Context context, CamerCallback callback) {
		this.mContext = context;
		this.callback = callback;
		// The static path is overwritten by each new instance, which sets it to the cache
		// directory of its own context.
		AppConfig.APPFILEPASS = context.getCacheDir().getPath() + "/image/";
	}

	/**
	 * 选择拍照或相册。type：0 普通照片，2 头像，两者处理相同
	 */
	public void showCanmel(final int viewId, final int type) {
		new AlertDialog.Builder(mContext)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped item, and 0 is the first entry, the
						// camera.
						if (which == 0) {
							showCanmelNodialog(viewId, type);
						} else {
							openGallery(viewId);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 直接拍照，照片写到 APPFILEPASS 下的文件
	 */
	public void showCanmelNodialog(int viewId, int type) {
		this.viewId = viewId;
		File dir = new File(AppConfig.APPFILEPASS);
		dir.mkdirs();
		cameraPath = new File(dir, "IMG_" + DateUtil.getStringNow() + ".jpg").getPath();
		// The file is named before the camera starts, and the answer is expected at that path.
		// mContext must be an Activity for the start call below.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		((Activity) mContext).startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void openGallery(int viewId) {
		this.viewId = viewId;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		((Activity) mContext).startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * 在 onActivityResult(RESULT_OK) 里调用
	 */
	public void onresult(int requestCode, Intent data) {
		if (requestCode == REQUEST_CAMERA) {
			// The camera branch ignores data because the image was requested at cameraPath.
			callback.camerPickphoto(cameraPath, viewId);
		} else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			callback.camerPickphoto(pathFromUri(data.getData()), viewId);
		}
	}

	/**
	 * file: 直接取路径；其它（content:）复制到 APPFILEPASS 下
	 */
	private String pathFromUri(Uri uri) {
		// A file URI already names a path, so nothing is copied.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File dir = new File(AppConfig.APPFILEPASS);
		dir.mkdirs();
		File file = new File(dir, "PICK_" + DateUtil.getStringNow() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = mContext.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4096-byte chunks. For example, a 10,000-byte image is read as 4096, 4096
			// and 1808 bytes before read returns -1.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			// On a read or write failure, the callback receives a null path.
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
