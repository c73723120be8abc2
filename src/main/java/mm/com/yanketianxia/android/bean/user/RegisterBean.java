/*
 * Holds a single registration flag, false until set, with a toString that prints it, for example
 * RegisterBean{registerState=true}.
 */
package mm.com.yanketianxia.android.bean.user;

public class RegisterBean {

    private boolean registerState;

    public boolean isRegisterState() {
        return registerState;
    }

    public void setRegisterState(boolean registerState) {
        this.registerState = registerState;
    }

    @Override
    public String toString() {
        return "RegisterBean{" +
                "registerState=" + registerState +
                '}';
    }
}
