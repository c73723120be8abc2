/*
 * Applies paired activity transition animations from resources; as with any
 * overridePendingTransition call, each method only takes effect right after startActivity or
 * finish.
 */
package mm.com.yanketianxia.android.utils;

import android.app.Activity;

import mm.com.yanketianxia.android.R;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AnimUtils {
    public void popInAnimation(Activity context) {
        context.overridePendingTransition(R.anim.in_from_bottom, R.anim.shade_out);
    }

    public void popOutAnimation(Activity context) {
        context.overridePendingTransition(R.anim.shade_in, R.anim.out_to_bottom);
    }
}
