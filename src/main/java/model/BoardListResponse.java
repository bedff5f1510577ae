/*
 * Holds one page of memo groups. The list starts empty and its rows are BoardItem objects, while
 * totalCount stays the raw string from the reply, so any paging arithmetic must parse it first.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /groupMemoList.php: one page of memo groups.
 */
public class BoardListResponse extends BaseResponse {
    public String totalCount;
    public ArrayList<BoardItem> items = new ArrayList<>();

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change this response.
     */
    public ArrayList<BoardItem> getItems() {
        return items;
    }

    public static class BoardItem extends ParsedItem {
        public String groupMemoSeq;
        public String groupMemoName;
        public String deleteYn;

        public void setGroupMemoSeq(String groupMemoSeq) {
            this.groupMemoSeq = groupMemoSeq;
        }

        public void setGroupMemoName(String groupMemoName) {
            this.groupMemoName = groupMemoName;
        }

        public void setDeleteYn(String deleteYn) {
            this.deleteYn = deleteYn;
        }
    }
}
