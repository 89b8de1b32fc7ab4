/*
 * Carries the settings for a video watermark: a text, an image ID and a photo path. Each is read
 * and written through plain getters and setters with no checks. Getters return whatever was set,
 * including null.
 */
package com.fenmefen.android.entity;

public class VideoWatermarkBean {
                    private String videoWatermarkStr;   //视频水印文本
                   private String videoWatermarkPhotoId;   //视频水印图像ID
                   /**
                    * This class does not link the path to videoWatermarkPhotoId, so either one can
                    * be set without the other.
                    */
                   private String photoPath;

                   public String getVideoWatermarkStr() {
                                       return videoWatermarkStr;
                                }

                   public void setVideoWatermarkStr(String videoWatermarkStr) {
                                       this.videoWatermarkStr = videoWatermarkStr;
                                }

                   public String getVideoWatermarkPhotoId() {
                                       return videoWatermarkPhotoId;
                                }

                   public void setVideoWatermarkPhotoId(String videoWatermarkPhotoId) {
                                       this.videoWatermarkPhotoId = videoWatermarkPhotoId;
                                }

                   public String getPhotoPath() {
                                       return photoPath;
                                }

                   public void setPhotoPath(String photoPath) {
                                       this.photoPath = photoPath;
                                }
               }
