/*
 * Fills a RecyclerView with the artists who applied to a post, one row per ApplyInfoBean. Avatar,
 * name, common acquaintance count and city come from the bean's space and that space's owner. The
 * apply text, the selected badge and a formatted daily price come from the bean itself. The
 * constructor keeps the caller's list by reference, so rows show whatever that list holds when
 * they bind. An optional listener gets the row position on click and on long click.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.post.ApplyInfoBean;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;

/**
 * 已经应征艺人列表Adapter
 */
public class RvPostAppliedAdapter extends RecyclerView.Adapter<RvPostAppliedAdapter.VHolder> {

	/**
	 * Kept by reference to the caller's list and may be null, which getItemCount treats as no
	 * rows.
	 */
	private List<ApplyInfoBean> dataList;
	private Context context;
	/**
	 * Click handlers are attached only inside onBindViewHolder, so this must be set before rows
	 * bind for them to react.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener;

	public RvPostAppliedAdapter(Context context, List<ApplyInfoBean> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_post_applyer, parent, false);
		return new VHolder(view);
	}

	@Override
	public void onBindViewHolder(VHolder holder, int position) {

		// 获取position
		final int pos = holder.getLayoutPosition();

		// item点击事件
		if (mOnItemClickListener != null) {
			holder.rl_item.setOnClickListener(event -> {
				mOnItemClickListener.onClick(pos);
			});
			holder.rl_item.setOnLongClickListener(event -> {
				mOnItemClickListener.onLongClick(pos);
				// Returning true marks the long press as handled, so no ordinary click follows it.
				return true;
			});
		}

		// A null space or owner throws here. The exception is printed and binding stops, leaving
		// the remaining views of this row as they were before.
		try {
			ApplyInfoBean bean = dataList.get(pos);
			UserInfoBean user = bean.getSpace().getOwner();
			// 显示用户头像
			ImageLoader.getInstance().displayImage(user.getAvatar(), holder.iv_userCover, ImageLoaderUtils.loadImageDefault(context));
			// 显示用户名称
			holder.tv_userName.setText(user.getCnName());
			// 显示共同熟人
			int commFriendCount = user.getCommonFriendCount();
			// A count of zero or below hides the label, while a count of 3 shows "3 名共同熟人".
			if (commFriendCount <= 0) {
				holder.tv_commonFriendCount.setVisibility(View.GONE);
			} else {
				holder.tv_commonFriendCount.setVisibility(View.VISIBLE);
				holder.tv_commonFriendCount.setText(commFriendCount + " 名共同熟人");
			}
			// 判断是否被选
			if (bean.getSelected() == 1) {
				// Only the value 1 shows the badge. Every other value hides it, which also clears
				// a badge left on a recycled row.
				holder.iv_status.setVisibility(View.VISIBLE);
				holder.iv_status.setImageResource(R.mipmap.people_selectred);
			}else{
				holder.iv_status.setVisibility(View.GONE);
			}
			// 地址
			holder.tv_location.setText(bean.getSpace().getCity());
			// 信息
			holder.tv_info.setText(bean.getApplyInfo());
			// 价格
			holder.tv_price.setText("￥ " + MoneyUtils.formatMoney(bean.getApplyPrice(), false) + "元/人/天");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so onBindViewHolder is not called for it.
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * Finds each row view once, when the row is inflated, so binding can set them without
	 * searching the layout again.
	 */
	static class VHolder extends RecyclerView.ViewHolder {

		private RelativeLayout rl_item;
		private ImageView iv_userCover;
		private TextView tv_userName;
		private TextView tv_commonFriendCount;
		private TextView tv_location;
		private TextView tv_info;
		private TextView tv_price;
		private ImageView iv_status;

		VHolder(View itemView) {
			super(itemView);
			rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
			iv_userCover = (ImageView) itemView.findViewById(R.id.iv_userCover);
			tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
			tv_commonFriendCount = (TextView) itemView.findViewById(R.id.tv_commonFriendCount);
			tv_location = (TextView) itemView.findViewById(R.id.tv_location);
			tv_info = (TextView) itemView.findViewById(R.id.tv_info);
			tv_price = (TextView) itemView.findViewById(R.id.tv_price);
			iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
		}
	}
}
