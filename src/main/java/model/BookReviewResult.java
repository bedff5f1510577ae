package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /bookReviewList.php.
 */
public class BookReviewResult extends BaseResponse {
    public ArrayList<BookReviewItem> reviews = new ArrayList<>();

    public ArrayList<BookReviewItem> getReviews() {
        return reviews;
    }

    public static class BookReviewItem extends ParsedItem {
        public String reviewDate;

        public void setReviewDate(String reviewDate) {
            this.reviewDate = reviewDate;
        }
    }
}
