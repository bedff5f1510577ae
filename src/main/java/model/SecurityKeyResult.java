package model;

/**
 * Reply of /xml_user_key.php and /xml_Study_Room_Reserve_Key.php.
 */
public class SecurityKeyResult extends BaseResponse {
    public String securityKey;
}
