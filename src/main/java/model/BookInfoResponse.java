package model;

/**
 * Reply of /GetBookInfo.asp, read with Gson.
 */
public class BookInfoResponse {
    public String locCode;
    public String regNo;
}
