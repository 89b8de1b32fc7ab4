/*
 * Classifies a project as available, not yet started or expired against a server-supplied time. It
 * returns the status together with an optional start-time string to show. evaluate checks three
 * cases in order: the expired flag, then a time-window mode when timeQuantumStatus is "1", then a
 * binding-date check unless getWayString is "1". Dates are parsed strictly by parse, in the
 * default locale and time zone, and all comparisons are made in whole seconds.
 */
package com.fenmefen.android.utils;

import com.fenmefen.android.entity.ProjectBean;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ProjectValidityHelper {

    private ProjectValidityHelper() {
    }

    public static Result evaluate(ProjectBean projectBean,
                                  String getWayString,
                                  String timeQuantumStatus,
                                  Date serverTime) {
        // A null project or the expired flag "yes" decides the result before any date is read.
        if (projectBean == null || "yes".equals(projectBean.getExpired())) {
            return result(Status.EXPIRED, null);
        }

        // serverTime must not be null. Dividing by 1000 truncates to seconds, so instants in the
        // same second compare as equal, which counts as started and not expired.
        long nowSeconds = serverTime.getTime() / 1000L;
        if ("1".equals(timeQuantumStatus)) {
            Date bindingDateTime = parse(projectBean.getBindingDateTime(),
                    "yyyy-MM-dd HH:mm:ss");
            // When the full date-time is missing or unparsable, this falls back to the date-only
            // binding time, read as midnight of that day.
            Date bindingDate = bindingDateTime != null
                    ? bindingDateTime
                    : parse(projectBean.getBindingTime(), "yyyy-MM-dd");
            // Example: a binding time parsed to 1000 seconds with now at 999 gives NOT_STARTED;
            // with now at 1000 it does not, because the test is strictly greater.
            if (bindingDate != null && bindingDate.getTime() / 1000L > nowSeconds) {
                // The shown time is the raw string of whichever field supplied the parsed date.
                String displayTime = bindingDateTime != null
                        ? projectBean.getBindingDateTime()
                        : projectBean.getBindingTime();
                return result(Status.NOT_STARTED, displayTime);
            }
            Date expirationDateTime = parse(projectBean.getExpirationDateTime(),
                    "yyyy-MM-dd HH:mm:ss");
            // An absent or unparsable expiration means no end, so the project stays AVAILABLE;
            // only a strictly earlier expiration expires it.
            return expirationDateTime != null
                    && expirationDateTime.getTime() / 1000L < nowSeconds
                    ? result(Status.EXPIRED, null)
                    : result(Status.AVAILABLE, null);
        }

        // In this mode the binding date is not checked at all.
        if ("1".equals(getWayString)) {
            return result(Status.AVAILABLE, null);
        }

        // Both an expiration time and a binding time must be present, yet only the binding time is
        // compared; on this path expiration never expires the project.
        if (!isEmpty(projectBean.getExpirationTime())
                && !isEmpty(projectBean.getBindingTime())) {
            Date bindingDate = parse(projectBean.getBindingTime(), "yyyy-MM-dd");
            if (bindingDate != null && bindingDate.getTime() / 1000L > nowSeconds) {
                return result(Status.NOT_STARTED, projectBean.getBindingTime());
            }
        }
        return result(Status.AVAILABLE, null);
    }

    // Strict parse: the whole string must match the pattern
    private static Date parse(String value,
                               String pattern) {
        if (isEmpty(value)) {
            return null;
        }
        // A new formatter is made per call because SimpleDateFormat keeps mutable state and is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date parsedDate = format.parse(value, position);
        // The index check rejects trailing text after a valid date. Non-lenient mode also rejects
        // out-of-range fields such as month 13.
        if (parsedDate == null || position.getIndex() != value.length()) {
            return null;
        }
        return parsedDate;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Result result(Status status,
                                 String displayTime) {
        return new Result(status, displayTime);
    }

    public enum Status {
        AVAILABLE,
        NOT_STARTED,
        EXPIRED
    }

    /**
     * Immutable result; displayTime is set only for NOT_STARTED and is null otherwise.
     */
    public static final class Result {
        private final Status status;
        private final String displayTime;

        private Result(Status status,
                       String displayTime) {
            this.status = status;
            this.displayTime = displayTime;
        }

        public Status getStatus() {
            return status;
        }

        public String getDisplayTime() {
            return displayTime;
        }
    }
}
