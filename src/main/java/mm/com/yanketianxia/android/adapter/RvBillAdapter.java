/*
 * Builds the bill history list. Each BillBean row shows a type badge with background and label,
 * the weekday and an M/d date, a signed amount, an optional description and, for withdrawals, a
 * processing status. setBillType maps the numeric account type to badge art and text, and
 * onBindViewHolder fills in the rest. A month header appears on the first row and wherever a row's
 * month differs from the row above, so headers group correctly only when same-month rows sit next
 * to each other. An optional listener gets the row position on click and long press.
 */
package mm.com.yanketianxia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.BillBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.MoneyUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

public class RvBillAdapter extends RecyclerView.Adapter<RvBillAdapter.VHolder> {
    private Context context;
    private List<BillBean> dataList;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public RvBillAdapter(Context context, List<BillBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener){mOnItemClickListener = listener;}

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_bill, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        // Captured at bind time; both handlers report this index.
        final int pos = holder.getLayoutPosition();
        if (mOnItemClickListener != null){
            holder.rl_item.setOnClickListener(v -> mOnItemClickListener.onClick(pos));
            holder.rl_item.setOnLongClickListener(v -> {
                mOnItemClickListener.onLongClick(pos);
                return true;
            });
        }

        // Any exception here is printed and stops the remaining steps, so later views of this row
        // keep their previous values.
        try{
            BillBean bean = dataList.get(pos);
            setBillType(holder, bean);

            long currentPosTime = bean.getCreationTime();
            holder.tv_week.setText(DateUtilsCME.getWeekOfDate(currentPosTime));

            holder.tv_date.setText(DateUtilsCME.formatDate(currentPosTime, "M/d"));

            double money = bean.getAmount();
            String moneyFormat = MoneyUtils.formatMoneyFromDouble(money);
            String moneyStr;
            // Only income gets a sign added. A value of 12.5 shows "+" followed by MoneyUtils'
            // text for 12.5, a negative amount shows exactly as MoneyUtils formats it, and exactly
            // zero bypasses the formatted text and shows "0".
            if (money == 0){
                moneyStr = "0";
            }else if (money >0){
                moneyStr = "+" + moneyFormat;
            }else{
                moneyStr = moneyFormat;
            }
            holder.tv_billMoney.setText(moneyStr);

            String title = bean.getDescribe();
            // A blank description hides the title view instead of leaving an empty line;
            // visibility is set both ways because holders are reused.
            if (StringUtils.isEmpty(title)){
                holder.tv_billTitle.setVisibility(View.GONE);
            }else{
                holder.tv_billTitle.setVisibility(View.VISIBLE);
                holder.tv_billTitle.setText(title);
            }

            // The first row always shows "本月", whatever month its date actually falls in.
            if (pos == 0){
                holder.tv_month.setVisibility(View.VISIBLE);
                holder.tv_month.setText("本月");
            }else{
                // Later rows compare their month with the previous row's. If getMonthOfDate gives
                // 3 for row 4 and 2 for row 5, row 5 shows "2月"; two consecutive rows with the
                // same value hide the header on the second.
                long lastPosTime = dataList.get(pos-1).getCreationTime();
                int currentMonth = DateUtilsCME.getMonthOfDate(currentPosTime);
                if (DateUtilsCME.getMonthOfDate(lastPosTime) != currentMonth){
                    holder.tv_month.setVisibility(View.VISIBLE);
                    holder.tv_month.setText(currentMonth+"月");
                }else{
                    holder.tv_month.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置账单类型：收入，支出，提现，支付宝，微信，冻结，释放
     * @param holder
     * @param bill
     */
    private void setBillType(VHolder holder, BillBean bill){
        // These starting values are what any type outside 1 to 7 keeps: the WeChat art plus the
        // bean's own label text. Such types also leave tv_billStatus visibility as it was.
        int resBg = R.mipmap.bill_weixin;
        String accountTypeStr = bill.getAccountTypeStr();
        switch (bill.getAccountType()){
            // Types 1 and 2 blank the label, so only the background art identifies the account.
            case 1:
                resBg = R.mipmap.bill_weixin;
                accountTypeStr = "";
                holder.tv_billStatus.setVisibility(View.GONE);
                break;
            case 2:
                resBg = R.mipmap.bill_alipay;
                accountTypeStr = "";
                holder.tv_billStatus.setVisibility(View.GONE);
                break;
            case 3:
                resBg = R.drawable.bill_bg_in;
                accountTypeStr = "收入";
                holder.tv_billStatus.setVisibility(View.GONE);
                break;
            case 4:
                resBg = R.drawable.bill_bg_out;
                accountTypeStr = "支出";
                holder.tv_billStatus.setVisibility(View.GONE);
                break;
            // Only withdrawals show a status. State 0 gives "处理中", 1 gives "已打款", and any other
            // value, negative ones included, gives "账户错误".
            case 5:
                resBg = R.drawable.bill_bg_take_cash;
                accountTypeStr = "提现";
                int withdrawalState = bill.getWithdrawalState();
                holder.tv_billStatus.setVisibility(View.VISIBLE);
                if (0 == withdrawalState){
                    holder.tv_billStatus.setText("处理中");
                }else if (1 == withdrawalState){
                    holder.tv_billStatus.setText("已打款");
                }else {
                    holder.tv_billStatus.setText("账户错误");
                }
                break;
            case 6:
                resBg = R.drawable.bill_bg_freeze;
                accountTypeStr = "冻结";
                holder.tv_billStatus.setVisibility(View.GONE);
                break;
            case 7:
                resBg = R.drawable.bill_bg_free;
                accountTypeStr = "释放";
                holder.tv_billStatus.setVisibility(View.GONE);
                break;
        }
        // Applied after the switch, so every type, known or not, gets a background and a label.
        holder.rl_billTypeBg.setBackgroundResource(resBg);
        holder.tv_billType.setText(accountTypeStr);
    }

    @Override
    public int getItemCount() {
        // A null list means no rows.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Holds the row views, found once at inflation; tv_month is the month header that appears
     * above a row only when the month changes.
     */
    static class VHolder extends RecyclerView.ViewHolder {
       private RelativeLayout rl_item;
       private TextView tv_month;
       private TextView tv_week;
       private TextView tv_date;
       private RelativeLayout rl_billTypeBg;
       private TextView tv_billType;
       private TextView tv_billMoney;
       private TextView tv_billTitle;
       private TextView tv_billStatus;

        VHolder(View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_month = itemView.findViewById(R.id.tv_month);
            tv_week = itemView.findViewById(R.id.tv_week);
            tv_date = itemView.findViewById(R.id.tv_date);
            rl_billTypeBg = itemView.findViewById(R.id.rl_billTypeBg);
            tv_billType = itemView.findViewById(R.id.tv_billType);
            tv_billMoney = itemView.findViewById(R.id.tv_billMoney);
            tv_billTitle = itemView.findViewById(R.id.tv_billTitle);
            tv_billStatus = itemView.findViewById(R.id.tv_billStatus);
        }
    }

}
