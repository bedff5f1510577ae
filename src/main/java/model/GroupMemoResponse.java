/*
 * Lists the memo boards as GroupMemoItem rows whose newYn marks new memos. An item is made either
 * empty, to be filled through its setters, or as a fixed menu row through the three-argument
 * constructor, which leaves newYn null.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /memoMain.php: the memo boards and whether each holds new memos.
 */
public class GroupMemoResponse extends BaseResponse {
    public ArrayList<GroupMemoItem> groups = new ArrayList<>();

    public ArrayList<GroupMemoItem> getGroups() {
        return groups;
    }

    public static class GroupMemoItem extends ParsedItem {
        public String groupId;
        public String memoGb;
        public String groupName;
        public String newYn;

        /**
         * Needed because declaring the other constructor removes the implicit default one.
         */
        public GroupMemoItem() {
        }

        /**
         * A fixed row of the memo menu.
         */
        public GroupMemoItem(String groupId, String memoGb, String groupName) {
            this.groupId = groupId;
            this.memoGb = memoGb;
            this.groupName = groupName;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setNewYn(String newYn) {
            this.newYn = newYn;
        }
    }
}
