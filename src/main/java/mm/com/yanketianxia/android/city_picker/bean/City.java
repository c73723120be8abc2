/*
 * Holds one city's name, its index letter used for sorting and grouping, and a mutable selected
 * flag that the list adapter reads to highlight the row.
 */
package mm.com.yanketianxia.android.city_picker.bean;

/**
 * 城市
 */

public class City {

    /**
     * The selected flag starts false; only the letter and name come from the constructor.
     */
    public City(String firstLetter, String cityName) {
        this.firstLetter = firstLetter;
        this.cityName = cityName;
    }

    /**
     * 首字母
     */
    private String firstLetter;

    /**
     * 城市名
     */
    private String cityName;

    /**
     * 是否选中
     */
    private boolean selected;

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
