/*
 * Lists NotificationBean entries in a RecyclerView, reading them by index from a list the caller
 * owns. Each row shows the title, optional content, creation time and an unread marker that
 * follows the notice's inbox read flag. Views are looked up once in VHolder and filled on every
 * bind. Row clicks and long clicks are passed to an optional listener with the position captured
 * at bind time.
 */
package mm.com.yanketianxia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.notification.NotificationBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.StringUtils;

public class RvNotificationAdapter extends RecyclerView.Adapter<RvNotificationAdapter.VHolder> {
    private Context context;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    /**
     * Held by reference; a null list makes getItemCount return 0.
     */
    private List<NotificationBean> dataList;

    public RvNotificationAdapter(Context context, List<NotificationBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_notification, parent, false);
        VHolder vHolder = new VHolder(view);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        //Interface RecyclerViewItemClick
        final int pos = holder.getLayoutPosition();
        // pos is captured once per bind, and both lambdas report that same value when clicked.
        // Listeners are attached only if one was set before the bind.
        if (mOnItemClickListener != null) {
            holder.ll_item.setOnClickListener(v -> {
                mOnItemClickListener.onClick(pos);
            });
            holder.ll_item.setOnLongClickListener(v -> {
                mOnItemClickListener.onLongClick(pos);
                // Returning true consumes the long press so no click follows it.
                return true;
            });
        }

        // Any exception, such as a bean without an inbox entry, is printed. Views after the
        // failing step keep the recycled row's previous content.
        try {
            NotificationBean bean = dataList.get(pos);
            //title
            holder.tv_title.setText(bean.getTitle());
            //content
            String content = bean.getContent();
            if (StringUtils.isEmpty(content)) {
                // Empty content collapses the view entirely; the else branch re-shows it for rows
                // recycled from an empty notice.
                holder.tv_content.setVisibility(View.GONE);
            } else {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(content);
            }
            //time
            holder.tv_date.setText(DateUtilsCME.formatDate(bean.getCreationTime(), "yy年M月d日 HH:mm:ss"));
            //readStatus
            if (bean.getNoticeInbox().isRead()) {
                // Read notices hide the unread marker; the else branch restores it, because a
                // recycled row may have hidden it for an earlier read notice.
                holder.view_readStatus.setVisibility(View.GONE);
            } else {
                holder.view_readStatus.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (dataList == null ? 0 : dataList.size());
    }

    static class VHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;

        /**
         * Kept as a plain View with no cast, since only its visibility is changed.
         */
        private View view_readStatus;
        private TextView tv_title, tv_date, tv_content;

        VHolder(View itemView) {
            super(itemView);
            this.ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            this.view_readStatus = itemView.findViewById(R.id.view_readStatus);
            this.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            this.tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            this.tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
