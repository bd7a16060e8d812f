/*
 * Reads and sets the device clock through Calendar and AlarmManager and converts to and from
 * GEDI_CLOCK_st_RTC. That struct stores the year as an offset from 2000, the month from 1 and the
 * day of week from 0. The int-returning methods wrap the throwing ones: they return 0 on success
 * or the GediException error code, and deliver values through single-element arrays.
 */
package br.com.alvonia.gedi;

import android.app.AlarmManager;
import android.content.Context;

import br.com.alvonia.Logger;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.interfaces.ICLOCK;
import br.com.alvonia.gedi.structs.GEDI_CLOCK_st_RTC;

import java.util.Calendar;

public abstract class ClockBase implements ICLOCK
{
    protected Context context;
    private Logger logger = Logger.getLogger(ClockBase.class.getSimpleName());

    protected ClockBase(Context context) {
        this.context = context;
    }

    /**
     * The day-of-week argument is stored in the struct, but writeRtc does not use it when
     * computing the new time.
     */
    public int setDateTime(byte bYear, byte bMonth, byte bDay, byte bHour, byte bMinute, byte bSecond, byte bDoW)
    {
        try {
            writeRtc(new GEDI_CLOCK_st_RTC(bYear, bMonth, bDay, bHour, bMinute, bSecond, bDoW));
        } catch (GediException e) {
            return e.getErrorCode().getValue();
        }

        return 0;
    }

    public int readDateTimeFields(byte[] bYear, byte[] bMonth, byte[] bDay, byte[] bHour, byte[] bMinute, byte[] bSecond, byte[] bDoW) {
        try {
            GEDI_CLOCK_st_RTC rtc = readRtc();

            bYear[0] = rtc.bYear;
            bMonth[0] = rtc.bMonth;
            bDay[0] = rtc.bDay;
            bHour[0] = rtc.bHour;
            bMinute[0] = rtc.bMinute;
            bSecond[0] = rtc.bSecond;
            bDoW[0] = rtc.bDoW;

        } catch (GediException e) {
            return e.getErrorCode().getValue();
        }

        return 0;
    }


    public GEDI_CLOCK_st_RTC readRtc() throws GediException
    {
        GEDI_CLOCK_st_RTC rtc = new GEDI_CLOCK_st_RTC();
        try {
            Calendar cal = Calendar.getInstance();

            // Calendar counts months from 0 and days of week from 1 for Sunday. Hence the month
            // gets +1 and the day of week gets -1, which makes Sunday 0.
            rtc.bYear = (byte)(cal.get(Calendar.YEAR) - 2000);
            rtc.bMonth = (byte)(cal.get(Calendar.MONTH) + 1);
            rtc.bDay = (byte)cal.get(Calendar.DAY_OF_MONTH);
            rtc.bDoW = (byte)(cal.get(Calendar.DAY_OF_WEEK) - 1);
            rtc.bHour = (byte)cal.get(Calendar.HOUR_OF_DAY);
            rtc.bMinute = (byte)cal.get(Calendar.MINUTE);
            rtc.bSecond = (byte)cal.get(Calendar.SECOND);

        }
        catch (Exception e) {
            throw new GediException(10200, "[RTCGet] Error.", e);
        }

        return rtc;
    }

    @Override
    public GEDI_CLOCK_st_RTC RTCFGet() throws GediException
    {
        throw new GediException(10002);
    }

    public void writeRtc(GEDI_CLOCK_st_RTC tm) throws GediException
    {
        logger.info("[RTCSet] Init");
        try
        {
            Calendar c = Calendar.getInstance();
            // Reverses readRtc's mapping: 2000 is added back to the year and 1 is taken from the
            // month before building the local-time instant.
            c.set(tm.bYear + 2000,
                    tm.bMonth - 1,
                    tm.bDay,
                    tm.bHour,
                    tm.bMinute,
                    tm.bSecond
            );

            AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            long when = c.getTimeInMillis();
            // AlarmManager.setTime changes the system wall clock. Any exception from it, such as a
            // SecurityException when the caller lacks permission, is wrapped as CLOCK_ERROR.
            mgr.setTime(when);
        }
        catch (Exception ex) {
            throw new GediException(GEDI_e_Ret.CLOCK_ERROR, "[RTCSet] Error.", ex);
        }
    }
}
