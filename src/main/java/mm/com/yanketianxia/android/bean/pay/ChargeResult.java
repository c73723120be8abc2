/*
 * Wraps one ChargeBean, read and written through a plain getter and setter.
 */
package mm.com.yanketianxia.android.bean.pay;

public class ChargeResult
{

	private ChargeBean charge;

	public ChargeBean getCharge()
	{
		return charge;
	}

	public void setCharge(ChargeBean charge)
	{
		this.charge = charge;
	}
}
