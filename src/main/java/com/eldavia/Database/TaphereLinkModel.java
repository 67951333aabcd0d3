/*
 * Room entity with plain public fields and getters/setters for each column: id, title,
 * description, link, image and order.
 */
package com.eldavia.Database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for taphere_links_table, the older link table: the same columns as
 * TaphereLinksModel with a caller-given id.
 */
@Entity(tableName = "taphere_links_table")
public class TaphereLinkModel {
    @PrimaryKey
    public int id;

    public String title;

    public String description;

    public String link;

    public String image;

    /**
     * Stored as a primitive int, so a new object defaults to 0.
     */
    public int order;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
