package mm.com.yanketianxia.android.bean.pay;

/**
 * 微信凭证
 */
public class WechatPayResult
{
}
