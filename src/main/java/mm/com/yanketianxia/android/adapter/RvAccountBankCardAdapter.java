/*
 * Lists bank-card accounts from AccountMoneyBean entries; each row shows the bank name, the
 * formatted card id and a right arrow. The caller supplies the context and list and may set one
 * listener, which gets the row position on click and on long press. A top divider appears on the
 * first row and a bottom divider on the last, so the pair frames the whole list.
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
import mm.com.yanketianxia.android.utils.StringSplitUtil;

/** 我的银行卡列表 */
public class RvAccountBankCardAdapter extends RecyclerView.Adapter<RvAccountBankCardAdapter.VHolder>{
    private Context context;
    private List<AccountMoneyBean> dataList;
    /**
     * While null, rows get no click or long-press handlers at all.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public RvAccountBankCardAdapter(Context context, List<AccountMoneyBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener){mOnItemClickListener = listener;}

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_account_bank_card, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        // Captured once per bind; the lambdas report this index, not one looked up when the tap
        // happens.
        final int pos = holder.getLayoutPosition();
        if (mOnItemClickListener != null){
            holder.ll_item.setOnClickListener(v -> mOnItemClickListener.onClick(pos));
            // Returning true consumes the long press, so the plain click handler does not also
            // run.
            holder.ll_item.setOnLongClickListener(v -> {
                mOnItemClickListener.onLongClick(pos);
                return true;
            });
        }

        // Errors while binding, including an out-of-range index or a failure inside the card
        // formatting, are printed, and the row is left partly filled.
        try{
            AccountMoneyBean bean = dataList.get(pos);
            // Dividers are reset on each bind because holders are recycled. For two cards, row 0
            // shows the top line and row 1 the bottom line; a lone card shows both.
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

            holder.tv_cardType.setText(bean.getUnionpayBank());
            // The card id goes through StringSplitUtil.splitString with a space separator and the
            // SplitType_BankCard before display. The grouping itself is decided there.
            holder.tv_cardNumber.setText(StringSplitUtil.splitString(bean.getUnionpayCardId(), " ",StringSplitUtil.SplitType_BankCard));

            holder.iv_arrowRight.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Looks up each row view once when the layout is inflated, so binding only sets values.
     */
    static class VHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;
        private TextView tv_cardType;
        private TextView tv_cardNumber;
        private ImageView iv_arrowRight;

        private View view_topDivider;
        private View view_bottomDivider;

        VHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            tv_cardType = itemView.findViewById(R.id.tv_cardType);
            tv_cardNumber = itemView.findViewById(R.id.tv_cardNumber);
            iv_arrowRight = itemView.findViewById(R.id.iv_arrowRight);
            view_topDivider = itemView.findViewById(R.id.view_topDivider);
            view_bottomDivider = itemView.findViewById(R.id.view_bottomDivider);
        }
    }

}
