/*
 * Sorts cities by comparing their first-letter strings lexicographically, which groups equal
 * letters together for the adapter's headers.
 */
package mm.com.yanketianxia.android.comparator;

import java.util.Comparator;

import mm.com.yanketianxia.android.city_picker.bean.City;

/**
 * 城市按首字母排序
 */
public class CityComparator implements Comparator<City> {
    @Override
    public int compare(City lhs, City rhs) {
        return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
    }
}
