package com.elsabex.dalong;

/**
 * Entity mapped to table GRID_ITEM. Its key is the review's url, so storing a page again replaces
 * its rows.
 */
public class GridItem {

    private String url;
    private String name;
    private String image;
    private String grup;

    public GridItem() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGrup() {
        return grup;
    }

    public void setGrup(String grup) {
        this.grup = grup;
    }

}
