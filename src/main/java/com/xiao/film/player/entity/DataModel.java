/*
 * A movie record with text fields for title, content, img, zhuyan and type. SQLdm creates
 * instances with the no-argument constructor and fills them through the setters, and
 * LitePalSupport gives each instance LitePal's save and delete calls.
 */
package com.xiao.film.player.entity;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A movie row from movie.db; saved ones are kept by LitePal.
 */
public class DataModel extends LitePalSupport implements Serializable {
    private String title;
    private String content;
    private String img;
    private String zhuyan;
    private String type;

    public DataModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getZhuyan() {
        return zhuyan;
    }

    public void setZhuyan(String zhuyan) {
        this.zhuyan = zhuyan;
    }

    public void setType(String type) {
        this.type = type;
    }
}
