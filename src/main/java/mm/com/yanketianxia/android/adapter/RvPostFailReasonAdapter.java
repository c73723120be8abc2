/*
 * Lists post failure reasons as selectable rows, one per PostFailReasonBean, showing the reason
 * text, its selected state and a divider. Selection is stored in the beans themselves and the
 * adapter only reads isSelected. A caller that changes a bean's selection must therefore notify
 * the adapter before the row redraws. Clicks pass the bound position to an optional listener.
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
import mm.com.yanketianxia.android.bean.post.PostFailReasonBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;

/**
 * 岗位失败原因
 */
public class RvPostFailReasonAdapter extends RecyclerView.Adapter<RvPostFailReasonAdapter.VHolder> {
	/**
	 * This empty list is replaced by the constructor argument, which may be null.
	 */
	private List<PostFailReasonBean> dataList = new ArrayList<>();
	private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
	private Context mContext;

	public RvPostFailReasonAdapter(Context context, List<PostFailReasonBean> list) {
		this.dataList = list;
		this.mContext = context;
	}

	public void setOnRvItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
		this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
	}

	@Override
	public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_post_fail_reason, parent, false);
		return new VHolder(view);
	}

	@Override
	public void onBindViewHolder(VHolder holder, final int position) {
		PostFailReasonBean bean = dataList.get(position);

		// 设置view选中状态
		if (bean.isSelected()) {
			// The container's selected state drives any state-based background. Selected rows also
			// use the main text color, and unselected rows use the body color.
			holder.rl_item.setSelected(true);
			holder.tv_reason.setTextColor(mContext.getResources().getColor(R.color.color_textMain));
		} else {
			holder.rl_item.setSelected(false);
			holder.tv_reason.setTextColor(mContext.getResources().getColor(R.color.color_textBody));
		}

		// 设置分割线
		if (dataList.size() - 1 == position) {
			// With 4 items only position 3 hides its divider, so no line is drawn below the last
			// row.
			holder.iv_divider.setVisibility(View.GONE);
		} else {
			holder.iv_divider.setVisibility(View.VISIBLE);
		}

		// 设置岗位失败原因
		holder.tv_reason.setText(bean.getReason());

		// item点击事件
		if (mOnRecyclerViewItemClickListener != null) {
			// The listener is read at bind time. Rows bound before it was set get no click handler
			// until they bind again.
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
		// A null list counts as zero rows.
		return dataList == null ? 0 : dataList.size();
	}

	class VHolder extends RecyclerView.ViewHolder {
		RelativeLayout rl_item;
		TextView tv_reason;
		ImageView iv_divider;

		VHolder(View itemView) {
			super(itemView);
			rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
			tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);
			iv_divider = (ImageView) itemView.findViewById(R.id.iv_divider);
		}
	}
}
