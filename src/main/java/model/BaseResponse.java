package model;

/**
 * Result code and message that every XML reply carries.
 */
public class BaseResponse {
    public String resultCode;
    public String resultMessage;
}
