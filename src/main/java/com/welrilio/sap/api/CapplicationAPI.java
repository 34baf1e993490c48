/*
 * Registers a periodic, persisted JobScheduler job that runs CAppService on any network. Its
 * period comes from an interval stored under key_job_work_interval_fromserver, with a 120-minute
 * default. scheduleJobUpdate reschedules after a 10-second delay on the main looper, and
 * checkCleanAppInfo starts an a_2 task and then schedules at once. Both paths check for Lollipop
 * or later and reuse jobId.
 */
package com.welrilio.sap.api;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welrilio.sap.cApp.CAppService;
import com.welrilio.sap.d.a_2;
import com.welrilio.sap.util.L;
import com.welrilio.sap.util.g;

import java.util.concurrent.TimeUnit;

public class CapplicationAPI {
    private static long periodMillis;
    /**
     * Bound to the main looper, so the delayed runnable runs on the main thread whatever thread
     * called scheduleJobUpdate.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * schedule with an id already in use replaces that job, so repeated calls update the period
     * instead of adding jobs.
     */
    public static int jobId = 2660;

    public static void scheduleJobUpdate(final Context context) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            //10초 후에...
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    L.a("Update job scheduler interval");
                    scheduleJob(context);
                }
            }, 10000);
        }else{
            L.a("Can not use jobscheduler");
        }
    }

    private static void scheduleJob(Context context){
        ComponentName serviceComponent = new ComponentName(context, CAppService.class);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // A persisted job needs the RECEIVE_BOOT_COMPLETED permission, or scheduling throws
        // IllegalArgumentException.
        builder.setPersisted(true);

        //서버에서 받은 주기 (분 단위), 없으면 -1
        int interval_min = g.b(context, "key_job_work_interval_fromserver");
        // Only -1 triggers the default, and any other stored value is used as minutes unchanged.
        if(interval_min==-1){
            interval_min = 120;
            L.a("서버에서 수신한 job interval이 없으므로 120분으로 지정");
        }

        // For example, 120 minutes becomes 7,200,000 ms. On Android N and later, periods under 15
        // minutes are raised to that minimum by the platform.
        periodMillis = TimeUnit.MINUTES.toMillis(interval_min);
        builder.setPeriodic(periodMillis);


        JobInfo myJobInfo = builder.build();
        JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        tm.schedule(myJobInfo);

        L.a("잡 스케줄러 등록 적용 interval : " + interval_min);
    }


    public static void checkCleanAppInfo(Context context) {
        try {
           // Errors starting the task are printed and swallowed, so the job below is still
           // scheduled.
           new a_2(context).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            scheduleJob(context);
        }else{
            L.a("Can not use jobscheduler");
        }
    }
}
