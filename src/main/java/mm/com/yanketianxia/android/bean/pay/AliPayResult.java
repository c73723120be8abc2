package mm.com.yanketianxia.android.bean.pay;

/**
 * 支付宝凭证
 */
public class AliPayResult
{
}
