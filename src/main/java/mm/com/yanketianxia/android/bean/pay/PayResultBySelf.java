/*
 * Holds the payment status checked by the server as a string, so callers compare it with equals
 * rather than as a number.
 */
package mm.com.yanketianxia.android.bean.pay;

/**
 * 服务器校验的支付结果
 */
public class PayResultBySelf
{
	/**
	 * 支付状态
	 * "0"代表处理中 "1"代表成功 "-1"代表失败
	 */
	private String status;

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}
}
