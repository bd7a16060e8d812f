// Stand-in for the terminal's built-in printer driver (no device here): keeps every script and bitmap it is given, readable through getJobs(), and reports success.
package br.com.dranomex.bc.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.newland.mtype.module.common.printer.ErrorCode;
import com.newland.mtype.module.common.printer.PrintListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MEPrinter {
    private static final Pattern PATH = Pattern.compile("path:(\\S+)");

    /** One printScriptByNDK call: the script text and the bitmaps it could refer to by name. */
    public static final class Job {
        public final String script;
        public final Map<String, Bitmap> bitmaps;

        Job(String script, Map<String, Bitmap> bitmaps) {
            this.script = script;
            this.bitmaps = Collections.unmodifiableMap(new HashMap<>(bitmaps));
        }
    }

    private static final List<Job> JOBS = Collections.synchronizedList(new ArrayList<>());

    private final Context context;

    public MEPrinter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the job. Calls listener.onSuccess(), or onError(INVALID_REQUEST, ...) when the script
     * is null or names a "path:NAME" that is not in the map (nothing is kept then).
     */
    public void printScriptByNDK(String script, HashMap<String, Bitmap> bitmaps, PrintListener listener) {
        Map<String, Bitmap> map = bitmaps == null ? new HashMap<>() : bitmaps;
        if (script == null) {
            if (listener != null) listener.onError(ErrorCode.INVALID_REQUEST, "no script");
            return;
        }
        Matcher m = PATH.matcher(script);
        while (m.find()) {
            if (map.get(m.group(1)) == null) {
                if (listener != null) listener.onError(ErrorCode.INVALID_REQUEST, "no bitmap for path:" + m.group(1));
                return;
            }
        }
        JOBS.add(new Job(script, map));
        if (listener != null) listener.onSuccess();
    }

    /** Jobs kept so far by all instances, oldest first (a copy). */
    public static List<Job> getJobs() {
        synchronized (JOBS) {
            return new ArrayList<>(JOBS);
        }
    }

    public static void clearJobs() {
        JOBS.clear();
    }
}
