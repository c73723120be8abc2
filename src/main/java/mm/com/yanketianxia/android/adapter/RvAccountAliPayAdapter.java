/*
 * Shows AccountMoneyBean entries as rows with the Alipay name and a right arrow. A top divider is
 * drawn only on the first row and a bottom divider only on the last. The caller passes the context
 * and list to the constructor and may register one listener, which receives the row position on
 * tap and on long press.
 */
package mm.com.yanketianxia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.AccountMoneyBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;

/** 我的支付宝列表 */
public class RvAccountAliPayAdapter extends RecyclerView.Adapter<RvAccountAliPayAdapter.VHolder>{
    private Context context;
    private List<AccountMoneyBean> dataList;
    /**
     * Optional; while null, rows are bound without click or long-press handlers.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public RvAccountAliPayAdapter(Context context, List<AccountMoneyBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener){
        mOnItemClickListener = listener;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_account_ali_pay, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        // Read once per bind and captured by both lambdas, so a tap reports the index the row had
        // when it was last bound.
        final int pos = holder.getLayoutPosition();
        if (mOnItemClickListener != null){
            holder.ll_item.setOnClickListener(v -> mOnItemClickListener.onClick(pos));
            // Returning true consumes the long press, so no ordinary click fires after it.
            holder.ll_item.setOnLongClickListener(v -> {
                mOnItemClickListener.onLongClick(pos);
                return true;
            });
        }

        // A failure while filling the row, such as an index outside dataList, is printed, and the
        // row keeps whatever its views already showed.
        try{
            AccountMoneyBean bean = dataList.get(pos);
            // Both dividers are set on every bind because holders are reused. With three items,
            // row 0 shows only the top line, row 2 only the bottom line and row 1 neither; a
            // single item shows both.
            if (pos == 0){
                holder.view_topDivider.setVisibility(View.VISIBLE);
            }else{
                holder.view_topDivider.setVisibility(View.GONE);
            }
            if (dataList.size() -1 == pos){
                holder.view_bottomDivider.setVisibility(View.VISIBLE);
            }else{
                holder.view_bottomDivider.setVisibility(View.GONE);
            }

            holder.tv_aliPayNumber.setText(bean.getAlipayName());
            holder.iv_arrowRight.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        return dataList == null ? 0 : dataList.size();
    }

    static class VHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;
        private TextView tv_aliPayNumber;
        private ImageView iv_arrowRight;

        private View view_topDivider;
        private View view_bottomDivider;

        VHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            tv_aliPayNumber = itemView.findViewById(R.id.tv_aliPayNumber);
            iv_arrowRight = itemView.findViewById(R.id.iv_arrowRight);
            view_topDivider = itemView.findViewById(R.id.view_topDivider);
            view_bottomDivider = itemView.findViewById(R.id.view_bottomDivider);
        }
    }

}
