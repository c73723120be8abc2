package mm.com.yanketianxia.android.bean.pay;

/**
 * 支付单
 */
public class ChargeBean
{
}
