/*
 * Lists invitation codes beneath a fixed header row. Position 0 always uses the header layout and
 * binds nothing. Every later position p shows dataList element p-1, so the item count is the list
 * size plus one. Each code row is styled by its numeric state. State 0 enables a copy button that
 * reports the code's list index. State 1 shows a disabled label and, when present, the user who
 * used the code. State 2 shows a disabled label plus the expiry time. The listener must be set
 * before rows are bound, since the copy handler is attached only during binding.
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

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.invitation.InvitationBean;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;

/**
 * my invitationCode.
 */
public class RvInvitationAdapter extends RecyclerView.Adapter<RvInvitationAdapter.VHolder> {

    /**
     * One holder class serves both layouts. Header holders are never populated, because
     * onBindViewHolder returns at position 0.
     */
    class VHolder extends RecyclerView.ViewHolder {
        View view_bottomDivider;
        TextView tv_invitationCode;
        TextView tv_statusBtn;
        RelativeLayout rl_userInfo;
        ImageView iv_userCover;
        TextView tv_userName;
        TextView tv_userInfo;
        TextView tv_loseEfficacy;

        VHolder(View itemView) {
            super(itemView);
            view_bottomDivider = itemView.findViewById(R.id.view_bottomDivider);
            tv_invitationCode = (TextView) itemView.findViewById(R.id.tv_invitationCode);
            tv_statusBtn = (TextView) itemView.findViewById(R.id.tv_statusBtn);
            rl_userInfo = (RelativeLayout) itemView.findViewById(R.id.rl_userInfo);
            iv_userCover = (ImageView) itemView.findViewById(R.id.iv_userCover);
            tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
            tv_userInfo = (TextView) itemView.findViewById(R.id.tv_userInfo);
            tv_loseEfficacy = (TextView) itemView.findViewById(R.id.tv_loseEfficacy);
        }
    }

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
    private Context mContext;
    /**
     * The constructor always overwrites this default. A null argument therefore leaves the field
     * null, which getItemCount treats as header only.
     */
    private List<InvitationBean> dataList = new ArrayList<InvitationBean>();

    public RvInvitationAdapter(Context mContext, List<InvitationBean> dataList) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    public void setOnRvItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
    }

    /**
     * View-type keys returned by getItemViewType. onCreateViewHolder inflates the code-row layout
     * only for ItemType_Common and the header layout for anything else.
     */
    private final int ItemType_Header = 100000;
    private final int ItemType_Common = 200000;

    @Override
    public RvInvitationAdapter.VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VHolder holder;
        if (ItemType_Common == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_invitation, parent, false);
            holder = new VHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.header_invitation_list, parent, false);
            holder = new VHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ItemType_Header : ItemType_Common;
    }

    @Override
    public void onBindViewHolder(RvInvitationAdapter.VHolder holder, int position) {
        // The header check, the divider test and the copy callback use the holder's layout
        // position. The list lookup below uses the position argument.
        final int pos = holder.getLayoutPosition();
        if (pos == 0) {
            return;
        }
        // Shift by one for the header. With 3 codes, positions 1, 2 and 3 read elements 0, 1 and
        // 2.
        InvitationBean bean = dataList.get(position - 1);
        // The last code row has pos equal to the list size (3 of 3 in the example above), so only
        // it shows the bottom divider.
        if (pos == dataList.size()) {
            holder.view_bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.view_bottomDivider.setVisibility(View.GONE);
        }

        // Each handled state sets the button's text, enabled flag and background together, and
        // decides which of the used-by block and expiry line is visible.
        switch (bean.getState()) {
            case 0://未使用 0
                holder.tv_statusBtn.setEnabled(true);
                holder.tv_statusBtn.setText(mContext.getString(R.string.string_comm_copy));
                holder.tv_statusBtn.setBackgroundColor(mContext.getResources().getColor(R.color.color_theme));
                // The copy handler is attached only in this state. The button is enabled here and
                // disabled in the other two handled states.
                if (mOnRecyclerViewItemClickListener != null) {
                    holder.tv_statusBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // pos - 1 converts the row back to the list index, so the listener
                            // receives the same index dataList.get would use.
                            mOnRecyclerViewItemClickListener.onClick(pos - 1);
                        }
                    });
                }
                holder.tv_loseEfficacy.setVisibility(View.GONE);
                holder.rl_userInfo.setVisibility(View.GONE);
                break;
            case 1://1 已使用
                holder.tv_statusBtn.setEnabled(false);
                holder.tv_statusBtn.setText(mContext.getString(R.string.string_myInvitationCode_useStatusUsed));
                holder.tv_statusBtn.setBackgroundColor(mContext.getResources().getColor(R.color.color_textHint));
                holder.tv_loseEfficacy.setVisibility(View.GONE);

                // A used code may have no used-by user. The user block is then hidden rather than
                // showing empty fields.
                UserInfoBean user = bean.getUsedBy();
                if (user != null) {
                    holder.rl_userInfo.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance()
                            .displayImage(user.getAvatar(), holder.iv_userCover,
                                    ImageLoaderUtils.loadImageWithCustomImage(mContext, 0));
                    holder.tv_userName.setText(user.getCnName());
                    // Three counts from the user are joined into one line with fixed Chinese
                    // labels and two spaces between the pairs.
                    holder.tv_userInfo.setText("通告：" + user.getPostCount() + "  成功：" + user.getSuccessfulPostCount() + "  熟人：" + user.getMemberCount());
                } else {
                    holder.rl_userInfo.setVisibility(View.GONE);
                }
                break;
            case 2://2失效
                holder.tv_statusBtn.setEnabled(false);
                holder.tv_statusBtn.setText(mContext.getString(R.string.string_myInvitationCode_useStatusLoseEfficacy));
                holder.tv_statusBtn.setBackgroundColor(mContext.getResources().getColor(R.color.color_textHint));
                holder.rl_userInfo.setVisibility(View.GONE);
                holder.tv_loseEfficacy.setVisibility(View.VISIBLE);
                // The expiry time goes through DateUtilsCME with a pattern that gives an unpadded
                // month and day and a 24-hour time with seconds, after a fixed Chinese prefix.
                holder.tv_loseEfficacy.setText(new StringBuilder().append("过期时间：")
                        .append(DateUtilsCME.formatDate(bean.getInvalidTime(), "yyyy年M月d日  HH:mm:ss")));
                break;
            default:
                break;
        }
        // The code text is set after the switch, so every code row shows it whatever its state.
        holder.tv_invitationCode.setText(bean.getInviteCode());
    }

    @Override
    public int getItemCount() {
        // A null list still yields one item, the header, which binds nothing and never touches the
        // list.
        return dataList == null ? 1 : dataList.size() + 1;
    }
}
