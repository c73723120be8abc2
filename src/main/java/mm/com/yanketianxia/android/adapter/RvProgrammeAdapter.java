/*
 * Lists programmes as tappable rows built on list_item_category_and_programme, one ProgrammeBean
 * per row showing its programme name. The constructor stores the host's list, and
 * setOnRvItemClickListener registers a listener. Each bind sets the name, the divider and arrow
 * visibility, and a click handler that reports the position given to that bind.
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

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.programme.ProgrammeBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;

public class RvProgrammeAdapter extends RecyclerView.Adapter<RvProgrammeAdapter.VHolder> {

    /**
     * The constructor replaces this empty default with its argument, which may be null;
     * getItemCount then reports zero.
     */
    private List<ProgrammeBean> dataList = new ArrayList<>();
    private Context mContext;

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public RvProgrammeAdapter(Context mContext, List<ProgrammeBean> dataList) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    public void setOnRvItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_category_and_programme, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, final int position) {
        ProgrammeBean bean = dataList.get(position);

        // Only the first row draws a top divider, so the list gets a single line above it. Setting
        // GONE on the other rows also clears a divider left on a recycled view.
        if(position == 0) {
            holder.view_topDivider.setVisibility(View.VISIBLE);
        } else {
            holder.view_topDivider.setVisibility(View.GONE);
        }
        // In this shared layout, programme rows always show the arrow and always hide the left
        // divider.
        holder.iv_arrow.setVisibility(View.VISIBLE);
        holder.view_leftDivider.setVisibility(View.GONE);
        holder.tv_content.setText(bean.getProgramName());

        // Only rows bound after the listener is set get a handler, and the index passed is the
        // position argument of this bind.
        if(mOnRecyclerViewItemClickListener != null) {
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    class VHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_item;

        // 以下是Item的布局
        TextView tv_content;
        View view_leftDivider;
        ImageView iv_arrow;

        View view_topDivider;

        VHolder(View itemView) {
            super(itemView);

            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);

            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            view_leftDivider = itemView.findViewById(R.id.view_leftDivider);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            view_topDivider = itemView.findViewById(R.id.view_topDivider);
        }
    }

}
