/*
 * Lists the libraries to choose from as LibraryItem rows, each pairing a display name with libGb
 * kept as the reply's string. The list starts empty rather than null.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /libList.php: the libraries to pick from.
 */
public class LibraryInfo extends BaseResponse {
    public ArrayList<LibraryItem> libraries = new ArrayList<>();

    public ArrayList<LibraryItem> getLibraries() {
        return libraries;
    }

    public static class LibraryItem extends ParsedItem {
        public String libName;
        public String libGb;

        public void setLibName(String libName) {
            this.libName = libName;
        }

        public void setLibGb(String libGb) {
            this.libGb = libGb;
        }
    }
}
