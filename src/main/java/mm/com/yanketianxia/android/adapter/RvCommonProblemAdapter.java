/*
 * Renders expandable question rows from a list of CommonProblemBean. Each row always shows its
 * title. The content text and bottom divider are shown only when the bean's isDisplay flag is
 * true, and the arrow icon points up or down to match. A tap on the title row is only reported to
 * the listener as a position; nothing here flips isDisplay. Expanding or collapsing a row needs
 * the caller to change the bean and notify the adapter.
 */
package mm.com.yanketianxia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.comm.CommonProblemBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;

public class RvCommonProblemAdapter extends RecyclerView.Adapter<RvCommonProblemAdapter.MyViewHolder> {
    private Context context;
    /**
     * Backing list, read by index on every bind. The field holds the caller's own list reference,
     * so edits to that list appear only after the caller notifies the adapter.
     */
    private List<CommonProblemBean> dateList;

    public RvCommonProblemAdapter(Context context, List<CommonProblemBean> dateList) {
        this.dateList = dateList;
        this.context = context;
    }

    /**
     * Null until set. onBindViewHolder attaches the title click handler only when this is
     * non-null, so rows bound before it is set stay unclickable until they are rebound.
     */
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_itemTitle;
        private TextView tv_title;
        private ImageView iv_displayState;
        private TextView tv_content;
        private ImageView iv_dividerBottom;
        private View view_lastViewHolder;

        MyViewHolder(View itemView) {
            super(itemView);
            rl_itemTitle = (RelativeLayout) itemView.findViewById(R.id.rl_itemTitle);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_displayState = (ImageView) itemView.findViewById(R.id.iv_displayState);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_dividerBottom = (ImageView) itemView.findViewById(R.id.iv_dividerBottom);
            view_lastViewHolder = itemView.findViewById(R.id.view_lastViewHolder);
        }
    }

    @Override
    public RvCommonProblemAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_common_problem, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (mOnRecyclerViewItemClickListener != null) {
            // The lambda captures the bind-time position, so the listener receives the index the
            // row had when it was last bound, not when it is tapped.
            holder.rl_itemTitle.setOnClickListener(v -> mOnRecyclerViewItemClickListener.onClick(position));
        }

        CommonProblemBean bean = dateList.get(position);
        holder.tv_title.setText(bean.itemTitle);
        // Only the expanded branch sets the content text. The collapsed branch hides the view and
        // leaves its old text in place.
        if (bean.isDisplay) {
            holder.iv_dividerBottom.setVisibility(View.VISIBLE);
            holder.iv_displayState.setImageResource(R.drawable.ic_custom_arrow_up);
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(bean.itemContent);
        } else {
            holder.iv_displayState.setImageResource(R.drawable.ic_custom_arrow_bottom);
            holder.tv_content.setVisibility(View.GONE);
            holder.iv_dividerBottom.setVisibility(View.GONE);
        }

        // The spacer view appears only under the final row. With 5 items, only position 4 shows
        // it.
        if (position == getItemCount() - 1) {
            holder.view_lastViewHolder.setVisibility(View.VISIBLE);
        } else {
            holder.view_lastViewHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }
}
