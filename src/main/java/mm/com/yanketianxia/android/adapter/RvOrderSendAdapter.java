/*
 * Binds OrderBean entries into rows of list_item_order_send, and each row shows the order's
 * receiver with up to three bottom buttons. VHolder looks up the row's views once.
 * onBindViewHolder fills in the avatar, name, status label, subject, date, amount and city, then
 * sets the button labels and visibility from the order's state. Row clicks go to an
 * OnRecyclerViewItemClickListener. Button clicks go to an OnItemBottomBtnClickListener with the
 * bound position and state. Both listeners are attached only during binding, so they must be set
 * before rows are shown.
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

public class RvOrderSendAdapter extends RecyclerView.Adapter<RvOrderSendAdapter.VHolder> {
    private Context context;
    /**
     * Held by reference, not copied. It may be null, in which case getItemCount reports zero rows.
     */
    private List<OrderBean> dataList;

    private OnRecyclerViewItemClickListener mOnItemClickListener;
    /**
     * When this is null, none of the three bottom buttons gets a click handler during bind.
     */
    private OnItemBottomBtnClickListener mOnItemBottomBtnClickListener;

    public RvOrderSendAdapter(Context context, List<OrderBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemBottomBtnClickListener(OnItemBottomBtnClickListener mOnItemBottomBtnClickListener) {
        this.mOnItemBottomBtnClickListener = mOnItemBottomBtnClickListener;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params while the
        // RecyclerView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_order_send, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        final VHolder vHolder = holder;
        // The layout position drives both the data lookup and the position that every click
        // handler reports, as captured at this bind.
        final int pos = vHolder.getLayoutPosition();
        if (mOnItemClickListener != null) {
            vHolder.ll_item.setOnClickListener(v -> mOnItemClickListener.onClick(pos));
            // Returning true consumes the long press so it does not also count as a click.
            vHolder.ll_item.setOnLongClickListener(v -> {mOnItemClickListener.onLongClick(pos); return true;});
        }

        // Any exception while filling the row is printed and stops the bind, for example a null
        // receiver or a position outside the list. Views not yet reached keep a previous row's
        // content.
        try {
            OrderBean bean = dataList.get(pos);
            // The receiver supplies the avatar and name shown on this row.
            UserInfoBean receiver = bean.getReceiver();

            /* 设置头像 */
            ImageLoader.getInstance().displayImage(receiver.getAvatar(), vHolder.iv_userCover,
                    ImageLoaderUtils.loadImageWithCustomRoundCorner(context, 15));
            /* 设置用户名 */
            vHolder.tv_userName.setText(receiver.getCnName());

            // Kept final so all three button handlers report the state from this bind.
            final int status = bean.getState();
            /* 注册下面三个按钮的点击事件 */
            if (mOnItemBottomBtnClickListener != null) {
                // Re-registering on every bind keeps the captured pos and status in step with the
                // holder's current row.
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

                vHolder.btn_right3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemBottomBtnClickListener.onRightBtn3Click(pos, status);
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
            // Because holders are reused, each case sets the visibility of btn_right2 and
            // btn_right3 again. btn_right1 always stays visible and only its text changes. For
            // example, state 3 shows all three buttons: "confirm transaction complete", "dispute
            // handling" and "contact customer service".
            switch (status) {
                // State 0 pairs "cancel order" with "go pay" and hides the third button.
                case 0 : {
                    vHolder.btn_right1.setText("取消订单");
                    vHolder.btn_right2.setVisibility(View.VISIBLE);
                    vHolder.btn_right2.setText("去付款");
                    vHolder.btn_right3.setVisibility(View.GONE);
                    break;
                }
                // State 1 shows only the contact button.
                case 1 : {
                    vHolder.btn_right1.setText("联系对方");
                    vHolder.btn_right2.setVisibility(View.GONE);
                    vHolder.btn_right3.setVisibility(View.GONE);
                    break;
                }
                // State 2 offers "confirm transaction complete" first and contact second.
                case 2 : {
                    vHolder.btn_right1.setText("确认交易完成");
                    vHolder.btn_right2.setVisibility(View.VISIBLE);
                    vHolder.btn_right2.setText("联系对方");
                    vHolder.btn_right3.setVisibility(View.GONE);
                    break;
                }
                // States 3 and 4 are handled identically and are the only states that show the
                // third button.
                case 3 : {
                    vHolder.btn_right1.setText("确认交易完成");
                    vHolder.btn_right2.setVisibility(View.VISIBLE);
                    vHolder.btn_right2.setText("纠纷处理");
                    vHolder.btn_right3.setVisibility(View.VISIBLE);
                    vHolder.btn_right3.setText("联系客服");
                    break;
                }
                case 4 : {
                    vHolder.btn_right1.setText("确认交易完成");
                    vHolder.btn_right2.setVisibility(View.VISIBLE);
                    vHolder.btn_right2.setText("纠纷处理");
                    vHolder.btn_right3.setVisibility(View.VISIBLE);
                    vHolder.btn_right3.setText("联系客服");
                    break;
                }
                // State 5 shows the review button only when isCanEvaluat is true. Otherwise just
                // the contact button remains.
                case 5 : {
                    vHolder.btn_right1.setText("联系对方");
                    /* 判断是否可以评价 */
                    if (bean.isCanEvaluat()){
                        vHolder.btn_right2.setVisibility(View.VISIBLE);
                        vHolder.btn_right2.setText("评价");
                    } else {
                        vHolder.btn_right2.setVisibility(View.GONE);
                    }
                    vHolder.btn_right3.setVisibility(View.GONE);
                    break;
                }
                // State 6 offers "delete order" beside the contact button.
                case 6 : {
                    vHolder.btn_right1.setText("联系对方");
                    vHolder.btn_right2.setVisibility(View.VISIBLE);
                    vHolder.btn_right2.setText("删除订单");
                    vHolder.btn_right3.setVisibility(View.GONE);
                    break;
                }
                // State 7 offers "contact customer service" beside the contact button.
                case 7 : {
                    vHolder.btn_right1.setText("联系对方");
                    vHolder.btn_right2.setVisibility(View.VISIBLE);
                    vHolder.btn_right2.setText("联系客服");
                    vHolder.btn_right3.setVisibility(View.GONE);
                    break;
                }
            }

            /* 根据已读未读设置内容颜色 */
            if(bean.isRead()){
                // Read orders use color_textBody and unread ones color_textMain. Setting both
                // branches stops a recycled row from keeping the other color.
                vHolder.tv_content.setTextColor(context.getResources().getColor(R.color.color_textBody));
            } else {
                vHolder.tv_content.setTextColor(context.getResources().getColor(R.color.color_textMain));
            }



        } catch (Exception e){
            e.printStackTrace();
        }
    }





    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataList == null ? 0: dataList.size();
    }

    /**
     * item底部三按钮的回调接口
     */
    public interface OnItemBottomBtnClickListener {
        /** 右下角第一个按钮被点击时*/
        void onRightBtn1Click(int position, int status);

        /** 右下角第二个按钮被点击时*/
        void onRightBtn2Click(int position, int status);

        /** 右下角第三个按钮被点击时*/
        void onRightBtn3Click(int position, int status);
    }


    /**
     * Holds the row's child views, looked up once when the row is inflated. The ids must all exist
     * in list_item_order_send, or binding the missing view fails inside the try block.
     */
    static class VHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;

        private ImageView iv_userCover;
        private TextView tv_userName;
        private TextView tv_status;

        private TextView tv_content;
        private TextView tv_date;

        private TextView tv_location;
        
        private Button btn_right3;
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

            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            
            btn_right3 = (Button) itemView.findViewById(R.id.btn_right3);
            btn_right2 = (Button) itemView.findViewById(R.id.btn_right2);
            btn_right1 = (Button) itemView.findViewById(R.id.btn_right1);
        }
    }
}
