/*
 * Pairs a transaction id with the parameters needed to start a WeChat Pay request. The nested
 * Charge holds every parameter as a string, and each field stays null until set.
 */
package mm.com.yanketianxia.android.bean.pay;

/**
 * 微信支付的交易号和支付参数
 */
public class ChargeWXBean
{
	/**
	 * This transaction id is kept beside the charge, apart from the WeChat parameters.
	 */
	private String transId;
	private Charge charge;

	public String getTransId()
	{
		return transId;
	}

	public void setTransId(String transId)
	{
		this.transId = transId;
	}

	public Charge getCharge()
	{
		return charge;
	}

	public void setCharge(Charge charge)
	{
		this.charge = charge;
	}

	/**
	 * 调起微信支付（PayReq）所需的参数
	 */
	public static class Charge
	{
		/**
		 * The app id that goes with these parameters. Like every field in this class, it is a
		 * string.
		 */
		private String appid;
		private String partnerid;// 商户号
		private String prepayid;// 预支付交易会话ID
		private String _package;// 扩展字段
		private String noncestr;// 随机字符串
		/**
		 * Kept as a string rather than a number, the same as the other parameters.
		 */
		private String timestamp;// 时间戳
		private String sign;// 签名

		public String getAppid()
		{
			return appid;
		}

		public void setAppid(String appid)
		{
			this.appid = appid;
		}

		public String getPartnerid()
		{
			return partnerid;
		}

		public void setPartnerid(String partnerid)
		{
			this.partnerid = partnerid;
		}

		public String getPrepayid()
		{
			return prepayid;
		}

		public void setPrepayid(String prepayid)
		{
			this.prepayid = prepayid;
		}

		public String get_package()
		{
			return _package;
		}

		public void set_package(String _package)
		{
			this._package = _package;
		}

		public String getNoncestr()
		{
			return noncestr;
		}

		public void setNoncestr(String noncestr)
		{
			this.noncestr = noncestr;
		}

		public String getTimestamp()
		{
			return timestamp;
		}

		public void setTimestamp(String timestamp)
		{
			this.timestamp = timestamp;
		}

		public String getSign()
		{
			return sign;
		}

		public void setSign(String sign)
		{
			this.sign = sign;
		}
	}
}
