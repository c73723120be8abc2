/*
 * Shows mutual friends on a member info page. Each row has an avatar loaded through ImageLoader, a
 * name, and an artist tag. Row content is bound using the position captured at bind time. The tap
 * and long-press handlers instead ask the holder for its adapter position at the moment of the
 * touch, so they report a current index without needing a rebind. The listener must be set before
 * rows are bound, since handlers are attached only during binding.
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
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;

/**
 * Member Info.Common friend recycleV adapter.
 */
public class RvMemberInfoCommonFriendAdapter extends RecyclerView.Adapter<RvMemberInfoCommonFriendAdapter.VHolder> {
    private Context context;
    private List<UserInfoBean> dataList;
    /**
     * Null until set. Rows bound while it is null get no tap or long-press handlers.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public RvMemberInfoCommonFriendAdapter(Context context, List<UserInfoBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    static class VHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_item;
        private ImageView iv_cover;
        private TextView tv_name;
        private TextView tv_isArt;

        VHolder(View itemView) {
            super(itemView);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_isArt = (TextView) itemView.findViewById(R.id.tv_isArt);
        }
    }

    @Override
    public RvMemberInfoCommonFriendAdapter.VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_member_info_common_friend, parent, false);
        VHolder holder = new VHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        // The list index uses the holder's layout position, captured when the row is bound. The
        // click callbacks read the holder's adapter position when the click happens.
        final int pos = holder.getLayoutPosition();
        if (mOnItemClickListener != null) {
            holder.rl_item.setOnClickListener(v -> {
                int clickPos = holder.getAdapterPosition();
                // getAdapterPosition returns NO_POSITION when the row's item has been removed or
                // the data changed and no new layout has run yet. Such touches are dropped instead
                // of reporting an invalid index.
                if (clickPos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onClick(clickPos);
                }
            });

            holder.rl_item.setOnLongClickListener(v -> {
                int clickPos = holder.getAdapterPosition();
                if (clickPos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onLongClick(clickPos);
                }
                // The long press is consumed even when it was dropped, so a stale row never falls
                // through to its click handler.
                return true;
            });
        }
        // Any exception during binding, such as an index outside the list, is printed and
        // swallowed. The row may keep stale content.
        try {
            UserInfoBean bean = dataList.get(pos);
            ImageLoader.getInstance()
                    .displayImage(bean.getAvatar(), holder.iv_cover, ImageLoaderUtils.loadImageDefault(context));

            // The artist tag needs an exact, case-sensitive match of the user type. A null type
            // compares false and hides it.
            if ("Artists".equals(bean.getUserType())) {
                holder.tv_isArt.setVisibility(View.VISIBLE);
            } else {
                holder.tv_isArt.setVisibility(View.GONE);
            }

            holder.tv_name.setText(bean.getCnName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return dataList == null ? 0 : dataList.size();
    }
}
