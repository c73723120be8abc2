/*
 * Shows a list of videos as rows built on list_item_video_data, each with the video name and a
 * cover thumbnail loaded by Universal Image Loader. Rows use ItemHolder behind the generic
 * RecyclerView.ViewHolder type, so each bind casts back to it. Clicks report the row's layout
 * position to the listener registered with setOnRvItemClickListener.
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
import mm.com.yanketianxia.android.bean.video.VideoBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;

public class RvVideoDataInMySpaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this default with its argument; a null list makes getItemCount
     * report zero.
     */
    private List<VideoBean> dataList = new ArrayList<>();
    private Context mContext;

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public RvVideoDataInMySpaceAdapter(Context mContext, List<VideoBean> dataList) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    public void setOnRvItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_video_data, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Both the data lookup and the click index use this layout position, captured at bind
        // time.
        final int pos = holder.getLayoutPosition();
        // The cast holds because onCreateViewHolder creates only ItemHolder instances.
        ItemHolder vHolder = (ItemHolder) holder;
        VideoBean bean = dataList.get(pos);

        String videoName = bean.getVideoName();
        vHolder.tv_videoName.setText(videoName);
        // The display options come from ImageLoaderUtils with space_video_bg passed in, and
        // displayImage fills the cover view asynchronously from the thumbnail URL.
        ImageLoader.getInstance().displayImage(bean.getThumbnailUrl(), vHolder.iv_videoCover, ImageLoaderUtils.loadImage(mContext, 0, R.mipmap.space_video_bg));

        // Rows bound before a listener is registered get no click handler.
        if(mOnRecyclerViewItemClickListener != null) {
            vHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnRecyclerViewItemClickListener.onClick(pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_item;

        // 以下是Item的布局
        ImageView iv_videoCover;
        TextView  tv_videoName;


        ItemHolder(View itemView) {
            super(itemView);

            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);

            iv_videoCover = (ImageView) itemView.findViewById(R.id.iv_videoCover);
            tv_videoName = (TextView) itemView.findViewById(R.id.tv_videoName);
        }
    }

}
