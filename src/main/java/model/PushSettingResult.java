/*
 * Lists one PushSettingItem per kind of message, pairing pushId with its pushUse string, which
 * tells whether that kind is received. The list starts empty.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /pushSettingList.php: which kinds of push message the user receives.
 */
public class PushSettingResult extends BaseResponse {
    public ArrayList<PushSettingItem> items = new ArrayList<>();

    public ArrayList<PushSettingItem> getItems() {
        return items;
    }

    public static class PushSettingItem extends ParsedItem {
        public String pushId;
        public String pushUse;

        public void setPushId(String pushId) {
            this.pushId = pushId;
        }

        public void setPushUse(String pushUse) {
            this.pushUse = pushUse;
        }
    }
}
