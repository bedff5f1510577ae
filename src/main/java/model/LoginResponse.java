/*
 * Carries the signed-in user's id, name and authKey on top of the result code and message.
 */
package model;

/**
 * Reply of /xml_login.php.
 */
public class LoginResponse extends BaseResponse {
    public String userId;
    public String userName;
    public String authKey;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }
}
