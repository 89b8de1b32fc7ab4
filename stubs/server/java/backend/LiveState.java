package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The live area's part of the stand-in's state (the seed's "live"): live courses with their
 * classes (state, auth code, play stream, replay video, sign-in, Shenzhen checks), the Tencent VOD
 * files the replays play, and what the requests leave behind: rooms entered, chat logs,
 * heartbeats, sign-ins, clock checks and replay watch positions.
 * <p>
 * Seed dates may hold "{today}" / "{yesterday}", read as the stand-in's current dates.
 */
public class LiveState {

    /** A live course ("课程") with its classes ("直播课次"). */
    public static class Course {
        public int id;
        public String title = "";
        public String info = "";
        public String img = "";
        public String jgName = "";
        public String teacher = "";
        public String createTime = "";
        /** 1 public (anyone may enter), 3 opened for the projects in apids. */
        public int isOpen;
        public List<Integer> apids = new ArrayList<>();
        public List<Cls> classes = new ArrayList<>();
    }

    /** One class of a course: what LiveCourseSubBean shows, plus what the server keeps. */
    public static class Cls {
        public int id;
        public String title = "";
        public String info = "";
        public String begin = "";
        public String end = "";
        /** NONE / WAIT / LIVING / PAUSE / OVER */
        public String state = "NONE";
        public String courseTeacher = "";
        /** VOD file id of the replay, "" when there is none. */
        public String video = "";
        public String videoSign = "";
        public int videoTime;
        public int isLiveCode;
        /** The auth code asked for when isLiveCode is 1. */
        public String liveCode = "";
        /** Whether the teacher has opened sign-in. */
        public boolean signOpen;
        /** Heartbeat counts at which a Shenzhen clock check falls due (check i+1 at szClockAt[i]). */
        public List<Integer> szClockAt = new ArrayList<>();
    }

    /** A Tencent VOD file: appId/fileId, the psign it needs ("" none) and its play URLs. */
    public static class Video {
        public String appId = "";
        public String fileId = "";
        public String psign = "";
        public String sourceUrl = "";
        public List<String> transcodeUrls = new ArrayList<>();
    }

    public static class ChatLog {
        public long accountid;
        public int clsId;
        public String msg;
        public long time;
    }

    /** A heartbeat; apid 0 for a public room. */
    public static class Heartbeat {
        public long accountid;
        public int apid;
        public int courseId;
        public int clsId;
        public boolean szJg;
        public long time;
    }

    public static class SignIn {
        public long accountid;
        public int clsId;
        public long time;
    }

    /** A passed Shenzhen clock check (POST api/sz/{apId}/{chapterId}/clock). */
    public static class Clock {
        public long accountid;
        public int apid;
        public int clsId;
        public int ruleType;
        public String requestId;
    }

    /** The replay position of one account in one class. */
    public static class Watch {
        public long accountid;
        public int apid;
        public int courseId;
        public int clsId;
        public int currSecond;
    }

    // ------------------------------------------------------------ seeded

    public List<Course> courses = new ArrayList<>();
    public List<Video> videos = new ArrayList<>();
    public List<Watch> watches = new ArrayList<>();

    // ------------------------------------------------------------ built by requests

    /** "accountid/clsId" of the rooms entered and not yet quit. */
    public Set<String> inRoom = new LinkedHashSet<>();
    /** "accountid/clsId" of the rooms quit. */
    public List<String> quits = new ArrayList<>();
    public List<ChatLog> chatLogs = new ArrayList<>();
    public List<Heartbeat> heartbeats = new ArrayList<>();
    public List<SignIn> signIns = new ArrayList<>();
    public List<Clock> clocks = new ArrayList<>();

    // ------------------------------------------------------------ look-ups (for routes and tests)

    /** The course that holds the class, or null. */
    public synchronized Course courseOf(int clsId) {
        for (Course c : courses) {
            for (Cls k : c.classes) {
                if (k.id == clsId) return c;
            }
        }
        return null;
    }

    public synchronized Cls cls(int clsId) {
        Course c = courseOf(clsId);
        if (c == null) return null;
        for (Cls k : c.classes) {
            if (k.id == clsId) return k;
        }
        return null;
    }

    public synchronized Video video(String appId, String fileId) {
        for (Video v : videos) {
            if (v.appId.equals(appId) && v.fileId.equals(fileId)) return v;
        }
        return null;
    }

    public synchronized Watch watch(long accountid, int apid, int courseId, int clsId) {
        for (Watch w : watches) {
            if (w.accountid == accountid && w.apid == apid && w.courseId == courseId && w.clsId == clsId) return w;
        }
        return null;
    }

    public synchronized int heartbeatCount(long accountid, int clsId) {
        int n = 0;
        for (Heartbeat h : heartbeats) {
            if (h.accountid == accountid && h.clsId == clsId) n++;
        }
        return n;
    }

    public synchronized boolean signedIn(long accountid, int clsId) {
        for (SignIn s : signIns) {
            if (s.accountid == accountid && s.clsId == clsId) return true;
        }
        return false;
    }

    public synchronized boolean clocked(long accountid, int clsId, int ruleType) {
        for (Clock c : clocks) {
            if (c.accountid == accountid && c.clsId == clsId && c.ruleType == ruleType) return true;
        }
        return false;
    }
}
