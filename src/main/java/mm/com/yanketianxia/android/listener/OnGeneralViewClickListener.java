/*
 * Click callback that hands the clicked View to the implementer.
 */
package mm.com.yanketianxia.android.listener;

import android.view.View;

public interface OnGeneralViewClickListener {
	void onClick(View v);
}
