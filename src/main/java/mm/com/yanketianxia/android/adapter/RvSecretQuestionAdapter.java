/*
 * Lists secret questions, one QuestionBean per row, built on list_item_secret_question. Each bind
 * tags the question as multiple choice or fill-in, shows the saved answer when there is one, tints
 * answered rows and marks the last row with a divider. It also wires a click that reports the bind
 * position to the registered listener.
 */
package mm.com.yanketianxia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.QuestionBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.StringUtils;

public class RvSecretQuestionAdapter extends RecyclerView.Adapter<RvSecretQuestionAdapter.VHolder> {

    /**
     * The constructor replaces this default with its argument; a null list makes getItemCount
     * report zero.
     */
    private List<QuestionBean> dataList = new ArrayList<>();
    private Context mContext;

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public RvSecretQuestionAdapter(Context mContext, List<QuestionBean> dataList) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    public void setOnRvItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_secret_question, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, final int position) {
        // Data is read at the holder's layout position, while the click handler below reports the
        // position argument instead.
        final int pos = holder.getLayoutPosition();
        QuestionBean bean = dataList.get(pos);

        // Only the final row shows the bottom divider; with 3 questions, only pos 2 shows it.
        if(pos == dataList.size() - 1) {
            holder.view_lastItemDivider.setVisibility(View.VISIBLE);
        } else {
            holder.view_lastItemDivider.setVisibility(View.GONE);
        }

        ArrayList<String> answerList = bean.getAnswer();
        StringBuilder sb = new StringBuilder();
        sb.append(bean.getQuestion());
        if(answerList.size() > 0) {// 选择题，用AnswerIndex标记答案，当AnswerIndex有值的时候才显示
            sb.append("(选择题)");
            // An index of -1 or less means no choice is saved. Otherwise the index picks the
            // option text, so index 1 of options [A, B, C] shows "答案：B".
            int answerIndex = bean.getAnswerIndex();
            if(answerIndex > -1) {
                holder.tv_answer.setVisibility(View.VISIBLE);
                holder.tv_answer.setText("答案：" + answerList.get(answerIndex));
                // Answered rows get the color_setSecret_itemBackground tint. Unanswered rows are
                // reset to white so a recycled row does not keep an old tint.
                holder.ll_item.setBackgroundColor(mContext.getResources().getColor(R.color.color_setSecret_itemBackground));
            } else {
                holder.tv_answer.setVisibility(View.GONE);
                holder.ll_item.setBackgroundColor(Color.WHITE);
            }
        } else {// 填空题，用Key记答案，当Key有值的时候才显示
            sb.append("(填空题)");
            // A key that StringUtils.isEmpty rejects counts as unanswered, and the row stays white
            // with the answer hidden.
            String key = bean.getKey();
            if(!StringUtils.isEmpty(key)) {
                holder.tv_answer.setVisibility(View.VISIBLE);
                holder.tv_answer.setText("答案：" + key);
                holder.ll_item.setBackgroundColor(mContext.getResources().getColor(R.color.color_setSecret_itemBackground));
            } else {
                holder.tv_answer.setVisibility(View.GONE);
                holder.ll_item.setBackgroundColor(Color.WHITE);
            }
        }
        // The title is the question followed by its type tag; a question "Q" with two options
        // reads "Q(选择题)".
        holder.tv_title.setText(sb.toString());

        // Only rows bound after the listener is registered get a click handler.
        if(mOnRecyclerViewItemClickListener != null) {
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnRecyclerViewItemClickListener.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    class VHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_item;

        // 以下是Item的布局
        TextView tv_title, tv_answer;
        View view_lastItemDivider;

        VHolder(View itemView) {
            super(itemView);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_answer = (TextView) itemView.findViewById(R.id.tv_answer);
            view_lastItemDivider = itemView.findViewById(R.id.view_lastItemDivider);
        }
    }

}
