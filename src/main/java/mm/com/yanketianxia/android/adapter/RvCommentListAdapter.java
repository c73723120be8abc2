/*
 * Renders CommentBean reviews: the text, a horizontal strip of photos, a star score, a source
 * label in its own color, a timestamp, and the publisher's name with a rounded avatar. Images load
 * through the Universal Image Loader singleton using options from ImageLoaderUtils. The inflater
 * stored in onCreateViewHolder is reused in onBindViewHolder to build the photo views; this works
 * because a holder is always created before it is bound. Taps on a photo go to the optional
 * OnImageClickListener with the row position and the tapped view.
 */
package mm.com.yanketianxia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.comment.CommentBean;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

/**
 * 评论列表
 */
public class RvCommentListAdapter extends RecyclerView.Adapter<RvCommentListAdapter.VHolder>{
    private Context context;
    private List<CommentBean> dataList;
    /**
     * Assigned in onCreateViewHolder and stays null until the first holder is created.
     */
    private LayoutInflater layoutInflater;
    private OnImageClickListener mOnImageClickListener;

    public RvCommentListAdapter(Context context, List<CommentBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }
    public void setOnImageClickListener(OnImageClickListener listener){mOnImageClickListener = listener;}

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.list_item_comment, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        // Read once here; every photo's click handler in this row reports this index.
        final int pos = holder.getLayoutPosition();

        // A failure anywhere below is printed, and the row stays as far as it had been filled.
        try{
            CommentBean comment = dataList.get(pos);

            //评论内容
            String evaluation = comment.getEvaluation();
            if (!StringUtils.isEmpty(evaluation)){
                holder.tv_commentContent.setVisibility(View.VISIBLE);
                holder.tv_commentContent.setText(evaluation);
            }else {
                holder.tv_commentContent.setVisibility(View.GONE);
            }

            //评论图片
            final List<String> imgList = comment.getImgs();
            // A null or empty image list hides the whole strip.
            if (imgList != null && imgList.size() > 0){
                holder.hsv_commentIcon.setVisibility(View.VISIBLE);
                // Clearing first keeps photos from a recycled row from piling up next to this
                // comment's photos.
                holder.ll_commentIcon.removeAllViews();
                for (int i = 0; i < imgList.size(); i++) {
                    // Inflated with attachToRoot false and then added by hand below, so each photo
                    // is attached exactly once.
                    final ImageView imgView = (ImageView) layoutInflater.inflate(R.layout.item_comment_img, holder.ll_commentIcon, false);
                    // The tag holds the photo's index in imgList, so a listener can tell which
                    // photo was tapped from the view it receives.
                    imgView.setTag(i);
                    ImageLoader.getInstance().displayImage(imgList.get(i), imgView, ImageLoaderUtils.loadImageDefault(context));
                    // The listener is checked at bind time; one set later takes effect only for
                    // rows bound after that.
                    if (mOnImageClickListener != null) imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnImageClickListener.onImageClick(pos, imgView);
                        }
                    });
                    holder.ll_commentIcon.addView(imgView);
                }
            }else {
                holder.hsv_commentIcon.setVisibility(View.GONE);
            }

            //分数
            holder.ratingBar.setRating(comment.getScore());

            //评论的来源
            holder.tv_source.setText(comment.getEvaluationTypeString());
            // The value from getEvaluationTypeRes is looked up as a color resource id, so it must
            // name a color resource.
            holder.tv_source.setTextColor(context.getResources().getColor(comment.getEvaluationTypeRes()));

            //评论时间
            holder.tv_date.setText(DateUtilsCME.formatDate(comment.getCreationTime(), "yy年M月d日 HH:mm"));

            //评论者
            UserInfoBean user = comment.getPublisher();
            // With no publisher, the name and avatar views keep whatever they showed before.
            if (user != null){
                holder.tv_publisher.setText(user.getCnName());
                ImageLoader.getInstance().displayImage(user.getAvatar(), holder.iv_publisherCover, ImageLoaderUtils.loadImageWithCustomRoundCorner(context, 20));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    static class VHolder extends RecyclerView.ViewHolder {
        private TextView tv_commentContent;
        private HorizontalScrollView hsv_commentIcon;
        private LinearLayout ll_commentIcon;
        private TextView tv_date;
        private RatingBar ratingBar;
        private TextView tv_source;
        private TextView tv_publisher;
        private ImageView iv_publisherCover;

        VHolder(View itemView) {
            super(itemView);
            tv_commentContent = itemView.findViewById(R.id.tv_commentContent);
            hsv_commentIcon = itemView.findViewById(R.id.hsv_commentIcon);
            ll_commentIcon = itemView.findViewById(R.id.ll_commentIcon);
            tv_date = itemView.findViewById(R.id.tv_date);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            tv_source = itemView.findViewById(R.id.tv_source);
            tv_publisher = itemView.findViewById(R.id.tv_publisher);
            iv_publisherCover = itemView.findViewById(R.id.iv_publisherCover);
        }
    }

    /**
     * Receives the comment's row position and the tapped ImageView, whose tag is the photo's
     * index.
     */
    public interface OnImageClickListener{
        void onImageClick(int position, ImageView imageView);
    }
}
