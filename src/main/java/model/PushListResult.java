/*
 * Holds one page of received push messages as PushItem rows of date and text, with totalCount for
 * the whole set kept as a string. The pushes list starts empty rather than null.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /pushList.php: one page of received messages.
 */
public class PushListResult extends BaseResponse {
    public String totalCount;
    public ArrayList<PushItem> pushes = new ArrayList<>();

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns the live list.
     */
    public ArrayList<PushItem> getPushes() {
        return pushes;
    }

    public static class PushItem extends ParsedItem {
        public String pushDate;
        public String pushMessage;

        public void setPushDate(String pushDate) {
            this.pushDate = pushDate;
        }

        public void setPushMessage(String pushMessage) {
            this.pushMessage = pushMessage;
        }
    }
}
