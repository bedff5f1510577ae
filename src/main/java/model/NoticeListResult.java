/*
 * Lists notices as NoticeItem rows with id, title, text, author and date. NoticeItem has no
 * setters, so its fields are assigned directly.
 */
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
        public String noticeId;
        public String title;
        public String contents;
        public String userId;
        public String userName;
        public String noticeDate;
    }
}
