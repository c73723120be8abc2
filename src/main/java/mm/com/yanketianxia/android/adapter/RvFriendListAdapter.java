/*
 * Binds user rows for either a contacts page or a blacklist page. Each row shows an avatar loaded
 * through the shared ImageLoader and a name. On the contacts page it also shows artist and friend
 * tags. The page is fixed at construction and decides whether the tag block runs at all. Item
 * click, long click and delete-button taps are each forwarded to their own listener with the row's
 * bind-time position. Listeners must be set before rows are bound, because handlers are attached
 * only during binding.
 */
package mm.com.yanketianxia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.listener.OnDelBtnClickListener;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;

/**
 * friend list adapter.
 */
public class RvFriendListAdapter extends RecyclerView.Adapter<RvFriendListAdapter.VHolder> {
    private Context context;
    private List<UserInfoBean> dataList;
    /**
     * Values for the constructor's whichPage argument. Only a match with Page_Contacts changes
     * anything; any other value skips the tag block.
     */
    public static int Page_Contacts = 1024;
    public static int Page_Blacklist = 2048;
    /**
     * Page_Contacts (1024) or Page_Blacklist (2048); the artist and friend tags are only updated on Page_Contacts.
     */
    private int whichPage;
    /**
     * Both listeners stay null until set. A null listener means that handler is simply not
     * attached for rows bound while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private OnDelBtnClickListener mOnDelBtnClickListener;

    public RvFriendListAdapter(Context context, List<UserInfoBean> dataList, int whichPage) {
        this.context = context;
        this.dataList = dataList;
        this.whichPage = whichPage;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener mOnDelBtnClickListener) {
        this.mOnDelBtnClickListener = mOnDelBtnClickListener;
    }

    static class VHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;
        private ImageView iv_cover;
        private TextView tv_name;
        private TextView tv_isFriend;
        private TextView tv_isArtist;
        private Button btn_del;

        VHolder(View itemView) {
            super(itemView);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_isFriend = (TextView) itemView.findViewById(R.id.tv_isFriend);
            tv_isArtist = (TextView) itemView.findViewById(R.id.tv_isArtist);
            btn_del = (Button) itemView.findViewById(R.id.btn_del);
        }
    }

    @Override
    public RvFriendListAdapter.VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_friend, parent, false);
        VHolder holder = new VHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        // The holder's layout position, not the position argument, is used both for the list index
        // and for every callback. It is fixed here and captured by the handlers below.
        final int pos = holder.getLayoutPosition();

        if (mOnItemClickListener != null) {
            holder.ll_item.setOnClickListener(v -> mOnItemClickListener.onClick(pos));

            // Returning true consumes the long press, so the ordinary click handler does not also
            // fire.
            holder.ll_item.setOnLongClickListener(v -> {
                mOnItemClickListener.onLongClick(pos);
                return true;
            });
        }

        if (mOnDelBtnClickListener != null) {
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnDelBtnClickListener.onClick(pos);
                }
            });
        }

        // Any exception while binding, such as an index outside the list, is caught and printed.
        // The row may then be left partly bound instead of the list crashing.
        try {
            UserInfoBean user = dataList.get(pos);

            ImageLoader.getInstance()
                    .displayImage(user.getAvatar(), holder.iv_cover, ImageLoaderUtils.loadImageDefault(context));

            holder.tv_name.setText(user.getCnName());

            // On any other page, tv_isArtist and tv_isFriend keep whatever visibility they already
            // had from the layout or a previous bind.
            if (Page_Contacts == whichPage) {
                // The artist tag needs an exact, case-sensitive match of the user type. A null
                // type compares false and hides the tag.
                if ("Artists".equals(user.getUserType())) {
                    holder.tv_isArtist.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_isArtist.setVisibility(View.GONE);
                }

                if (user.isContacts()) {
                    holder.tv_isFriend.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_isFriend.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return dataList == null ? 0 : dataList.size();
    }
}
