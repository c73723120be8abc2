/*
 * Shows the artists already chosen for one of the user's posts, binding each ApplyInfoBean to a
 * row. Each row shows the avatar and name of the owner of the bean's space. The constructor keeps
 * the caller's list by reference. An optional listener receives the bound position on click and on
 * long click.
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

/**
 * 我发布的岗位中,已经被选取的艺人Adapter
 */
public class RvPostReceivedArtistAdapter extends RecyclerView.Adapter<RvPostReceivedArtistAdapter.VHolder> {

	/**
	 * Kept by reference to the caller's list, and null means no rows.
	 */
	private List<ApplyInfoBean> dataList;
	private Context context;
	/**
	 * Click handlers are attached only when a row binds, so set this before the list is shown.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener;

	public RvPostReceivedArtistAdapter(Context context, List<ApplyInfoBean> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_post_received_artist, parent, false);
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
				// Returning true consumes the long press, so no click fires after it.
				return true;
			});
		}

		// A null space or owner throws before anything is set. The exception is printed and the
		// row keeps the avatar and name from its previous binding.
		try {
			ApplyInfoBean bean = dataList.get(pos);
			UserInfoBean user = bean.getSpace().getOwner();
			// 显示用户头像
			ImageLoader.getInstance().displayImage(user.getAvatar(), holder.iv_userCover, ImageLoaderUtils.loadImageDefault(context));
			// 显示用户名称
			holder.tv_userName.setText(user.getCnName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows.
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * Holds the three row views, found once when the row is inflated.
	 */
	static class VHolder extends RecyclerView.ViewHolder {

		private RelativeLayout rl_item;
		private ImageView iv_userCover;
		private TextView tv_userName;

		VHolder(View itemView) {
			super(itemView);
			rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
			iv_userCover = (ImageView) itemView.findViewById(R.id.iv_userCover);
			tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
		}
	}
}
