/*
 * Logs through an SLF4J logger when one can be obtained and falls back to android.util.Log
 * otherwise, using the same tag either way. Each instance picks its backend once, in the private
 * constructor reached through getLogger, while the static log methods look up an SLF4J logger on
 * every call. The static enabled flag is shared by all of them: the first NoClassDefFoundError
 * from LoggerFactory clears it, and after that no instance or static call tries SLF4J again. On
 * the Android path, "{}" placeholders are filled by formatMessage.
 */
package br.com.alvonia;

import android.util.Log;

import java.nio.charset.Charset;

import org.slf4j.LoggerFactory;

public class Logger {

	private org.slf4j.Logger slf4jLogger;
	private String tag;
	private static boolean enabled = true;
	
	
	/**
	 * Mimics SLF4J placeholder substitution for the Android fallback. Each argument in turn
	 * replaces the leftmost remaining "{}", so "a {} b {}" with 1, 2 becomes "a 1 b 2". Arguments
	 * beyond the last placeholder are dropped, and placeholders left without an argument stay as
	 * literal text.
	 */
	private String formatMessage(String message, Object... args) {
		
		StringBuffer sb = new StringBuffer(message);

		for (Object arg : args) {
			int pos = sb.indexOf("{}");
			if (pos >= 0) {
				sb.replace(pos, pos+2, String.valueOf(arg));
			}
		}
		
		return sb.toString();
	}
	
    public void debug(String msg)
    {
        if (slf4jLogger != null) {
        	slf4jLogger.debug(msg);
        } else {
        	Log.d(tag, msg);
        }
    }

    public void info(String msg)
    {
        if (slf4jLogger != null) {
        	slf4jLogger.info(msg);
        } else {
        	Log.i(tag, msg);
        }
    }

    public void warn(String msg)
    {
        if (slf4jLogger != null) {
        	slf4jLogger.warn(msg);
        } else {
        	Log.w(tag, msg);
        }
    }

    public void error(String msg)
    {
        if (slf4jLogger != null) {
        	slf4jLogger.error(msg);
        } else {
        	Log.e(tag, msg);
        }
    }

    public void debug(String msg, Object... arguments)
    {
        if (slf4jLogger != null) {
        	slf4jLogger.debug(msg, arguments);
        } else {
        	Log.d(tag, formatMessage(msg, arguments));
        }
    }

    public void info(String msg, Object... arguments)
    {
        if (slf4jLogger != null) {
        	slf4jLogger.info(msg, arguments);
        } else {
        	Log.i(tag, formatMessage(msg, arguments));
        }
    }

    public void warn(String msg, Object... arguments)
    {
        if (slf4jLogger != null) {
        	slf4jLogger.warn(msg, arguments);
        } else {
        	Log.w(tag, formatMessage(msg, arguments));
        }
    }

    public void error(String msg, Object... arguments)
    {
        if (slf4jLogger != null) {
        	slf4jLogger.error(msg, arguments);
        } else {
        	Log.e(tag, formatMessage(msg, arguments));
        }
    }
    
    /**
     * On the Android path the throwable is not passed to Log.e; its stack trace goes to standard
     * error instead.
     */
    public void error(String msg, Throwable t) {
        if (slf4jLogger != null) {
            slf4jLogger.error(msg, t);
        } else {
            Log.e(tag, msg);
            t.printStackTrace();
        }
    }
    
	private Logger(String tag) {
		this.tag = tag;
		
		slf4jLogger = null;
		
		// If an earlier lookup already failed, SLF4J is skipped entirely and this logger stays on
		// android.util.Log.
		if (!enabled) {
			return;
		}
		
		try {
			slf4jLogger = LoggerFactory.getLogger(tag);
		} catch (NoClassDefFoundError e) {
			enabled = false;
		}
	}

	
	public static void log(int priority, String tag, String msg) {
		
		org.slf4j.Logger log = null;
		
    	if (enabled) {
    		try {
    			log = LoggerFactory.getLogger(tag);
    		} catch (NoClassDefFoundError e) {
    			enabled = false;
    		}
    	}
		
    	if (log != null) {
    		// Priorities with no case of their own, such as VERBOSE and ASSERT, fall through to
    		// debug.
    		switch (priority) {
	    		case android.util.Log.INFO:
	    			log.info(msg);
	    			break;
	    		case android.util.Log.WARN:
	    			log.warn(msg);
	    			break;
	    		case android.util.Log.ERROR:
	    			log.error(msg);
	    			break;
	    		case android.util.Log.DEBUG:
	    		default:
	    			log.debug(msg);
	    			break;
    		}
    	} else {
    		switch (priority) {
	    		case android.util.Log.INFO:
	    			android.util.Log.i(tag, msg);
	    			break;
	    		case android.util.Log.WARN:
	    			android.util.Log.w(tag, msg);
	    			break;
	    		case android.util.Log.ERROR:
	    			android.util.Log.e(tag, msg);
	    			break;
	    		case android.util.Log.DEBUG:
	    		default:
	    			android.util.Log.d(tag, msg);
	    			break;
    		}
    	}		
	}
	
	/**
	 * Decodes both byte arrays as UTF-8 before delegating, for callers that hold the tag and text
	 * as raw bytes.
	 */
	public static void log(int priority, byte[] tag, byte[] msg) {		
    	log(priority, new String(tag, Charset.forName("UTF-8")), new String(msg, Charset.forName("UTF-8")));
	}
	
	public static Logger getLogger(String forClass) {
		return new Logger(forClass);
	}
	
}
