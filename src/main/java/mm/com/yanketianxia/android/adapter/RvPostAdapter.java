package mm.com.yanketianxia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.post.PostBean;
import mm.com.yanketianxia.android.bean.post.ShowInboxBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.MoneyUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

/**
 * 1.我发布的岗位列表
 * 2.我接收到的岗位列表
 */
public class RvPostAdapter extends RecyclerView.Adapter<RvPostAdapter.VHolder> {

	private List<PostBean> dataList;
	private Context context;
	private OnRecyclerViewItemClickListener mOnItemClickListener;
	// 判断是否为"我接收到的岗位列表"
	private boolean isMyReceivedPost;

	/**
	 * isMyReceivedPost picks between the received list and the published list. It cannot change
	 * after construction because the class has no setter for it.
	 */
	public RvPostAdapter(Context context, List<PostBean> dataList, boolean isMyReceivedPost) {
		this.context = context;
		this.dataList = dataList;
		this.isMyReceivedPost = isMyReceivedPost;
	}

	/**
	 * Set this before rows are bound. Binding attaches click handlers only when a listener is
	 * present, so rows bound earlier have none until they are bound again.
	 */
	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_post, parent, false);
		return new VHolder(view);
	}

	/**
	 * The row is read from the holder's layout position, not the position argument. The click
	 * handlers report that position as captured at bind time.
	 */
	@Override
	public void onBindViewHolder(VHolder holder, int position) {

		// 获取position
		int pos = holder.getLayoutPosition();

		// item点击事件
		if (mOnItemClickListener != null) {
			// 点击事件
			holder.ll_item.setOnClickListener(event -> {
				mOnItemClickListener.onClick(pos);
			});
			holder.ll_item.setOnLongClickListener(event -> {
				mOnItemClickListener.onLongClick(pos);
				// Returning true consumes the long press, so no click follows it.
				return true;
			});
		}

		// Any exception here, such as a null showInbox or an empty date list, is only printed.
		// Views after the failing step keep what the recycled holder showed before.
		try {
			PostBean bean = dataList.get(pos);

			// 根据状态, 更新view
			switch (bean.getState()) {

				// 进行中
				case 0 :
					// State 0 is in progress, 1 ended, 2 failed and 3 succeeded. Any other value
					// matches no case and leaves the status views as they were.
					holder.tv_status.setText("进行中");
					holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_textGreen));
					holder.tv_status.setBackgroundResource(R.drawable.rectangle_outline_green);
					holder.tv_personCount.setVisibility(View.GONE);
					holder.iv_status.setVisibility(View.GONE);

					// 判断是否是我接收到的岗位列表
					if (isMyReceivedPost) {
						// 隐藏"待回复布局"
						holder.rl_replay.setVisibility(View.GONE);
					} else {
						// Only state 0 sets rl_replay, and the other states never change it. For
						// the published list it shows the applicant count, e.g. "应征 5 人".
						holder.rl_replay.setVisibility(View.VISIBLE);
						holder.tv_replayCount.setText("应征 " + bean.getApplyedCount() + " 人");
						// 显示"新消息标签"
						if (bean.getNewApply() > 0) {
							holder.tv_replayNew.setVisibility(View.VISIBLE);
						} else {
							holder.tv_replayNew.setVisibility(View.GONE);
						}
					}
					break;

				// 已结束
				case 1 :
					holder.tv_status.setText("已结束");
					holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_textBody));
					holder.tv_status.setBackgroundResource(R.drawable.rectangle_outline_gray);
					holder.tv_personCount.setVisibility(View.VISIBLE);
					holder.tv_personCount.setText(bean.getApplyedCount() + " 人应征");
					holder.iv_status.setVisibility(View.GONE);
					break;

				// 失败
				case 2 :
					holder.tv_status.setText("失败");
					holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_textBody));
					holder.tv_status.setBackgroundResource(R.drawable.rectangle_outline_gray);
					holder.tv_personCount.setVisibility(View.GONE);
					holder.iv_status.setVisibility(View.VISIBLE);
					holder.iv_status.setImageResource(R.mipmap.myreceive_failing);
					break;

				// 成功
				case 3 :
					holder.tv_status.setText("成功");
					holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_textBody));
					holder.tv_status.setBackgroundResource(R.drawable.rectangle_outline_green);
					holder.iv_status.setVisibility(View.VISIBLE);
					// 设置图片状态
					ShowInboxBean showInbox = bean.getShowInbox();
					// The applicant count and the applied/selected icons appear only in the
					// received list when showInbox is present. Otherwise the plain success icon is
					// used.
					if (showInbox != null && isMyReceivedPost) {
						holder.tv_personCount.setVisibility(View.VISIBLE);
						holder.tv_personCount.setText(bean.getApplyedCount() + " 人应征");
						// 表示已应征
						if (1 == showInbox.getApplyed()) {
							// 表示艺人被选
							if (showInbox.getSelected() == 1) {
								holder.iv_status.setImageResource(R.mipmap.people_selectred);
							} else {
								holder.iv_status.setImageResource(R.mipmap.people_selectgray);
							}
						} else {
							holder.iv_status.setImageResource(R.mipmap.myreceive_success);
						}
					} else {
						holder.tv_personCount.setVisibility(View.GONE);
						holder.iv_status.setImageResource(R.mipmap.myreceive_success);
					}
					break;
			}

			// 显示钱数
			String priceStr = bean.getPriceStr();
			// The exact text "艺人报价" is shown as it is. Any other priceStr falls back to the
			// formatted numeric price followed by "元/人/天".
			if ("艺人报价".equals(priceStr)) {
				// 显示"艺人报价"
				holder.tv_money.setText(priceStr);
			} else {
				holder.tv_money.setText(MoneyUtils.formatMoney(bean.getPrice(), false) + "元/人/天");
			}

			// 显示标题
			String major = bean.getMajor();
			String majorChildren = bean.getMajorChildren();
			StringBuilder builder = new StringBuilder();
			builder.append(bean.getCity()).append("招募");
			// A non-empty majorChildren takes the place of major. E.g. city 上海, major 舞蹈, empty
			// majorChildren and 3 people give "上海招募舞蹈3人".
			if (StringUtils.isEmpty(majorChildren)) {
				builder.append(major);
			} else {
				builder.append(majorChildren);
			}
			builder.append(bean.getPeopleNumber()).append("人");
			holder.tv_title.setText(builder.toString());

			// 设置日期
			holder.tv_date.setText(
					"演出日期：" + DateUtilsCME.formatDate(bean.getDates().get(0), "M月d日")
							+ " . . . 共" + bean.getDates().size() + "天");

			// 判断item是否已读
			boolean isUnRead = false;
			// Received rows use showInbox's read flag and throw if showInbox is null. Published
			// rows count as unread while newApply is above zero.
			if (isMyReceivedPost) {
				isUnRead = !bean.getShowInbox().isRead();
			} else {
				isUnRead = (bean.getNewApply() > 0);
			}
			// 设置item颜色
			if (isUnRead) {
				holder.tv_title.setTextColor(context.getResources().getColor(R.color.color_textMain));
				holder.tv_money.setTextColor(context.getResources().getColor(R.color.color_textMain));
				holder.iv_moneyIcon.setImageResource(R.mipmap.myreceive_moneyred);
			} else {
				holder.tv_title.setTextColor(context.getResources().getColor(R.color.color_textBody));
				holder.tv_money.setTextColor(context.getResources().getColor(R.color.color_textBody));
				holder.iv_moneyIcon.setImageResource(R.mipmap.myreceive_moneygray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows.
		return dataList == null ? 0 : dataList.size();
	}

	static class VHolder extends RecyclerView.ViewHolder {

		private LinearLayout ll_item;
		private TextView tv_status;
		private TextView tv_personCount;
		private TextView tv_title;
		private TextView tv_money;
		private TextView tv_date;
		private ImageView iv_moneyIcon;
		private ImageView iv_status;
		private RelativeLayout rl_replay;
		private TextView tv_replayCount;
		private TextView tv_replayNew;

		VHolder(View itemView) {
			super(itemView);
			// Each cast requires the id in list_item_post to be that exact view type.
			ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
			tv_status = (TextView) itemView.findViewById(R.id.tv_status);
			tv_personCount = (TextView) itemView.findViewById(R.id.tv_personCount);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_money = (TextView) itemView.findViewById(R.id.tv_money);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			iv_moneyIcon = (ImageView) itemView.findViewById(R.id.iv_moneyIcon);
			// 状态图标
			iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
			// 待回复布局
			rl_replay = (RelativeLayout) itemView.findViewById(R.id.rl_replay);
			tv_replayCount = (TextView) itemView.findViewById(R.id.tv_replayCount);
			tv_replayNew = (TextView) itemView.findViewById(R.id.tv_replayNew);
		}
	}
}
