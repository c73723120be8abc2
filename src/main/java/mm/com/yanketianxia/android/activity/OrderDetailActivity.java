/*
 * Shows one order's details, loaded from the server path "order/<orderId>", and renders status,
 * dates, fee, deposit, counterpart, photos and both evaluations into the injected views.
 * onPageStart wires pull-to-refresh and starts the first load; every refresh runs loadData again,
 * whose onSuccess callback rebuilds the whole screen from the parsed OrderBean. The orderType
 * extra (1 or -1) decides which party is shown, which status labels are used and which deadline
 * drives the shared countdown timer. When the screen was opened for an unread order, the first
 * successful load also sends a local broadcast so other screens can update their unread counts.
 */
package mm.com.yanketianxia.android.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.comment.CommentBean;
import mm.com.yanketianxia.android.bean.order.OrderBean;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_detail)
public class OrderDetailActivity extends AppBaseActivity {

    /**
     * Extras injected from the launching intent by AndroidAnnotations; the code treats orderType 1
     * and -1 as the two sides of an order, and orderStatus is only read again when building the
     * unread broadcast.
     */
    @Extra("orderId")
    long orderId;
    @Extra("orderType")
    int orderType;
    @Extra("orderStatus")
    int orderStatus;
    /**
     * Cleared after the first broadcast so later pull-to-refreshes do not send it again.
     */
    @Extra("thisOrderIsNotRead")
    boolean thisOrderIsNotRead;

    @ViewById(R.id.swipeRefreshView)
    SwipeRefreshLayout swipeRefreshView;
    @ViewById(R.id.tv_orderStatus)
    TextView tv_orderStatus;
    @ViewById(R.id.tv_leftTime)
    TextView tv_leftTime;
    @ViewById(R.id.iv_orderStatus)
    ImageView iv_orderStatus;
    @ViewById(R.id.tv_orderTitle)
    TextView tv_orderTitle;
    @ViewById(R.id.tv_orderNo)
    TextView tv_orderNo;
    @ViewById(R.id.tv_publishDate)
    TextView tv_publishDate;
    @ViewById(R.id.tv_playDate)
    TextView tv_playDate;
    @ViewById(R.id.tv_playCity)
    TextView tv_playCity;
    @ViewById(R.id.ll_playAddress)
    LinearLayout ll_playAddress;
    @ViewById(R.id.tv_playAddress)
    TextView tv_playAddress;
    @ViewById(R.id.tv_playFee)
    TextView tv_playFee;
    @ViewById(R.id.ll_returnBackFee)
    LinearLayout ll_returnBackFee;
    @ViewById(R.id.tv_returnBackFeeTitle)
    TextView tv_returnBackFeeTitle;
    @ViewById(R.id.tv_returnBackFee)
    TextView tv_returnBackFee;
    @ViewById(R.id.ll_remark)
    LinearLayout ll_remark;
    @ViewById(R.id.tv_remark)
    TextView tv_remark;
    @ViewById(R.id.iv_posterCover)
    ImageView iv_posterCover;
    @ViewById(R.id.tv_personLabel)
    TextView tv_personLabel;
    @ViewById(R.id.tv_posterName)
    TextView tv_posterName;
    @ViewById(R.id.tv_photoSize)
    TextView tv_photoSize;

    /**
     * The header row and the scrolling strip of order photos are shown or hidden together,
     * depending on whether the order has any images.
     */
    @ViewById(R.id.ll_photo)
    LinearLayout ll_photo;
    @ViewById(R.id.hsv_photoContent)
    HorizontalScrollView hsv_photoContent;
    @ViewById(R.id.ll_photoContent)
    LinearLayout ll_photoContent;

    /**
     * Shown only when both a sent and a received evaluation exist, so it separates the two comment
     * blocks.
     */
    @ViewById(R.id.iv_divider)
    ImageView iv_divider;
    /**
     * The "2" pair holds the evaluation this user sent; the unnumbered pair holds the one
     * received.
     */
    @ViewById(R.id.tv_commentTitle2)
    TextView tv_commentTitle2;
    @ViewById(R.id.rl_comment2)
    RelativeLayout rl_comment2;
    @ViewById(R.id.tv_commentTitle)
    TextView tv_commentTitle;
    @ViewById(R.id.rl_comment)
    RelativeLayout rl_comment;

    private OrderDetailActivity _activity;
    private LayoutInflater layoutInflater;
    /**
     * Created at most once per activity instance and cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_orderDetail_title);
        layoutInflater = LayoutInflater.from(_activity);
        init();
        // The spinner is switched on by hand because calling loadData directly does not go through
        // the swipe gesture that would normally show it.
        swipeRefreshView.setRefreshing(true);
        loadData();
    }

    private void init() {
        // Pull-to-refresh repeats the same request; because onSuccess clears and refills the
        // dynamic containers, refreshing does not duplicate photos or comment images.
        CommUtils.initSwipeRefresh(swipeRefreshView);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    private void loadData() {
        // Requests the relative path built from the id, for example orderId 42 gives "order/42";
        // onDataEnd and onDataEmpty do nothing, so only a success updates the screen.
        getNetRefresh(_activity, "order/" + orderId, swipeRefreshView, true, new NetResultOperate() {

            @Override
            public void onDataEnd(String resultMsg) {

            }

            @Override
            public void onDataEmpty(String resultMsg) {

            }

            // Each view is set on every pass, including hiding sections whose data is absent, so a
            // refresh that removes data also removes it from the screen.
            @Override
            public void onSuccess(String resultMsg) {
                if (resultMsg != null) {
                    OrderBean order = JsonUtils.parseJsonString(resultMsg, OrderBean.class);
                    if (order != null) {
                        // This local status comes from the loaded order and shadows the
                        // orderStatus extra inside this block.
                        final int orderStatus = order.getState();
                        tv_orderStatus.setText(getOrderStatusString(orderStatus));
                        // Starts with the image for status 0; a status outside 0 to 7 keeps this
                        // image and leaves tv_leftTime as it was.
                        int orderStatusRes = R.mipmap.order_status_waitforposterpay;
                        switch (orderStatus) {
                            case 0:
                                // Only side -1 sees a countdown while status is 0, counting to the
                                // payment deadline; side 1 sees one only at status 1, counting to
                                // the confirm deadline.
                                if (-1 == orderType) {
                                    tv_leftTime.setVisibility(View.VISIBLE);
                                    startTimer(order.getPaymentDeadlines());
                                } else {
                                    tv_leftTime.setVisibility(View.GONE);
                                }
                                break;
                            case 1:
                                orderStatusRes = R.mipmap.order_status_waitforplayerconfirm;
                                if (1 == orderType) {
                                    tv_leftTime.setVisibility(View.VISIBLE);
                                    startTimer(order.getActorConfirmDeadlines());
                                } else {
                                    tv_leftTime.setVisibility(View.GONE);
                                }
                                break;
                            case 2:
                                orderStatusRes = R.mipmap.order_status_waitforplayerplay;
                                tv_leftTime.setVisibility(View.GONE);
                                break;
                            case 3:
                                orderStatusRes = R.mipmap.order_status_playerplaying;
                                tv_leftTime.setVisibility(View.GONE);
                                break;
                            case 4:
                                orderStatusRes = R.mipmap.order_status_playcompleted;
                                tv_leftTime.setVisibility(View.GONE);
                                break;
                            case 5:
                                orderStatusRes = R.mipmap.order_status_billcompleted;
                                tv_leftTime.setVisibility(View.GONE);
                                break;
                            case 6:
                                orderStatusRes = R.mipmap.order_status_orderclosed;
                                tv_leftTime.setVisibility(View.GONE);
                                break;
                            case 7:
                                orderStatusRes = R.mipmap.order_status_handleproblem;
                                tv_leftTime.setVisibility(View.GONE);
                                break;
                        }
                        iv_orderStatus.setImageResource(orderStatusRes);
                        tv_orderTitle.setText(order.getSubject());
                        // Shows the orderId extra, not a number from the response, after a fixed
                        // label.
                        tv_orderNo.setText("订单号：" + orderId);
                        tv_publishDate.setText(DateUtilsCME.formatDate(order.getCreationTime(), "yy年M月d日"));
                        tv_playDate.setText(order.getDateStr());
                        tv_playCity.setText(order.getCity());
                        String address = order.getAddress();
                        // The address row is hidden when the address is null or empty, so no blank
                        // label is shown.
                        if (StringUtils.isEmpty(address)) {
                            ll_playAddress.setVisibility(View.GONE);
                        } else {
                            ll_playAddress.setVisibility(View.VISIBLE);
                            tv_playAddress.setText(address);
                        }
                        // Amount is formatted by MoneyUtils and suffixed with the yuan unit, for
                        // example an amount of 500.0 gets "元" appended to its formatted text.
                        tv_playFee.setText(MoneyUtils.formatMoneyFromDouble(order.getAmount()) + "元");
                        // The deposit row exists only for side 1 and only for loaded statuses 1 to
                        // 5: status 1 shows the deposit still to pay, 2 to 4 the deposit already
                        // paid, 5 the refunded deposit; any other status hides it.
                        if (1 == orderType) {
                            ll_returnBackFee.setVisibility(View.VISIBLE);
                            tv_returnBackFee.setText(MoneyUtils.formatMoneyFromDouble(order.getMarginAmount()) + "元");
                            if (1 == orderStatus) {
                                tv_returnBackFeeTitle.setText("确认接单需要缴纳保证金：");
                            } else if (2 == orderStatus || 3 == orderStatus || 4 == orderStatus) {
                                tv_returnBackFeeTitle.setText("已缴纳保证金：");
                            } else if (5 == orderStatus) {
                                tv_returnBackFeeTitle.setText("订单保证金已退回：");
                            } else {
                                ll_returnBackFee.setVisibility(View.GONE);
                            }
                        } else {
                            ll_returnBackFee.setVisibility(View.GONE);
                        }
                        final String remark = order.getExtraInfo();
                        if (StringUtils.isEmpty(remark)) {
                            ll_remark.setVisibility(View.GONE);
                        } else {
                            ll_remark.setVisibility(View.VISIBLE);
                            tv_remark.setText(remark);
                        }

                        // Side 1 is shown the poster as counterpart, every other side the
                        // receiver; the label below follows the same test.
                        UserInfoBean person;
                        if (1 == orderType) {
                            person = order.getPoster();
                        } else {
                            person = order.getReceiver();
                        }
                        // Avatar is loaded asynchronously with a rounded corner radius of 20
                        // passed to the image options helper.
                        ImageLoader.getInstance().displayImage(person.getAvatar(), iv_posterCover, ImageLoaderUtils.loadImageWithCustomRoundCorner(_activity, 20));
                        tv_posterName.setText(person.getCnName());
                        if (1 == orderType) {
                            tv_personLabel.setText(R.string.string_orderDetail_poster);
                        } else {
                            tv_personLabel.setText(R.string.string_orderDetail_receiver);
                        }

                        final ArrayList<String> imgList = order.getImgs();
                        // The count text is set before the visibility test, so it reads 0 when
                        // there are no photos.
                        final int imgListSize = imgList.size();
                        tv_photoSize.setText(String.valueOf(imgListSize));
                        if (imgListSize > 0) {
                            ll_photo.setVisibility(View.VISIBLE);
                            hsv_photoContent.setVisibility(View.VISIBLE);
                            // Old thumbnails are removed first so each refresh rebuilds the strip
                            // from scratch.
                            ll_photoContent.removeAllViews();
                            for (int i = 0; i < imgListSize; i++) {
                                View view = layoutInflater.inflate(R.layout.item_order_detail_photo, ll_photoContent, false);
                                // Only the first thumbnail shows its leading divider, so the strip
                                // has one divider at its start.
                                if (0 == i) {
                                    view.findViewById(R.id.view_dividerStart).setVisibility(View.VISIBLE);
                                }
                                final ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                                // The position is stored as the tag and read back on click, so the
                                // image browser gets the full list and opens at the tapped photo;
                                // for the third photo the index extra is 2.
                                iv_photo.setTag(i);
                                iv_photo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(_activity, ImageBrowserActivity_.class);
                                        intent.putStringArrayListExtra("imgList", imgList);
                                        intent.putExtra("index", (int) iv_photo.getTag());
                                        startActivity(intent);
                                    }
                                });
                                ImageLoader.getInstance().displayImage(imgList.get(i), iv_photo, ImageLoaderUtils.loadImageDefault(_activity));
                                ll_photoContent.addView(view);
                            }
                        } else {
                            ll_photo.setVisibility(View.GONE);
                            hsv_photoContent.setVisibility(View.GONE);
                        }

                        // Both evaluations may be null independently, and each block below is
                        // shown or hidden on its own.
                        final CommentBean iSendEvaluation = order.getiSendEvaluation(); //我发出的评论
                        final CommentBean iReceivedEvaluation = order.getiReceivedEvaluation(); //我收到的评论
                        if (iSendEvaluation != null && iReceivedEvaluation != null) {
                            iv_divider.setVisibility(View.VISIBLE);
                        } else {
                            iv_divider.setVisibility(View.GONE);
                        }

                        // The same user heads both comment blocks: the receiver when orderType is
                        // -1, otherwise the poster.
                        UserInfoBean commentTitleUser;
                        if (-1 == orderType) {
                            commentTitleUser = order.getReceiver();
                        } else {
                            commentTitleUser = order.getPoster();
                        }
                        // showComment makes the block visible itself, so only the title needs
                        // setting here.
                        if (iSendEvaluation != null) {
                            showComment(rl_comment2, iSendEvaluation, commentTitleUser);
                            tv_commentTitle2.setVisibility(View.VISIBLE);
                        } else {
                            rl_comment2.setVisibility(View.GONE);
                            tv_commentTitle2.setVisibility(View.GONE);
                        }
                        if (iReceivedEvaluation != null) {
                            tv_commentTitle.setVisibility(View.VISIBLE);
                            showComment(rl_comment, iReceivedEvaluation, commentTitleUser);
                        } else {
                            rl_comment.setVisibility(View.GONE);
                            tv_commentTitle.setVisibility(View.GONE);
                        }
                    }
                }
                // Sits outside the null checks, so the broadcast goes out on any successful
                // callback even if the body could not be parsed; it carries the orderType and
                // orderStatus extras, not the status just loaded.
                if (thisOrderIsNotRead) {
                    Intent intent = new Intent("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order");
                    intent.putExtra("orderType", orderType);
                    intent.putExtra("orderStatus", orderStatus);
                    LocalBroadcastManager.getInstance(_activity).sendBroadcast(intent);
                    thisOrderIsNotRead = false;
                }
            }
        });
    }

    /**
     * Fills one comment block by looking up its child views inside the given layout, so the same
     * method serves both the sent and the received evaluation blocks, which must share the same
     * child ids.
     */
    private void showComment(RelativeLayout rLayout, CommentBean comment, UserInfoBean commentTitleUser) {
        rLayout.setVisibility(View.VISIBLE);
        ImageView iv_publisherCover = (ImageView) rLayout.findViewById(R.id.iv_publisherCover);
        TextView tv_publisher = (TextView) rLayout.findViewById(R.id.tv_publisher);
        TextView tv_source = (TextView) rLayout.findViewById(R.id.tv_source);
        RatingBar ratingBar = (RatingBar) rLayout.findViewById(R.id.ratingBar);
        TextView tv_commentContent = (TextView) rLayout.findViewById(R.id.tv_commentContent);
        TextView tv_date = (TextView) rLayout.findViewById(R.id.tv_date);
        HorizontalScrollView hsv_commentIcon = (HorizontalScrollView) rLayout.findViewById(R.id.hsv_commentIcon);
        LinearLayout ll_commentIcon = (LinearLayout) rLayout.findViewById(R.id.ll_commentIcon);

        // The header shows the user passed by the caller, while the source text and its color come
        // from the comment itself.
        tv_publisher.setText(commentTitleUser.getCnName());
        ImageLoader.getInstance().displayImage(commentTitleUser.getAvatar(), iv_publisherCover, ImageLoaderUtils.loadImageWithCustomRoundCorner(_activity, 20));
        tv_source.setText(comment.getEvaluationTypeString());
        tv_source.setTextColor(_activity.getResources().getColor(comment.getEvaluationTypeRes()));
        ratingBar.setRating(comment.getScore());
        String evaluation = comment.getEvaluation();
        // The content line is hidden for a null or empty evaluation, leaving just stars, source
        // and date.
        if (!StringUtils.isEmpty(evaluation)) {
            tv_commentContent.setVisibility(View.VISIBLE);
            tv_commentContent.setText(evaluation);
        } else {
            tv_commentContent.setVisibility(View.GONE);
        }
        tv_date.setText(DateUtilsCME.formatDate(comment.getCreationTime(), "yy年M月d日 HH:mm"));

        final ArrayList<String> imgList = comment.getImgs();
        // Unlike the order photos, a null image list is accepted here and simply hides the strip.
        if (imgList != null && imgList.size() > 0) {
            hsv_commentIcon.setVisibility(View.VISIBLE);
            // Cleared before refilling so that a refresh does not append a second copy of the
            // images.
            ll_commentIcon.removeAllViews();
            for (int i = 0; i < imgList.size(); i++) {
                final ImageView imgView = (ImageView) layoutInflater.inflate(R.layout.item_comment_img, ll_commentIcon, false);
                // As with order photos, the tag carries the position so a tap opens the browser on
                // that image within the full comment image list.
                imgView.setTag(i);
                ImageLoader.getInstance().displayImage(imgList.get(i), imgView, ImageLoaderUtils.loadImageDefault(_activity));
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(_activity, ImageBrowserActivity_.class);
                        intent.putStringArrayListExtra("imgList", imgList);
                        intent.putExtra("index", (int) imgView.getTag());
                        startActivity(intent);
                    }
                });
                ll_commentIcon.addView(imgView);
            }
        } else {
            hsv_commentIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Counts down to an absolute deadline in epoch milliseconds, ticking once per second; a
     * deadline of 0 or less does nothing at all.
     */
    private void startTimer(long deadLine) {
        if (deadLine > 0) {
            // Despite its name this holds milliseconds left; for a deadline 90,000 ms after now,
            // the timer runs 90 seconds and each tick shows the formatted remaining time.
            long cutDownTimeSecond = deadLine - System.currentTimeMillis();
            if (cutDownTimeSecond > 0) {
                // A timer already running is kept, so a refresh does not restart it or pick up a
                // changed deadline.
                if (mCountDownTimer == null) {
                    mCountDownTimer = new CountDownTimer(cutDownTimeSecond, 1000) {
                        @Override
                        public void onFinish() {
                            // The same expired text is used for both the payment and the confirm
                            // deadline.
                            tv_leftTime.setText("超时未支付");
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            tv_leftTime.setText("剩余 " + DateUtilsCME.formatTime(millisUntilFinished));
                        }
                    };
                    mCountDownTimer.start();
                }
            } else {
                // A deadline already in the past shows the expired text at once without creating a
                // timer.
                tv_leftTime.setText("超时未支付");
            }
        }
    }

    /**
     * Maps a status 0 to 7 to a display label with wording that depends on orderType; side 1 and
     * side -1 differ for statuses 0, 1, 2 and 4. Any other orderType or status returns an empty
     * string.
     */
    private String getOrderStatusString(int status) {
        String result = "";
        if (1 == orderType) {
            switch (status) {
                case 0:
                    result = "等待主办方付款";
                    break;
                case 1:
                    result = "待确认";
                    break;
                case 2:
                    result = "待演出";
                    break;
                case 3:
                    result = "演出中";
                    break;
                case 4:
                    result = "演出结束，待发布方确认";
                    break;
                case 5:
                    result = "交易成功";
                    break;
                case 6:
                    result = "订单已关闭";
                    break;
                case 7:
                    result = "处理中";
                    break;
            }
        } else if (-1 == orderType) {
            switch (status) {
                case 0:
                    result = "待付款";
                    break;
                case 1:
                    result = "等待演员确认";
                    break;
                case 2:
                    result = "等待演员演出";
                    break;
                case 3:
                    result = "演出中";
                    break;
                case 4:
                    result = "演出结束，待确认";
                    break;
                case 5:
                    result = "交易成功";
                    break;
                case 6:
                    result = "订单已关闭";
                    break;
                case 7:
                    result = "处理中";
                    break;
            }
        }
        return result;
    }

    @Click(R.id.tv_copyOrderNoBtn)
    void tv_copyOrderNoBtnClick() {
        // The order id is copied as plain text; the success toast is shown only when the clipboard
        // service was obtained.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("invitationCode", String.valueOf(orderId));
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
            CMEToast.toast(_activity, "订单号复制成功！");
        }
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

}
