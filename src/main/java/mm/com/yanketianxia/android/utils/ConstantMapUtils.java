/*
 * Builds lookup tables: order status codes and gender codes map to display text, and role labels
 * map to background image resources. Each call returns a new HashMap, so a caller may change its
 * copy without affecting others.
 */
package mm.com.yanketianxia.android.utils;

import java.util.HashMap;

import mm.com.yanketianxia.android.R;

import org.androidannotations.annotations.EBean;

/**
 * 常量util类
 */
@EBean(scope = EBean.Scope.Singleton)
public class ConstantMapUtils {
    /**
     * 通告在我的招聘列表中的状态列表
     */
    public HashMap<Integer, String> initMyReceivedOrderStatus() {
	HashMap<Integer, String> myReceivedOrderStatus = new HashMap<Integer, String>();

	// Keys 0 to 7 are contiguous; get with a code outside that range returns null.
	myReceivedOrderStatus.put(0, "待付款");
	myReceivedOrderStatus.put(1, "待确认");
	myReceivedOrderStatus.put(2, "待演出");
	myReceivedOrderStatus.put(3, "演出中");
	myReceivedOrderStatus.put(4, "已演出");
	myReceivedOrderStatus.put(5, "交易完成");
	myReceivedOrderStatus.put(6, "交易关闭");
	myReceivedOrderStatus.put(7, "纠纷处理");

	return myReceivedOrderStatus;
    }

    /**
     * 性别
     */
    public HashMap<Integer, String> initGender() {
	HashMap<Integer, String> gender = new HashMap<Integer, String>();
	gender.put(0, "未设置");
	gender.put(1, "男");
	gender.put(2, "女");
	// Code 3 has no entry, so get(3) returns null.
	gender.put(4, "团体");
	return gender;
    }

    /**
     * 主业背景图
     */
    public HashMap<String, Integer> initMajorBackground() {
	// Lookups need the label text exactly, including the slash in the last two labels; an unknown
	// label returns null.
	HashMap<String, Integer> duty = new HashMap<String, Integer>();
	duty.put("舞蹈演员", R.mipmap.noticerecord_bgwudao);
	duty.put("主持人", R.mipmap.noticerecord_bgzhuchi);
	duty.put("礼仪模特", R.mipmap.noticerecord_bgliyi);
	duty.put("器乐演员", R.mipmap.noticerecord_bgqiyue);
	duty.put("歌手", R.mipmap.noticerecord_bggeshou);
	duty.put("特色才艺", R.mipmap.noticerecord_bgtese);
	duty.put("影视演员", R.mipmap.noticerecord_bgyingshi);
	duty.put("曲艺演员", R.mipmap.noticerecord_bgquyi);
	duty.put("外籍艺人", R.mipmap.noticerecord_bgwaiji);
	duty.put("童星", R.mipmap.noticerecord_bgtongxing);
	duty.put("经纪/策划", R.mipmap.noticerecord_bgjingji);
	duty.put("化妆/技术", R.mipmap.noticerecord_bghuazhuang);
	return duty;
    }
}
