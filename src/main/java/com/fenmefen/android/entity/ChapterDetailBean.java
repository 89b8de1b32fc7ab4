/*
 * Holds what is needed to play one chapter: names, the last play position, duration as text and as
 * seconds, separate ids and signatures for video and audio, an audio URL, a progress rate, a
 * detail text and a list of unwatched segments. Most fields have getters only, so code outside the
 * class cannot change them. All getters return fields as stored, with no null-to-default handling,
 * unlike ChapterBean.
 */
package com.fenmefen.android.entity;

import java.util.List;

public class ChapterDetailBean {

    private int chapterId;
    /**
     * Duration is held twice, as text here and as totalSeconds below; nothing in this class keeps
     * the two in step.
     */
    private String totalTime;
    private String chapterName;
    private int lastPlayTime;
    private String mediaName;
    private int totalSeconds;
    private String videoId;
    private String audioId;
    private String audioUrl;
    private String videoSign;
    private String audioSign;
    private String progressRate;
    private String detail;
    /**
     * Null until set; the getter returns this same list, so changes made through it show up in
     * this bean.
     */
    private List<UnwatchedSegment> unwatchedSegments;

    public int getChapterId() {
        return chapterId;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getLastPlayTime() {
        return lastPlayTime;
    }

    public String getMediaName() {
        return mediaName;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getVideoSign() {
        return videoSign;
    }

    public void setVideoSign(String videoSign) {
        this.videoSign = videoSign;
    }

    public String getAudioSign() {
        return audioSign;
    }

    public void setAudioSign(String audioSign) {
        this.audioSign = audioSign;
    }

    public String getProgressRate() {
        return progressRate;
    }

    public void setProgressRate(String progressRate) {
        this.progressRate = progressRate;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public List<UnwatchedSegment> getUnwatchedSegments() {
        return unwatchedSegments;
    }

    public void setUnwatchedSegments(List<UnwatchedSegment> unwatchedSegments) {
        this.unwatchedSegments = unwatchedSegments;
    }

    /**
     * One span the user has not watched, given both as second counts and as text; nothing here
     * checks that start comes before end or that the two forms agree.
     */
    public static class UnwatchedSegment{
        private int startSecond;
        private int endSecond;
        private String startTime;
        private String endTime;

        public int getStartSecond() {
            return startSecond;
        }

        public void setStartSecond(int startSecond) {
            this.startSecond = startSecond;
        }

        public int getEndSecond() {
            return endSecond;
        }

        public void setEndSecond(int endSecond) {
            this.endSecond = endSecond;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
