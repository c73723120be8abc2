/*
 * Fills a RecyclerView with one card per MemberBean, read by index from a list that the caller
 * owns and keeps, with a mode value set at construction that picks which badge, location and tag
 * fields are written. onCreateViewHolder inflates the card layout, and VHolder looks up its child
 * views once. onBindViewHolder then writes the avatar, name, categories, bio and a price range
 * into those cached views for the bound row. Clicks and long clicks go to an optional listener as
 * the holder's current adapter position. getItemCount reads the list size on every call, so list
 * changes show up once the caller notifies the adapter.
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
import mm.com.yanketianxia.android.bean.memeber.MemberBean;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.AppUtils;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

public class RvMemberListRectangleAdapter extends RecyclerView.Adapter<RvMemberListRectangleAdapter.VHolder> {
    private Context context;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    /**
     * Held by reference, not copied. A null list counts as empty in getItemCount, so no row is
     * ever bound against it.
     */
    private List<MemberBean> dataList;
    /**
     * Compared with the two constants below on every bind. Any other value skips the location, tag
     * and badge block, so those views keep whatever the recycled row last showed.
     */
    private int whichPage;
    /**
     * These values only need to differ from each other, because whichPage is only compared with
     * them for equality.
     */
    public static final int WhichPage_MemeberList = 1024;//显示哪个界面
    public static final int WhichPage_CertificationStarList = 2048;//显示哪个界面

    public RvMemberListRectangleAdapter(Context context, List<MemberBean> dataList, int whichPage) {
        this.context = context;
        this.dataList = dataList;
        this.whichPage = whichPage;
    }

    /**
     * Rows already on screen keep the listeners they got at their last bind, so a listener set
     * later reaches them only when they are rebound.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout's params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_member_rectangle, parent, false);
        VHolder vHolder = new VHolder(view);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        //Interface RecyclerViewItemClick
        final int pos = holder.getLayoutPosition();
        // pos is read once at bind time and used to bind the row. A click reads the holder's
        // current adapter position, so it stays right if items move without a rebind.
        // Listeners are attached only if one was set before this row was bound.
        if (mOnItemClickListener != null) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or the
            // adapter is waiting for a layout pass, so such clicks are dropped instead of
            // reporting -1.
            holder.rl_item.setOnClickListener(v -> {
                int clickPos = holder.getAdapterPosition();
                if (clickPos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onClick(clickPos);
                }
            });
            holder.rl_item.setOnLongClickListener(v -> {
                int clickPos = holder.getAdapterPosition();
                if (clickPos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onLongClick(clickPos);
                }
                // Returning true consumes the long press, so a plain click does not also fire when
                // the finger lifts.
                return true;
            });
        }

        // An exception from any step, for example a bean with a null owner, is only printed. Views
        // set before the failing step keep their new values, and later views keep what the
        // recycled row showed.
        try {
            MemberBean bean = dataList.get(pos);
            UserInfoBean user = bean.getOwner();

            //cover
            ImageLoader.getInstance().displayImage(user.getAvatar(), holder.iv_cover, ImageLoaderUtils.loadImageDefault(context));

            //name
            holder.tv_name.setText(user.getCnName());

            if (WhichPage_MemeberList == whichPage) {
                //location
                holder.tv_location.setText(bean.getCity());
                //tag
                String spaceType = bean.getSpaceType();
                // The tag view and the raw spaceType are passed to AppUtils. The checks below call
                // equals on the literals, so a null spaceType simply hides the badge.
                AppUtils.showSpaceType(context, holder.tv_tag, spaceType);
                //vip
                if ("DaRen".equals(spaceType)) {
                    holder.iv_vip.setVisibility(View.VISIBLE);
                    holder.iv_vip.setImageResource(R.mipmap.v);
                } else if ("Star".equals(spaceType)) {
                    holder.iv_vip.setVisibility(View.VISIBLE);
                    holder.iv_vip.setImageResource(R.mipmap.v_yellow);
                } else {
                    // The badge must be hidden explicitly: a recycled holder may still show it
                    // from a DaRen or Star member it bound earlier.
                    holder.iv_vip.setVisibility(View.GONE);
                }
            } else if (WhichPage_CertificationStarList == whichPage) {
                // In the certification list every row gets the yellow badge whatever its
                // spaceType. Location and tag are not written in this mode.
                holder.iv_vip.setVisibility(View.VISIBLE);
                holder.iv_vip.setImageResource(R.mipmap.v_yellow);
            }

            //mainCategory
            if (StringUtils.isEmpty(bean.getMainCategoryString())) {
                holder.tv_mainCategory.setVisibility(View.GONE);
            } else {
                // VISIBLE is set again because a recycled row may have been hidden by an earlier
                // member with no main category.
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
            // The upper bound is always twice the stored value. For example, payRange 150 gives
            // "￥" + formatMoney(150) + "-" + formatMoney(300). Zero or a negative value hides the
            // price line.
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
     * Caches the child views when the row is inflated, so each bind writes to fields instead of
     * searching the view tree.
     */
    static class VHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_item;
        private ImageView iv_cover, iv_vip;
        private TextView tv_name, tv_tag, tv_location, tv_mainCategory, tv_secondCategory, tv_price, tv_intro;

        VHolder(View itemView) {
            super(itemView);
            // The casts assume the layout's view types; a mismatch throws in onCreateViewHolder,
            // which is outside the try block of onBindViewHolder.
            this.rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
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
