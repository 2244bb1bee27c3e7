package com.oblerel.app.photo;

/**
 * Either a placeholder cell (add true) or a photo whose url or localPath is displayed.
 */
public class PhotoInfo {
    public boolean add = false;
    public String url;//网络地址
    public String localPath;//本地地址
}
