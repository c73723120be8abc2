/*
 * Shows post records as RecyclerView rows, one PostBean per row, built on list_item_post_record.
 * The host passes its list to the constructor and may register an OnRecyclerViewItemClickListener.
 * Each bind reads the bean at the holder's layout position and sets the status badge from its
 * state. It then builds the title and date lines and picks a row background from the
 * major-to-drawable map that ConstantMapUtils_ supplies. Any binding error is caught and printed,
 * so one bad bean does not stop the other rows from binding.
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

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.post.PostBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.ConstantMapUtils_;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.StringUtils;

public class RvPostRecordAdapter extends RecyclerView.Adapter<RvPostRecordAdapter.VHolder> {

    /**
     * The constructor stores the host's list by reference, so the host must call the usual notify
     * methods after changing it; a null list shows zero rows.
     */
    private List<PostBean> dataList;
    private Context context;
    /**
     * Obtained once in the constructor; it supplies the major-to-background-resource map used on
     * every bind.
     */
    private ConstantMapUtils_ cmUtils;

    /*********** 行点击事件 *************/
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    /**
     * Register this before rows are bound: rows bound while it is null get no click or long-click
     * handlers.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public RvPostRecordAdapter(Context context, List<PostBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        cmUtils = ConstantMapUtils_.getInstance_(context);
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_post_record, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {

        // The row index comes from the holder's layout position and is captured in pos, so the
        // handlers report the index that was current when this row was bound.
        final int pos = holder.getLayoutPosition();

        if(mOnItemClickListener != null) {
            holder.rl_annunciateBackground.setOnClickListener(v -> mOnItemClickListener.onClick(pos));
            // Returning true consumes the long press, so the plain click handler does not also
            // fire.
            holder.rl_annunciateBackground.setOnLongClickListener(v -> {
                mOnItemClickListener.onLongClick(pos);
                return true;
            });
        }

        try {
            PostBean bean = dataList.get(pos);

            String major = bean.getMajor();
            // States outside 0 to 3 match no case and leave the status views as the recycled
            // holder last set them.
            switch (bean.getState()) {
                // 0：进行中 1：结束 2：失败 3：成功
                case 0:
                    holder.tv_status.setText("进行中");
                    holder.tv_status.setBackgroundResource(R.mipmap.noticerecord_marksgreen);
                    holder.tv_personCount.setVisibility(View.GONE);
                    holder.iv_status.setVisibility(View.GONE);
                    break;
                // Rows in every state except 0 show the applicant count, so an ApplyedCount of 5
                // reads "5 人应征". Only states 2 and 3 also show an icon.
                case 1:
                    holder.tv_status.setText("结束");
                    holder.tv_status.setBackgroundResource(R.mipmap.noticerecord_marksgray);
                    holder.tv_personCount.setVisibility(View.VISIBLE);
                    holder.tv_personCount.setText(bean.getApplyedCount() + " 人应征");
                    holder.iv_status.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tv_status.setText("失败");
                    holder.tv_status.setBackgroundResource(R.mipmap.noticerecord_marksgray);
                    holder.tv_personCount.setVisibility(View.VISIBLE);
                    holder.tv_personCount.setText(bean.getApplyedCount() + " 人应征");
                    holder.iv_status.setVisibility(View.VISIBLE);
                    holder.iv_status.setImageResource(R.mipmap.noticerecord_failing);
                    break;
                case 3:
                    holder.tv_status.setText("成功");
                    holder.tv_status.setBackgroundResource(R.mipmap.noticerecord_marksgreen);
                    holder.tv_personCount.setVisibility(View.VISIBLE);
                    holder.tv_personCount.setText(bean.getApplyedCount() + " 人应征");
                    holder.iv_status.setVisibility(View.VISIBLE);
                    holder.iv_status.setImageResource(R.mipmap.noticerecord_successful);
                    break;
            }
            // The sub-major is used when present, otherwise the major, and the head count follows
            // directly. With the sub-major empty, major "M" and 4 people, the title is "招募：M4人".
            String majorChildren = bean.getMajorChildren();
            StringBuilder sb = new StringBuilder();
            sb.append("招募：");
            if(StringUtils.isEmpty(majorChildren)) {
                sb.append(major);
            } else {
                sb.append(majorChildren);
            }
            sb.append(bean.getPeopleNumber()).append("人");
            holder.tv_title.setText(sb.toString());

            holder.tv_location.setText(bean.getCity());

            // Only the first date is shown, formatted as month and day, followed by the number of
            // dates; three dates end in "共3天". An empty date list throws here, and the catch then
            // leaves the date and background unset.
            holder.tv_date.setText("演出日期：" + DateUtilsCME.formatDate(bean.getDates().get(0), "M月d日") + " . . . 共" + bean.getDates().size() + "天");

            // The lookup is keyed by the major, not the sub-major. A major missing from the map
            // leaves the row's current background in place.
            Integer res = cmUtils.initMajorBackground().get(major);
            if(res != null) {
                holder.rl_annunciateBackground.setBackgroundResource(res);
            }

        } catch (Exception e) {
            // A failure anywhere in binding is only logged, and the row keeps whatever the
            // previous bind set for the unreached views.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows rather than throwing.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Caches the row's views once per inflated row, so binds avoid repeated findViewById lookups.
     */
    static class VHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_annunciateBackground;// 背景变化
        private TextView tv_status, tv_personCount, tv_title, tv_location, tv_date;
        private ImageView iv_status;// 状态标识

        VHolder(View itemView) {
            super(itemView);
            rl_annunciateBackground= (RelativeLayout) itemView.findViewById(R.id.rl_annunciateBackground);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_personCount = (TextView) itemView.findViewById(R.id.tv_personCount);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }

}
