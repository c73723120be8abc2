/*
 * Binds a list of OrderBean entries into rows of list_item_order_received, and each row shows the
 * order's poster. VHolder looks up the row's views once when the row is inflated. onBindViewHolder
 * then fills in the poster's avatar and name and the order's status label, subject, date, amount
 * and city, and sets the button labels and deposit rows from the order's state. Row clicks go to
 * an OnRecyclerViewItemClickListener. Clicks on the two bottom buttons go to an
 * OnItemBottomBtnClickListener, which gets the bound position and state. Both listeners are
 * attached only while binding, so they must be set before rows are bound.
 */
package mm.com.yanketianxia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.order.OrderBean;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.ConstantMapUtils_;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;

public class RvOrderReceivedAdapter extends RecyclerView.Adapter<RvOrderReceivedAdapter.VHolder> {
    /**
     * Used for inflating rows, building image options, looking up status labels and reading
     * colors.
     */
    private Context context;
    /**
     * Held by reference, not copied, so the caller's later changes show once the RecyclerView is
     * notified. It may be null, in which case getItemCount reports zero rows.
     */
    private List<OrderBean> dataList;

    private OnRecyclerViewItemClickListener mOnItemClickListener;
    /**
     * When this is null, bind attaches no handlers to the bottom buttons.
     */
    private OnItemBottomBtnClickListener mOnItemBottomBtnClickListener;

    public RvOrderReceivedAdapter(Context context, List<OrderBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Rows bound while this listener was null get no row click handlers until they are bound
     * again.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemBottomBtnClickListener(OnItemBottomBtnClickListener mOnItemBottomBtnClickListener) {
        this.mOnItemBottomBtnClickListener = mOnItemBottomBtnClickListener;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params from the
        // RecyclerView, which attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_order_received, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        final VHolder vHolder = holder;
        // The holder's layout position is used for the data lookup and is captured by every click
        // handler. A click therefore reports the position from this holder's most recent bind.
        final int pos = vHolder.getLayoutPosition();
        if (mOnItemClickListener != null) {
            vHolder.ll_item.setOnClickListener(v -> mOnItemClickListener.onClick(pos));
            // Returning true consumes the long press, so a plain click does not also fire after
            // it.
            vHolder.ll_item.setOnLongClickListener(v -> {mOnItemClickListener.onLongClick(pos); return true;});
        }

        // Any exception while filling the row is printed and ends the bind early, for example a
        // null poster or a position outside dataList. Views not yet reached keep what they showed
        // for a previous row.
        try {
            OrderBean bean = dataList.get(pos);
            // The poster supplies only the avatar and the name. Everything else comes from the
            // order itself.
            UserInfoBean poster = bean.getPoster();

            /* 设置头像 */
            ImageLoader.getInstance().displayImage(poster.getAvatar(), vHolder.iv_userCover,
                    ImageLoaderUtils.loadImageWithCustomRoundCorner(context, 15));
            /* 设置用户名 */
            vHolder.tv_userName.setText(poster.getCnName());

            // Captured as final so the button handlers report the state the row had when it was
            // bound.
            final int status = bean.getState();
            /* 注册下面两个按钮的点击事件 */
            if (mOnItemBottomBtnClickListener != null) {
                // Each bind replaces the earlier handler, so the captured pos and status always
                // match the holder's latest data.
                vHolder.btn_right1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemBottomBtnClickListener.onRightBtn1Click(pos, status);
                    }
                });

                vHolder.btn_right2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemBottomBtnClickListener.onRightBtn2Click(pos, status);
                    }
                });
            }


            /* 设置订单状态 */
            vHolder.tv_status.setText(ConstantMapUtils_.getInstance_(context).initMyReceivedOrderStatus().get(status));
            /* 设置订单内容 */
            vHolder.tv_content.setText(bean.getSubject());
            /* 设置订单时间 */
            vHolder.tv_date.setText(bean.getDateStr());
            /* 设置订单金额 */
            vHolder.tv_playMoney.setText("￥" + MoneyUtils.formatMoneyFromDouble(bean.getAmount()));
            /* 设置订单地址 */
            vHolder.tv_location.setText(bean.getCity());
            bean.getMarginAmount();
            // Holders are recycled, so each case sets btn_right2's visibility again instead of
            // relying on what a previous row left behind. btn_right1's visibility is never changed
            // here, only its text. For example, state 1 shows "contact the other party" and
            // "confirm order" plus the deposit-required notice with the margin amount. State 0
            // hides the second button and both deposit areas.
            switch (status) {
                // State 0 has a single contact button and no deposit information.
                case 0 : {
                    vHolder.btn_right1.setText("联系对方");
                    vHolder.btn_right2.setVisibility(View.GONE);
                    hideMarginMoneyAbout(vHolder);
                    break;
                }
                // State 1 shows the deposit block with "deposit required to accept" and the margin
                // amount. The icon row is hidden because nothing has been paid.
                case 1 : {
                    vHolder.btn_right1.setText("联系对方");
                    vHolder.btn_right2.setVisibility(View.VISIBLE);
                    vHolder.btn_right2.setText("确认订单");
                    vHolder.ll_promiseMoney.setVisibility(View.VISIBLE);
                    vHolder.tv_promiseMoneyTips.setText("确认接单需要缴纳保证金");
                    vHolder.tv_promiseMoney.setText("￥" + MoneyUtils.formatMoneyFromDouble(bean.getMarginAmount()));
                    vHolder.ll_promiseMoneyLayout.setVisibility(View.GONE);
                    break;
                }
                // State 2 keeps only the contact button and shows the paid-deposit block with the
                // green icon.
                case 2 : {
                    vHolder.btn_right1.setText("联系对方");
                    vHolder.btn_right2.setVisibility(View.GONE);
                    showMarginMoneyAlready(vHolder, bean);
                    break;
                }
                // States 3 and 4 are handled identically: "dispute handling" on the first button,
                // "contact customer service" on the second, and the paid-deposit block.
                case 3 : {
                    vHolder.btn_right1.setText("纠纷处理");
                    vHolder.btn_right2.setVisibility(View.VISIBLE);
                    vHolder.btn_right2.setText("联系客服");
                    showMarginMoneyAlready(vHolder, bean);
                    break;
                }
                case 4 : {
                    vHolder.btn_right1.setText("纠纷处理");
                    vHolder.btn_right2.setVisibility(View.VISIBLE);
                    vHolder.btn_right2.setText("联系客服");
                    showMarginMoneyAlready(vHolder, bean);
                    break;
                }
                // State 5 fills the same views as showMarginMoneyAlready, but with the orange icon
                // and "deposit refunded" text. The review button appears only when isCanEvaluat is
                // true.
                case 5 : {
                    vHolder.btn_right1.setText("联系对方");
                    /* 判断是否可以评价 */
                    if (bean.isCanEvaluat()){
                        vHolder.btn_right2.setVisibility(View.VISIBLE);
                        vHolder.btn_right2.setText("评价");
                    } else {
                        vHolder.btn_right2.setVisibility(View.GONE);
                    }
                    vHolder.ll_promiseMoney.setVisibility(View.VISIBLE);
                    vHolder.tv_promiseMoneyTips.setText("确认接单已缴纳保证金");
                    vHolder.tv_promiseMoney.setText("￥" + MoneyUtils.formatMoneyFromDouble(bean.getMarginAmount()));
                    vHolder.ll_promiseMoneyLayout.setVisibility(View.VISIBLE);
                    vHolder.iv_promiseMoneyIcon.setImageResource(R.mipmap.order_receive_orange);
                    vHolder.tv_promiseMoneyIconRight.setText("保证金已退回");
                    break;
                }
                // State 6 offers "delete order" as the second button and hides the deposit areas.
                case 6 : {
                    vHolder.btn_right1.setText("联系对方");
                    vHolder.btn_right2.setVisibility(View.VISIBLE);
                    vHolder.btn_right2.setText("删除订单");
                    hideMarginMoneyAbout(vHolder);
                    break;
                }
                // State 7 offers "contact customer service" as the second button and hides the
                // deposit areas.
                case 7 : {
                    vHolder.btn_right1.setText("联系对方");
                    vHolder.btn_right2.setVisibility(View.VISIBLE);
                    vHolder.btn_right2.setText("联系客服");
                    hideMarginMoneyAbout(vHolder);
                    break;
                }
            }

            /* 根据已读未读设置内容颜色 */
            if(bean.isRead()){
                // Read orders use color_textBody and unread ones use color_textMain. Both branches
                // set a color, so a recycled row never keeps the other state's color.
                vHolder.tv_content.setTextColor(context.getResources().getColor(R.color.color_textBody));
            } else {
                vHolder.tv_content.setTextColor(context.getResources().getColor(R.color.color_textMain));
            }



        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示已缴纳保证金相关
     */
    private void showMarginMoneyAlready(VHolder vHolder, OrderBean bean){
        // Shared by states 2, 3 and 4. It shows the deposit block and the icon row with the green
        // icon and "deposit paid". All four texts and the icon are rewritten, so nothing from a
        // prior row remains.
        vHolder.ll_promiseMoney.setVisibility(View.VISIBLE);
        vHolder.tv_promiseMoneyTips.setText("确认接单已缴纳保证金");
        vHolder.tv_promiseMoney.setText("￥" + MoneyUtils.formatMoneyFromDouble(bean.getMarginAmount()));
        vHolder.ll_promiseMoneyLayout.setVisibility(View.VISIBLE);
        vHolder.iv_promiseMoneyIcon.setImageResource(R.mipmap.order_receive_green);
        vHolder.tv_promiseMoneyIconRight.setText("已缴纳保证金");
    }

    /**
     * 隐藏保证金相关
     */
    private void hideMarginMoneyAbout(VHolder vHolder){
        // Used by states 0, 6 and 7. Only the two containers are hidden; their inner texts stay as
        // they were and are rewritten by whichever case shows them again.
        vHolder.ll_promiseMoney.setVisibility(View.GONE);
        vHolder.ll_promiseMoneyLayout.setVisibility(View.GONE);
    }




    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView never asks to bind one.
        return dataList == null ? 0: dataList.size();
    }

    /**
     * item底部两按钮的回调接口
     */
    public interface OnItemBottomBtnClickListener {
        /** 右下角第一个按钮被点击时*/
        void onRightBtn1Click(int position, int status);

        /** 右下角第二个按钮被点击时*/
        void onRightBtn2Click(int position, int status);
    }


    /**
     * Holds the row's child views, looked up once per inflated row so binding makes no
     * findViewById calls. Every id here must exist in list_item_order_received. Otherwise the
     * field stays null and binding that view fails inside the try block.
     */
    static class VHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;

        private ImageView iv_userCover;
        private TextView tv_userName;
        private TextView tv_status;

        private TextView tv_content;
        private TextView tv_date;

        private LinearLayout ll_promiseMoney;
        private TextView tv_promiseMoneyTips;
        private TextView tv_promiseMoney;

        private TextView tv_location;

        private LinearLayout ll_promiseMoneyLayout;
        private ImageView iv_promiseMoneyIcon;
        private TextView tv_promiseMoneyIconRight;
        
        private Button btn_right2;
        private Button btn_right1;

        private TextView tv_playMoney;
        VHolder(View itemView) {
            super(itemView);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            iv_userCover = (ImageView) itemView.findViewById(R.id.iv_userCover);
            tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_playMoney = (TextView) itemView.findViewById(R.id.tv_playMoney);
            ll_promiseMoney = (LinearLayout) itemView.findViewById(R.id.ll_promiseMoney);
            tv_promiseMoneyTips = (TextView) itemView.findViewById(R.id.tv_promiseMoneyTips);
            tv_promiseMoney = (TextView) itemView.findViewById(R.id.tv_promiseMoney);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            ll_promiseMoneyLayout = (LinearLayout) itemView.findViewById(R.id.ll_promiseMoneyLayout);
            iv_promiseMoneyIcon = (ImageView) itemView.findViewById(R.id.iv_promiseMoneyIcon);
            tv_promiseMoneyIconRight = (TextView) itemView.findViewById(R.id.tv_promiseMoneyIconRight);
            btn_right2 = (Button) itemView.findViewById(R.id.btn_right2);
            btn_right1 = (Button) itemView.findViewById(R.id.btn_right1);
        }
    }
}
