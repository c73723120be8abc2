/*
 * Shows PhotoBean images in rows of list_item_in_my_space_edit_photo, with an optional add tile
 * and optional delete buttons. When isShowAddBtn is set, the last entry of dataList is drawn as
 * the add image instead of its photo. Other rows load getPhotoUrl through ImageLoader and show a
 * delete button only while edit mode is on. Row clicks and delete clicks go to two separately set
 * listeners.
 */
package mm.com.yanketianxia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.photo.PhotoBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;

public class RvPhotoAdapter extends RecyclerView.Adapter<RvPhotoAdapter.VHolder> {

    /**
     * The empty list is replaced by the constructor argument, which is held by reference. When
     * isShowAddBtn is true, that list has to end with an entry that stands for the add tile.
     */
    private List<PhotoBean> dataList = new ArrayList<>();
    private Context mContext;

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
    private OnDelBtnClickListener mOnDelBtnClickListener;

    /**
     * Fixed by the constructor, since no setter changes it afterwards.
     */
    private boolean isShowAddBtn = true;

    /**
     * Off by default, so delete buttons stay hidden until changEditStatus(true) is called and rows
     * are rebound.
     */
    private boolean isCanEdit = false;

    public RvPhotoAdapter(Context mContext, List<PhotoBean> dataList, boolean isShowAddBtn) {
        this.dataList = dataList;
        this.mContext = mContext;
        this.isShowAddBtn = isShowAddBtn;
    }

    public void setOnRvItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener){
        this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener mOnDelBtnClickListener) {
        this.mOnDelBtnClickListener = mOnDelBtnClickListener;
    }


    /**
     * 改变编辑模式, 编辑判断显示删除按钮
     * @param isCanEdit true: 可编辑 false: 禁用编辑
     */
    public void changEditStatus(boolean isCanEdit){
        // Only stores the flag. Rows already on screen pick it up only when bound again, for
        // example after notifyDataSetChanged.
        this.isCanEdit = isCanEdit;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_in_my_space_edit_photo, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, final int position) {
        VHolder vHolder = holder;
        // The layout position decides the add-tile test and the position sent to the delete
        // callback. The position parameter picks the data and is sent to row clicks.
        int pos = vHolder.getLayoutPosition();
        // Fetched even for the add tile, where its photo is not used.
        PhotoBean bean = dataList.get(position);

        /* 最后一项作为添加按钮 */
        if (isShowAddBtn && pos == dataList.size() - 1){
            // For example, with five entries and isShowAddBtn true, position 4 becomes the add
            // tile with no delete button, and positions 0 to 3 show photos.
            vHolder.btn_del.setVisibility(View.GONE);
            vHolder.iv_photo.setImageResource(R.mipmap.addphoto);
        } else {
            /* 判断是否可以修改状态, 是否显示 */
            if (isCanEdit) {
                // The delete button is shown only in edit mode and never on the add tile. Its
                // handler is set only when a delete listener exists.
                vHolder.btn_del.setVisibility(View.VISIBLE);
                if (mOnDelBtnClickListener != null) {
                    vHolder.btn_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnDelBtnClickListener.onDelBtnClick(pos);
                        }
                    });
                }
            } else {
                // Hidden explicitly because a recycled holder may have shown it in edit mode.
                vHolder.btn_del.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(bean.getPhotoUrl(), vHolder.iv_photo,
                    ImageLoaderUtils.loadImageWithCustomRoundCorner(mContext, 0));
        }

        // Every row gets the click handler, the add tile included. With isShowAddBtn on, the
        // listener can recognise the add tile because it is at position size minus one.
        if (mOnRecyclerViewItemClickListener != null) {
            vHolder.rl_item.setOnClickListener(new View.OnClickListener() {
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
        return dataList == null ? 0 :dataList.size();
    }

    /** 删除按钮的回调 */
    public interface OnDelBtnClickListener{
        /** 删除按钮被点击时 */
        void onDelBtnClick(int position);
    }

    /**
     * Caches the row container, photo view and delete button. Those ids must exist in
     * list_item_in_my_space_edit_photo.
     */
    class VHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item;
        ImageView iv_photo;
        ImageButton btn_del;

        VHolder(View itemView) {
            super(itemView);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            btn_del = (ImageButton) itemView.findViewById(R.id.btn_del);
        }
    }
}
