/*
 * Root object that a JSON parser fills from the city file; the list stays null until set.
 */
package mm.com.yanketianxia.android.city_picker.bean;

import java.util.List;

/**
 * assets/city.json 的根对象
 */

public class CityList {

    /**
     * 全部城市
     */
    private List<City> list;

    public List<City> getList() {
        return list;
    }

    public void setList(List<City> list) {
        this.list = list;
    }
}
