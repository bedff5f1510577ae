/*
 * Holds one page of memos as MemoItem rows with the author's id and name, the text and the date,
 * plus totalCount for the whole set. totalCount is a string, so it must be parsed before deciding
 * whether more pages remain.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /memoList.php and /groupMemoContentList.php: one page of memos.
 */
public class MemoListResponse extends BaseResponse {
    public String totalCount;
    public ArrayList<MemoItem> memos = new ArrayList<>();

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns the list itself, which starts empty and is not null unless it is reassigned.
     */
    public ArrayList<MemoItem> getMemos() {
        return memos;
    }

    public static class MemoItem extends ParsedItem {
        public String seqId;
        public String contents;
        public String userId;
        public String userName;
        public String memoDate;

        public void setSeqId(String seqId) {
            this.seqId = seqId;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setMemoDate(String memoDate) {
            this.memoDate = memoDate;
        }
    }
}
