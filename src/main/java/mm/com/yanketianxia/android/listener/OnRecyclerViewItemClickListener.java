/*
 * Callbacks for a tap and a long press on a list item, by position.
 */
package mm.com.yanketianxia.android.listener;

public interface OnRecyclerViewItemClickListener {
	void onClick(int position);
	void onLongClick(int position);
}
