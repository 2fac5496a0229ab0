/*
 * Public fields for one folder of images. count starts at 0, selected at false and imageList at
 * null.
 */
package com.dalrevex.beiqi.bean;

import java.util.List;

/**
 * 封装图片源文件的一个对应文件夹的图片信息的类
 * 
 */
public class ImageBucket {

    public int count = 0;//图片的数目
    public String bucketName;
    public List<ImageItem> imageList;
    public boolean selected = false;
}
