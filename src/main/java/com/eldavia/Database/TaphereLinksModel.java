package com.eldavia.Database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for taphere_links: one link of the Tap Here page. The id is a nullable Integer,
 * generated on insert (the table's id has no NOT NULL); null until the row is stored.
 */
@Entity(tableName = "taphere_links")
public class TaphereLinksModel {
    @PrimaryKey(autoGenerate = true)
    public Integer id;

    public String title;

    public String description;

    public String link;

    public String image;

    public int order;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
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
