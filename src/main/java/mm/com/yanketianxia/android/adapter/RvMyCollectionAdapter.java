/*
 * Shows a RecyclerView list of MemberBean cards with a delete button on each row, reading items by
 * index from a caller-owned list. Views are inflated and looked up once per holder in
 * onCreateViewHolder and VHolder, and onBindViewHolder fills in the avatar, name, city, tag,
 * badge, categories, bio and price range. Two optional listeners receive the row position: one for
 * row clicks and long clicks, and one for the delete button. The position each listener reports is
 * the one captured when the row was last bound. The adapter never changes the list itself, so any
 * removal after a delete click is up to the caller, followed by a notify call.
 */
package mm.com.yanketianxia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.memeber.MemberBean;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.listener.OnDelBtnClickListener;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.AppUtils;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

public class RvMyCollectionAdapter extends RecyclerView.Adapter<RvMyCollectionAdapter.VHolder> {
    private Context context;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private OnDelBtnClickListener mOnDelBtnClickListener;
    /**
     * Held by reference; getItemCount treats null as an empty list.
     */
    private List<MemberBean> dataList;

    public RvMyCollectionAdapter(Context context, List<MemberBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Like the row listener, this must be set before rows bind, because the button listener is
     * only attached inside onBindViewHolder.
     */
    public void setOnDelBtnClickListener(OnDelBtnClickListener mOnDelBtnClickListener) {
        this.mOnDelBtnClickListener = mOnDelBtnClickListener;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_my_collection, parent, false);
        VHolder vHolder = new VHolder(view);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        //Interface RecyclerViewItemClick
        final int pos = holder.getLayoutPosition();
        // pos is read once per bind and captured by every listener below, so a click reports the
        // position the row had at its last bind, not one read when the click happens.
        if (mOnItemClickListener != null) {
            holder.rl_item.setOnClickListener(v -> {
                mOnItemClickListener.onClick(pos);
            });
            holder.rl_item.setOnLongClickListener(v -> {
                mOnItemClickListener.onLongClick(pos);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });
        }
        // The delete button gets its own listener, separate from the row, so tapping it reports to
        // mOnDelBtnClickListener and not to the row's click listener.
        if (mOnDelBtnClickListener != null) {
            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnDelBtnClickListener.onClick(pos);
                }
            });
        }

        // Any exception while binding, for example a null owner, is printed and ends this bind
        // early. Views not yet reached keep the recycled row's old content.
        try {
            MemberBean bean = dataList.get(pos);
            UserInfoBean user = bean.getOwner();

            //cover
            ImageLoader.getInstance().displayImage(user.getAvatar(), holder.iv_cover, ImageLoaderUtils.loadImageDefault(context));

            //name
            holder.tv_name.setText(user.getCnName());

            //location
            holder.tv_location.setText(bean.getCity());

            //tag
            String spaceType = bean.getSpaceType();
            // The tag view and raw spaceType are passed on unchanged. Below, equals is called on
            // the literals, so a null spaceType falls through to the hidden badge.
            AppUtils.showSpaceType(context, holder.tv_tag, spaceType);
            //vip
            if ("DaRen".equals(spaceType)) {
                holder.iv_vip.setVisibility(View.VISIBLE);
                holder.iv_vip.setImageResource(R.mipmap.v);
            } else if ("Star".equals(spaceType)) {
                holder.iv_vip.setVisibility(View.VISIBLE);
                holder.iv_vip.setImageResource(R.mipmap.v_yellow);
            } else {
                // The badge must be hidden explicitly, because a recycled holder may still show
                // one from a DaRen or Star member.
                holder.iv_vip.setVisibility(View.GONE);
            }

            //mainCategory
            if (StringUtils.isEmpty(bean.getMainCategoryString())) {
                holder.tv_mainCategory.setVisibility(View.GONE);
            } else {
                // VISIBLE is restored here because a recycled row may have been hidden by a member
                // with no main category.
                holder.tv_mainCategory.setVisibility(View.VISIBLE);
                holder.tv_mainCategory.setText(bean.getMainCategoryString());
            }

            //secondCategory
            if (StringUtils.isEmpty(bean.getSecondaryCategoryString())) {
                holder.tv_secondCategory.setVisibility(View.GONE);
            } else {
                holder.tv_secondCategory.setVisibility(View.VISIBLE);
                holder.tv_secondCategory.setText(bean.getSecondaryCategoryString());
            }

            //intro
            holder.tv_intro.setText(bean.getBio());

            //price
            long payRangeMin = bean.getPayRange();
            // The maximum is always double the stored value. For example, 80 gives "￥" +
            // formatMoney(80) + "-" + formatMoney(160). A value of zero or below hides the price
            // view.
            if (payRangeMin > 0) {
                long payRangeMax = payRangeMin * 2;
                holder.tv_price.setText("￥" + MoneyUtils.formatMoney(payRangeMin, false) + "-" + MoneyUtils.formatMoney(payRangeMax, false));
                holder.tv_price.setVisibility(View.VISIBLE);
            } else {
                holder.tv_price.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (dataList == null ? 0 : dataList.size());
    }

    /**
     * Looks up each child view once at inflation time, so binds only set values on cached fields.
     */
    static class VHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_item;
        private Button btn_delete;
        private ImageView iv_cover, iv_vip;
        private TextView tv_name, tv_tag, tv_location, tv_mainCategory, tv_secondCategory, tv_price, tv_intro;

        VHolder(View itemView) {
            super(itemView);
            this.rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            // btn_delete must exist in list_item_my_collection, because onBindViewHolder sets a
            // listener on it whenever a delete listener is present.
            this.btn_delete = (Button) itemView.findViewById(R.id.btn_delete);
            this.iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            this.iv_vip = (ImageView) itemView.findViewById(R.id.iv_vip);
            this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            this.tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            this.tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            this.tv_mainCategory = (TextView) itemView.findViewById(R.id.tv_mainCategory);
            this.tv_secondCategory = (TextView) itemView.findViewById(R.id.tv_secondCategory);
            this.tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            this.tv_intro = (TextView) itemView.findViewById(R.id.tv_intro);
        }
    }
}
