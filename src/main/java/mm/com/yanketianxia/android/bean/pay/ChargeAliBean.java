/*
 * Holds the two string values of an Alipay charge response, the charge payload and its transaction
 * id, with plain accessors.
 */
package mm.com.yanketianxia.android.bean.pay;

public class ChargeAliBean
{
	private String charge;
	private String transId;

	public String getCharge()
	{
		return charge;
	}

	public void setCharge(String charge)
	{
		this.charge = charge;
	}

	public String getTransId()
	{
		return transId;
	}

	public void setTransId(String transId)
	{
		this.transId = transId;
	}
}
