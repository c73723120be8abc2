/*
 * Wraps the result from the Alipay SDK. Success is read from the code of the nested trade app pay
 * response.
 */
package mm.com.yanketianxia.android.bean.pay;

/**
 * 支付宝SDK返回的 result 字符串
 */
public class AliPayResultFromAliPay
{
	/**
	 * Null until set, so check it before reading its code.
	 */
	private AlipayTradeAppPayResponse alipay_trade_app_pay_response;

	public AlipayTradeAppPayResponse getAlipay_trade_app_pay_response()
	{
		return alipay_trade_app_pay_response;
	}

	public void setAlipay_trade_app_pay_response(AlipayTradeAppPayResponse alipay_trade_app_pay_response)
	{
		this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
	}

	/**
	 * Holds only the result code; any code other than "10000" is not success.
	 */
	public static class AlipayTradeAppPayResponse
	{
		/**
		 * 结果码，"10000"代表成功
		 */
		private String code;

		public String getCode()
		{
			return code;
		}

		public void setCode(String code)
		{
			this.code = code;
		}
	}
}
