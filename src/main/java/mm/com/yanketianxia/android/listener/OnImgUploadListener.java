/*
 * Callbacks for an image upload's success, failure and progress (total, current).
 */
package mm.com.yanketianxia.android.listener;

public interface OnImgUploadListener {
	void onUploadSuccess();
	void onUploadFail();
	void onUploadProgress(long total, long current);
}
