package model;

/**
 * Reply of /tagInfo.php: the data to write to an NFC tag.
 */
public class TagInfoResponse extends BaseResponse {
    public String tagSecure;

    public void setTagSecure(String tagSecure) {
        this.tagSecure = tagSecure;
    }
}
