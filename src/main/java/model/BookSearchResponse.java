/*
 * Holds search hits as BookItem rows, which BookSearchAdapter shows by title, author, publisher
 * and year; totalCount is kept as a raw string.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of the book search open API and of /myBookList.php.
 */
public class BookSearchResponse extends BaseResponse {
    public String totalCount;
    public ArrayList<BookItem> items = new ArrayList<>();

    public static class BookItem extends ParsedItem {
        public String bookId;
        public String title;
        public String author;
        public String publisher;
        public String pubYear;
        public String displayField4;

        /**
         * This is the only setter on BookItem; its other fields have none and are assigned
         * directly.
         */
        public void setDisplayField4(String displayField4) {
            this.displayField4 = displayField4;
        }
    }
}
