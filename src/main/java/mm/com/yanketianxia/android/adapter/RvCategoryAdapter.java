/*
 * Displays CategoryBean names as a selectable list. Rows whose bean reports itself selected get
 * the main text color on the app background color; the others get the title color on white. A
 * constructor flag chooses, for the whole adapter, between a trailing arrow and a left divider on
 * every row. Selection state lives in the beans and the adapter only reads it, so moving the
 * highlight needs the beans to change and the rows to be rebound. An optional listener receives
 * the tapped position.
 */
package mm.com.yanketianxia.android.adapter;

import android.content.Context;
import android.graphics.Color;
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
import mm.com.yanketianxia.android.bean.category.CategoryBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;

public class RvCategoryAdapter extends RecyclerView.Adapter<RvCategoryAdapter.VHolder>{
    /**
     * The initial empty list is replaced by the constructor argument, which may be null;
     * getItemCount handles that case.
     */
    private List<CategoryBean> dataList = new ArrayList<>();
    /**
     * True shows the arrow and hides the left divider; false does the reverse.
     */
    private boolean isShowArrow;
    private Context mContext;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public RvCategoryAdapter(Context context, List<CategoryBean> dataList, boolean isShowArrow) {
        this.dataList = dataList;
        this.mContext = context;
        this.isShowArrow = isShowArrow;
    }

    public void setOnRvItemClickListener(OnRecyclerViewItemClickListener listener){mOnRecyclerViewItemClickListener = listener;}

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_category_and_programme, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, final int position) {
        // No try block here, so an index outside dataList throws out of the bind.
        CategoryBean bean = dataList.get(position);
        holder.iv_arrow.setVisibility(isShowArrow ? View.VISIBLE : View.GONE);
        holder.view_leftDivider.setVisibility(isShowArrow ? View.GONE : View.VISIBLE);
        holder.tv_content.setText(bean.getCnName());
        // Both branches set text color and background, because a reused holder would otherwise
        // keep the previous row's highlight.
        if (bean.isSelected()){
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.color_textMain));
            holder.rl_item.setBackgroundColor(mContext.getResources().getColor(R.color.color_appBackground));
        }else{
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.color_textTitle));
            holder.rl_item.setBackgroundColor(Color.WHITE);
        }

        // The click reports the position passed to this bind, not one read at tap time.
        if (mOnRecyclerViewItemClickListener != null){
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
     * Non-static, so each holder keeps a reference to its enclosing adapter.
     */
    class VHolder extends RecyclerView.ViewHolder{
        RelativeLayout rl_item;
        TextView tv_content;
        View view_leftDivider;
        ImageView iv_arrow;

        VHolder(View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_content = itemView.findViewById(R.id.tv_content);
            view_leftDivider = itemView.findViewById(R.id.view_leftDivider);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
        }
    }
}
