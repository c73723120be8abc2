/*
 * Callback reporting which list position's delete button was tapped.
 */
package mm.com.yanketianxia.android.listener;

public interface OnDelBtnClickListener {
	void onClick(int position);
}
