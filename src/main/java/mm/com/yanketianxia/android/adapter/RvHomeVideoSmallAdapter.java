/*
 * Shows a compact row of home-page videos. Each cell has a cover image loaded asynchronously
 * through ImageLoader and the video name. Taps and long presses on the cover are passed to one
 * listener with the cell's bind-time position. The listener must be set before cells are bound for
 * them to respond.
 */
package mm.com.yanketianxia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.video.VideoBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;

/**
 * HOMEPAGE's small recycleView.
 */
public class RvHomeVideoSmallAdapter extends RecyclerView.Adapter<RvHomeVideoSmallAdapter.VHolder> {
    private Context context;
    private List<VideoBean> dataList;
    /**
     * Null until set. Cells bound while it is null get no cover click handlers.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public RvHomeVideoSmallAdapter(Context context, List<VideoBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    static class VHolder extends RecyclerView.ViewHolder {
        private ImageView iv_videoCover;
        private TextView tv_videoName;

        VHolder(View itemView) {
            super(itemView);
            iv_videoCover = (ImageView) itemView.findViewById(R.id.iv_videoCover);
            tv_videoName = (TextView) itemView.findViewById(R.id.tv_videoName);
        }
    }

    @Override
    public RvHomeVideoSmallAdapter.VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_home_video_small, parent, false);
        VHolder holder = new VHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        // Layout position is read once at bind time and captured by both handlers. It also indexes
        // dataList, in place of the position argument.
        final int pos = holder.getLayoutPosition();

        if (mOnItemClickListener != null) {
            holder.iv_videoCover.setOnClickListener(v -> mOnItemClickListener.onClick(pos));

            // Returning true consumes the long press, so the cover's click handler does not also
            // fire.
            holder.iv_videoCover.setOnLongClickListener(v -> {
                mOnItemClickListener.onLongClick(pos);
                return true;
            });
        }

        // Any exception during binding, such as an index outside the list, is printed and
        // swallowed. The cell can be left with stale name or cover.
        try {
            VideoBean bean = dataList.get(pos);
            holder.tv_videoName.setText(bean.getName());
            ImageLoader.getInstance()
                    .displayImage(bean.getIcon(), holder.iv_videoCover,
                            ImageLoaderUtils.loadImageDefault(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }
}
