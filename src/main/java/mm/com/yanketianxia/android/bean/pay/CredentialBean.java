/*
 * Carries a payment credential: the object string names its kind, and alipay or wx holds the
 * credential object for the matching channel.
 */
package mm.com.yanketianxia.android.bean.pay;

public class CredentialBean
{

	/**
	 * 支付凭据类型，如：alipay app 支付宝支付凭据
               alipay web 支付宝支付凭据
                wechat	微信支付凭据
	 */
	private String object;
    /**
     * 支付宝凭证
     */
	private AliPayResult alipay;
	/**
	 * 微信凭证
	 */
	private WechatPayResult wx;

	public String getObject()
	{
		return object;
	}

	public void setObject(String object)
	{
		this.object = object;
	}

	public AliPayResult getAlipay()
	{
		return alipay;
	}

	public void setAlipay(AliPayResult alipay)
	{
		this.alipay = alipay;
	}

	public WechatPayResult getWx()
	{
		return wx;
	}

	public void setWx(WechatPayResult wx)
	{
		this.wx = wx;
	}

	/**
	 * Builds a one-line debug string in which each credential field prints through its own
	 * toString, or as null when unset.
	 */
	@Override
	public String toString()
	{
		return "CredentialBean{" +
				"object='" + object + '\'' +
				", alipay=" + alipay +
				", wx=" + wx +
				'}';
	}
}
