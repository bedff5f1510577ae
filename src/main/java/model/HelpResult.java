/*
 * Lists help pages as HelpItem rows, each pairing a page name with the address of its image. The
 * list starts empty, so a reply with no pages gives an empty list.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /help.php: help pages as images.
 */
public class HelpResult extends BaseResponse {
    public ArrayList<HelpItem> items = new ArrayList<>();

    public ArrayList<HelpItem> getItems() {
        return items;
    }

    public static class HelpItem extends ParsedItem {
        public String imageUrl;
        public String helpName;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setHelpName(String helpName) {
            this.helpName = helpName;
        }
    }
}
