package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /noticeList.php.
 */
public class NoticeListResult extends BaseResponse {
    public ArrayList<NoticeItem> notices = new ArrayList<>();

    public ArrayList<NoticeItem> getNotices() {
        return notices;
    }

    public static class NoticeItem extends ParsedItem {
    }
}
