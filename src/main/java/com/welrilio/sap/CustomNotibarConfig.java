/*
 * Supplies five notification-bar shortcut slots, each made of an icon resource, a label resource
 * and a click handler that launches a target and then closes the calling activity. Slot 1 opens an
 * activity of this app by explicit component, and slot 2 opens an external app or its store page.
 * Slots 3 to 5 prefer a camera, clock or calculator package found through Sap_Func.packageinstall,
 * then fall back to a system intent for camera and alarm, or to a popup for the calculator. Every
 * handler wraps its helper in try/catch and shows showNotfoundPackagePopup on failure.
 */
package com.welrilio.sap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.widget.Toast;

import com.welrilio.sap.launcher.NotibarConfig;
import com.welrilio.sap.utils.Sap_Func;

import java.util.List;

public class CustomNotibarConfig extends NotibarConfig {

    @Override
    public void callNotibar1(Activity act, String noti_name) {
        try {
            // startCustom catches its own exceptions and shows the popup with the package name
            // instead of noti_name, so this outer catch is reached only if that inner popup call
            // throws.
            startCustom(act, act.getPackageName(), "notizen.bloc.notes.notas.notepad.notatnik.note.main.MainActivity");
        } catch (Exception e) {
            showNotfoundPackagePopup(act, noti_name);
        }
    }

    @Override
    public void callNotibar2(Activity act, String noti_name) {
        // startOtherApp opens the store page when the app is not installed; with no store app to
        // take that page either, the popup shows, as in the other slots.
        try {
            startOtherApp(act, "YouTube", "com.google.android.youtube");
        } catch (Exception e) {
            showNotfoundPackagePopup(act, noti_name);
        }
    }

    @Override
    public void callNotibar3(Activity act, String noti_name) {
        try{
            // The fixed "nt_003" is the name the helper shows in its popup, while noti_name is
            // used only here if the helper lets an exception escape.
            startCamera(act, "nt_003");
        }catch(Exception e){
            showNotfoundPackagePopup(act, noti_name);
        }
    }

    @Override
    public void callNotibar4(Activity act, String noti_name) {
        try{
            startAlarm(act, "nt_004");
        }catch(Exception e){
            showNotfoundPackagePopup(act, noti_name);
        }
    }

    @Override
    public void callNotibar5(Activity act, String noti_name) {
        try{
            startCalculator(act, "nt_005");
        }catch(Exception e){
            showNotfoundPackagePopup(act, noti_name);
        }
    }


    /**
     * Each icon and label getter returns a resource id from the app's R class, and slot N's icon
     * and string pair with callNotibarN.
     */
    @Override
    public int getNotibarIcon1() {
        return notizen.bloc.notes.notas.notepad.notatnik.note.R.drawable.notibar_icon_1;
    }

    @Override
    public int getNotibarIcon2() {
        return notizen.bloc.notes.notas.notepad.notatnik.note.R.drawable.notibar_icon_2;
    }

    @Override
    public int getNotibarIcon3() {
        return notizen.bloc.notes.notas.notepad.notatnik.note.R.drawable.notibar_icon_3;
    }

    @Override
    public int getNotibarIcon4() {
        return notizen.bloc.notes.notas.notepad.notatnik.note.R.drawable.notibar_icon_4;
    }

    @Override
    public int getNotibarIcon5() {
        return notizen.bloc.notes.notas.notepad.notatnik.note.R.drawable.notibar_icon_5;
    }

    @Override
    public int getNotibarString1() {
        return notizen.bloc.notes.notas.notepad.notatnik.note.R.string.noti_icon_1;
    }

    @Override
    public int getNotibarString2() {
        return notizen.bloc.notes.notas.notepad.notatnik.note.R.string.noti_icon_2;
    }

    @Override
    public int getNotibarString3() {
        return notizen.bloc.notes.notas.notepad.notatnik.note.R.string.noti_icon_3;
    }

    @Override
    public int getNotibarString4() {
        return notizen.bloc.notes.notas.notepad.notatnik.note.R.string.noti_icon_4;
    }

    @Override
    public int getNotibarString5() {
        return notizen.bloc.notes.notas.notepad.notatnik.note.R.string.noti_icon_5;
    }


    /**
     * Builds a launcher-style explicit intent, and SINGLE_TOP reuses the target instance if it is
     * already on top of the task. If the class can't be resolved, startActivity throws
     * ActivityNotFoundException, finish is skipped and the calling activity stays open behind the
     * popup.
     */
    private void startCustom(Activity act, String pkgName, String actName) {
        try{
            ComponentName cn = new ComponentName(pkgName, actName);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setComponent(cn);
            act.startActivity(intent);
            act.finish();
        }catch(Exception e){
            showNotfoundPackagePopup(act, pkgName);
        }
    }

    private void startCamera(Activity act, String noti_name) {
        try {
            PackageManager packageManager = act.getPackageManager();
            // A non-null result is used as the package to launch, and null sends the code to the
            // generic fallback below.
            String packageName = Sap_Func.packageinstall(act, "com.sec.android.app.camera", "camera");
            Intent intent;
            if (packageName != null) {
                // getLaunchIntentForPackage returns null for a package without a launcher
                // activity, so startActivity then throws and the catch shows the popup.
                intent = packageManager.getLaunchIntentForPackage(packageName);
            } else {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }
            act.startActivity(intent);
            act.finish();
        } catch (Exception e) {
            showNotfoundPackagePopup(act, noti_name);
        }
    }

    private void startAlarm(Activity act, String noti_name) {
        try {
            PackageManager packageManager = act.getPackageManager();
            String packageName = Sap_Func.packageinstall(act, "com.sec.android.app.clockpackage", "clock");
            Intent intent;
            if (packageName != null) {
                intent = packageManager.getLaunchIntentForPackage(packageName);
            } else {
                // With no extras, ACTION_SET_ALARM opens the alarm screen of whichever clock app
                // handles it, and if none does, startActivity throws and the popup shows.
                intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            }
            act.startActivity(intent);
            act.finish();
        } catch (Exception e) {
            showNotfoundPackagePopup(act, noti_name);
        }
    }

    private void startCalculator(Activity act, String noti_name) {
        try {
            PackageManager packageManager = act.getPackageManager();
            String packageName = Sap_Func.packageinstall(act, "com.sec.android.app.popupcalculator", "calculator");
            Intent intent;
            if (packageName != null) {
                intent = packageManager.getLaunchIntentForPackage(packageName);
                act.startActivity(intent);
                act.finish();
            } else {
                // No generic calculator intent is used, so a missing package goes straight to the
                // popup and the calling activity is not finished.
                showNotfoundPackagePopup(act, noti_name);
            }
        } catch (Exception e) {
            showNotfoundPackagePopup(act, noti_name);
        }
    }

    /**
     * startActivity calls here are outside any try, so a failure propagates to callNotibar2 before
     * finish runs.
     */
    private void startOtherApp(Activity act, String appName, String packageName) {
        PackageManager lpackageManager = act.getPackageManager();
        Intent lintent = new Intent(Intent.ACTION_MAIN, null);
        lintent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Scans every launcher activity for one of exactly packageName, the package that is
        // launched below.
        List<ResolveInfo> loadlist = lpackageManager.queryIntentActivities(lintent, 0);

        boolean checkFlag = false;
        try {
            // Stops at the first matching launcher activity. If the scan throws, the toast shows,
            // checkFlag stays false and the store page is opened anyway.
            for (int i=0; i<loadlist.size(); i++) {
                ResolveInfo info = loadlist.get(i);
                if(info.activityInfo.packageName.equals(packageName)) {
                    checkFlag = true;
                    break;
                }
            }
        } catch (Exception e) {
            Toast.makeText(act,appName+" is not installed.",Toast.LENGTH_SHORT).show();
        }

        if(checkFlag)  {
            Intent launchIntent = act.getPackageManager().getLaunchIntentForPackage(packageName);
            // NEW_TASK starts the other app in its own task instead of stacking it on this
            // activity's task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            act.startActivity(launchIntent);
        } else{
            String url = "market://details?id=" + packageName;
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            act.startActivity(marketIntent);
        }

        act.finish();
    }
}
