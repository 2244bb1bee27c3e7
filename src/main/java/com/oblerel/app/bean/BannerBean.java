/*
 * Adds read access to the fields inherited from MessageModel and keeps no state or logic of its
 * own, so field names and parsing follow that class.
 */
package com.oblerel.app.bean;

/**
 * A banner of news/getBannerList (data.bannerList): a news item, the same JSON as
 * {@link MessageListModel.MessageModel}, read through getters.
 */
public class BannerBean extends MessageListModel.MessageModel {

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getNewsDetail() {
        return newsDetail;
    }

    public String getUpdateDate() {
        return updateDate;
    }
}
