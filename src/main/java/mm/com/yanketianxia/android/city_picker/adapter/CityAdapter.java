/*
 * Shows a list of cities in a RecyclerView and groups them under sticky letter headers through the
 * StickyHeaderAdapter methods. The decoration calls getHeaderId for each row, and rows whose first
 * letter starts with the same character share one header. The list is expected to be sorted by
 * that letter so each letter's rows sit together and each header appears once.
 * getPositionForSection lets an index bar jump to the first city of a letter, and clicks are
 * passed to the listener with the row's current position.
 */
package mm.com.yanketianxia.android.city_picker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.city_picker.bean.City;

/**
 * 城市列表，按首字母分组，组头为首字母（由 StickyHeaderDecoration 显示并吸顶）
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.VHolder>
        implements StickyHeaderAdapter<CityAdapter.HeaderHolder> {

    private Context mContext;
    private List<City> dataList;
    private OnItemClickListener mOnItemClickListener;

    public CityAdapter(Context context, List<City> list) {
        this.mContext = context;
        this.dataList = list;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * @param section 首字母
     * @return 该字母第一个城市的位置，没有时返回 -1
     */
    public int getPositionForSection(char section) {
        // Linear scan over the list comparing only the first character. For cities lettered A, A,
        // B, a call with 'B' returns 2. A letter with no city returns -1, which callers should
        // check before scrolling.
        for (int i = 0; i < getItemCount(); i++) {
            if (dataList.get(i).getFirstLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(final VHolder holder, int position) {
        City city = dataList.get(position);
        holder.tv_cityName.setText(city.getCityName());

        // 选中状态：主题色 + 对勾
        holder.itemView.setSelected(city.isSelected());
        // Colour and mark are set on every bind, not only for selected rows, because a recycled
        // holder keeps whatever it showed for its previous city.
        holder.tv_cityName.setTextColor(mContext.getResources().getColor(
                city.isSelected() ? R.color.color_theme : R.color.color_textMain));
        holder.tv_selected.setVisibility(city.isSelected() ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured in onBindViewHolder,
                // since inserts or removals can move the row without a rebind. NO_POSITION means
                // the row is being removed, and the click is dropped.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.itemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of the first character, so 'A' gives 65. All rows with
        // equal ids are drawn under one header.
        return dataList.get(position).getFirstLetter().charAt(0);
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_city_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // Header text is the same character used for the id, so the label always matches the
        // grouping.
        holder.tv_header.setText(String.valueOf(dataList.get(position).getFirstLetter().charAt(0)));
    }

    /**
     * Caches the name text and the selected mark so binding does not search the view tree each
     * time.
     */
    public static class VHolder extends RecyclerView.ViewHolder {
        TextView tv_cityName;
        TextView tv_selected;

        VHolder(View itemView) {
            super(itemView);
            tv_cityName = (TextView) itemView.findViewById(R.id.tv_cityName);
            tv_selected = (TextView) itemView.findViewById(R.id.tv_selected);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tv_header;

        HeaderHolder(View itemView) {
            super(itemView);
            tv_header = (TextView) itemView.findViewById(R.id.tv_header);
        }
    }

    /**
     * 城市点击监听
     */
    public interface OnItemClickListener {
        void itemClick(View view, int pos);
    }
}
