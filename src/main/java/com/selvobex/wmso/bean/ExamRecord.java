/*
 * Mutable record of one health-check report, with a setter for every field; it is Serializable, so
 * it can travel between screens. Pictures are held twice, as text in imagePath and as the typed
 * imagePathList. Nothing here keeps the two in step, so code that changes one must update the
 * other.
 */
package com.selvobex.wmso.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 体检报告。imagePath 为图片列表的 JSON 文本，时间为毫秒
 */
public class ExamRecord implements Serializable {

    private int id;
    private String examOrg;
    private long examTime;
    private long createTime;
    private int status;
    private String imagePath;
    private List<ImagePathListBean> imagePathList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExamOrg() {
        return examOrg;
    }

    public void setExamOrg(String examOrg) {
        this.examOrg = examOrg;
    }

    public long getExamTime() {
        return examTime;
    }

    public void setExamTime(long examTime) {
        this.examTime = examTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Sets only the text form; imagePathList is left unchanged.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Returns the stored list itself; it is not derived from imagePath.
     */
    public List<ImagePathListBean> getImagePathList() {
        return imagePathList;
    }

    public void setImagePathList(List<ImagePathListBean> imagePathList) {
        this.imagePathList = imagePathList;
    }

    /**
     * 上传后的图片（name、path），与动态图片相同
     */
    public static class ImagePathListBean extends Feed.ImageBean {
    }
}
