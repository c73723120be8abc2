/*
 * Lets the user pick up to three main majors and up to three second majors, then hands all choices
 * back to the caller. On start it fills two fixed rows of three labels from the lists passed in.
 * It also fetches the category tree from "space/major" so the picker can be opened. Each row's
 * button opens SelectCategoryActivity_ in multiple mode, and its result replaces that row's list
 * and single major, resets the row and rebinds it. Complete returns all four values with
 * RESULT_OK, but only when at least one main major is present.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.category.CategoryBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_in_my_space_add_major)
public class InMySpaceAddMajorActivity extends AppBaseActivity {

    /**
     * Main major names shown in the first row; may arrive null, and are replaced by the picker's
     * "resultList".
     */
    @Extra("mainMajorList")
    ArrayList<String> mainMajorList;
    /**
     * Single main major taken from the picker's "majorMain" and passed back as is on completion.
     */
    @Extra("mainMajor")
    String mainMajor;
    @Extra("secondMajorList")
    ArrayList<String> secondMajorList;
    @Extra("secondMajor")
    String secondMajor;

    private InMySpaceAddMajorActivity _activity;

    @ViewById(R.id.tv_mainMajor1)
    TextView tv_mainMajor1;
    @ViewById(R.id.tv_mainMajor2)
    TextView tv_mainMajor2;
    @ViewById(R.id.tv_mainMajor3)
    TextView tv_mainMajor3;

    @ViewById(R.id.tv_secondMajor1)
    TextView tv_secondMajor1;
    @ViewById(R.id.tv_secondMajor2)
    TextView tv_secondMajor2;
    @ViewById(R.id.tv_secondMajor3)
    TextView tv_secondMajor3;

    /**
     * Three labels per row in fixed order; the bind methods index these arrays by list position,
     * so initView must build them before any binding.
     */
    private TextView[] textViewsMain;
    private TextView[] textViewsSecond;
    /**
     * Category tree from the server; stays null until the load succeeds, and the main-major button
     * does nothing while it is null.
     */
    private CategoryBean categoryBean;

    /**
     * Request codes that route onActivityResult to the main or the second row.
     */
    private final int Request_ToSelectMainMajor = 11234;
    private final int Request_ToSelectSecondMajor = 11235;

    @SuppressWarnings("ALL")
    public InMySpaceAddMajorActivity() {
    }

    @AfterViews
    void onPageStart() {
        _activity = InMySpaceAddMajorActivity.this;

        setTitle(_activity, R.string.string_addMajor_title);

        // initView must run before the bind calls, which index the arrays it builds; loadMajor
        // only starts the request, so categoryBean can still be null after this method returns.
        initView();
        loadMajor();

        bindMainMajor();
        bindSecondMajor();

    }

    private void initView() {
        textViewsMain = new TextView[]{
                tv_mainMajor1, tv_mainMajor2, tv_mainMajor3
        };

        textViewsSecond = new TextView[]{
                tv_secondMajor1, tv_secondMajor2, tv_secondMajor3
        };
    }

    /**
     * Fills the second row from secondMajorList, capped at three: a list of 5 fills all three
     * labels and ignores the last two, a list of 2 fills labels 0 and 1 and leaves the third
     * unchanged. Filled labels get the green outline; a null list leaves the row untouched.
     */
    private void bindSecondMajor() {
        int max = 3;
        if (secondMajorList != null) {
            max = (secondMajorList.size() > 3 ? 3 : secondMajorList.size());

            for (int i = 0; i < max; i++) {
                textViewsSecond[i].setText(secondMajorList.get(i));
                textViewsSecond[i].setBackgroundResource(R.drawable.rounded_rectangle_outline_green_background_white);
                textViewsSecond[i].setTextColor(getResources().getColor(R.color.color_textGreen));
            }
        }
    }

    /**
     * Same as bindSecondMajor for the main row, using the red outline and main text colour.
     */
    private void bindMainMajor() {
        int max = 3;
        if (mainMajorList != null) {
            max = (mainMajorList.size() > 3 ? 3 : mainMajorList.size());

            for (int i = 0; i < max; i++) {
                textViewsMain[i].setText(mainMajorList.get(i));
                textViewsMain[i].setBackgroundResource(R.drawable.rounded_rectangle_outline_red_background_white);
                textViewsMain[i].setTextColor(getResources().getColor(R.color.color_textMain));
            }
        }
    }

    /**
     * Resets every label in the given row to the gray outline and the "please select" text, so
     * names from a longer earlier list don't stay in labels a shorter new list doesn't reach.
     */
    private void clearMajorTextView(TextView[] textViewsMain) {
        for (TextView textView : textViewsMain) {
            textView.setTextColor(getResources().getColor(R.color.color_textBody));
            textView.setBackgroundResource(R.drawable.rounded_rectangle_outline_gray_background_white);
            textView.setText(R.string.string_tips_pleaseSelect);
        }
    }

    /**
     * A non-null response is parsed into CategoryBean; the empty and end callbacks do nothing, so
     * categoryBean stays null in those cases.
     */
    private void loadMajor() {
        getNetLoading(_activity, "space/major", new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                if (content != null) {
                    Object o = JsonUtils.parseJsonString(content, CategoryBean.class);
                    categoryBean = (CategoryBean) o;
                }
            }

            @Override
            public void onDataEmpty(String content) {
            }

            @Override
            public void onDataEnd(String content) {
            }
        });
    }

    @Click(R.id.ll_toSelectMainMajorBtn)
    void ll_toSelectMainMajorBtnClick() {
        // Nothing opens until the category load has finished, since the picker is handed
        // categoryBean.
        if (categoryBean != null) {
            SelectCategoryActivity_.intent(_activity)
                    .isShowAll(false)
                    .isShowSecondAll(false)
                    .categoryBean(categoryBean)
                    .isMultiple(true)
                    .startForResult(Request_ToSelectMainMajor);
        }
    }

    @Click(R.id.ll_toSelectSecondMajorBtn)
    void ll_toSelectSecondMajorBtnClick() {
        // Opens the same picker for the second row with whatever categoryBean currently holds.
        SelectCategoryActivity_.intent(_activity)
                .isShowAll(false)
                .isShowSecondAll(false)
                .categoryBean(categoryBean)
                .isMultiple(true)
                .startForResult(Request_ToSelectSecondMajor);
    }

    @Click(R.id.btn_complete)
    void btn_completeClick() {

        // A null or empty main list blocks completion with a toast; the second list may be null or
        // empty.
        if (mainMajorList == null || mainMajorList.size() <= 0) {
            CMEToast.toast(_activity, "请选择至少一项主专业");
        } else {
            // Results go back under the same keys this screen reads its extras from.
            Intent intent = new Intent();
            intent.putStringArrayListExtra("mainMajorList", mainMajorList);
            intent.putExtra("mainMajor", mainMajor);
            intent.putStringArrayListExtra("secondMajorList", secondMajorList);
            intent.putExtra("secondMajor", secondMajor);

            setResult(RESULT_OK, intent);
            finish();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result leaves both lists and labels as they were.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case Request_ToSelectMainMajor:
                    // The picker's keys differ from this screen's: "majorMain" for the single
                    // value and "resultList" for the names.
                    mainMajor = data.getStringExtra("majorMain");
                    mainMajorList = data.getStringArrayListExtra("resultList");
                    // Clear before binding so a shorter new list leaves no old names in the labels
                    // it doesn't fill.
                    clearMajorTextView(textViewsMain);
                    bindMainMajor();
                    break;

                case Request_ToSelectSecondMajor:
                    secondMajor = data.getStringExtra("majorMain");
                    secondMajorList = data.getStringArrayListExtra("resultList");
                    clearMajorTextView(textViewsSecond);
                    bindSecondMajor();
                    break;
            }
        }
    }
}
