/*
 * Forms a tree of specialty categories that can be passed between screens as a Parcelable, with
 * each node holding its children in sub. Parceling walks the tree recursively: writeTypedList
 * writes each child through its own writeToParcel, and createTypedArrayList rebuilds each one
 * through CREATOR. The selected flag travels with each node, so a selection made on one screen
 * survives the trip.
 */
package mm.com.yanketianxia.android.bean.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 专业分类
 * 接口返回的是根节点，sub为主专业，主专业的sub为副专业
 */

public class CategoryBean implements Parcelable {

    public CategoryBean() {
    }

    /**
     * Builds a node with no children; sub stays null until setSub is called.
     */
    public CategoryBean(String type, String cnName, int level, boolean selected) {
        this.type = type;
        this.cnName = cnName;
        this.level = level;
        this.selected = selected;
    }

    /**
     * 资料类别
     */
    private String type;

    /**
     * 专业名
     */
    private String cnName;

    /**
     * 级别
     * 0代表主专业 1代表副专业
     */
    private int level;

    /**
     * 是否选中
     */
    private boolean selected;

    /**
     * 下一级专业
     */
    private List<CategoryBean> sub;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<CategoryBean> getSub() {
        return sub;
    }

    public void setSub(List<CategoryBean> sub) {
        this.sub = sub;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.cnName);
        dest.writeInt(this.level);
        // The boolean is stored as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        // Recursion depth equals the depth of the tree. A null sub is written as a null list and
        // read back as null.
        dest.writeTypedList(this.sub);
    }

    protected CategoryBean(Parcel in) {
        this.type = in.readString();
        this.cnName = in.readString();
        this.level = in.readInt();
        this.selected = in.readByte() != 0;
        // Must stay last to match writeToParcel; reading it earlier would shift every later field.
        this.sub = in.createTypedArrayList(CategoryBean.CREATOR);
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel source) {
            return new CategoryBean(source);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
