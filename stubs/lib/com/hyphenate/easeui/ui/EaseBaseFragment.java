// A small working replacement of the app's customised EaseUI for this project (the served chat SDK cannot run on
// a JVM): the base of its fragments.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * EaseUI 界面的基类：视图创建后先 initView 再 setUpView
 */
public abstract class EaseBaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    // 取得视图
    protected abstract void initView();

    // 设置数据和监听
    protected abstract void setUpView();
}
