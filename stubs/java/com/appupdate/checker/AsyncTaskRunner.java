// Stand-in for the app-update check helper that the app calls as com.appupdate.checker.AsyncTaskRunner
// (no published library is known). execute() reads the app's store page
//   System.getProperty("rpf.server", "https://play.google.com") + "/store/apps/details?id=" + packageName
// with jsoup on a background thread and takes the store version from the page's marker, the same one
// the app's own dashboards read: the element whose own text is "Current Version" holds the version
// as the text of its (last) child element, e.g.
//   <div>Current Version<span>1.1</span></div>
// On the main thread the listener then gets a ResultData whose isUpdateRequired() is true when that
// version is newer than the app's PackageInfo.versionName (numeric parts compared in order). A page
// that cannot be read or has no marker means no update is required. promptUpdate() shows a dialog
// offering to open the store page (ACTION_VIEW).
package com.appupdate.checker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class AsyncTaskRunner {
    private final Activity activity;
    private ResultListener listener;

    public AsyncTaskRunner(Activity activity) {
        this.activity = activity;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public void execute() {
        String storeUrl = System.getProperty("rpf.server", "https://play.google.com")
                + "/store/apps/details?id=" + activity.getPackageName();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean newer = false;
            try {
                String installed = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0).versionName;
                String store = null;
                for (Element label : Jsoup.connect(storeUrl).get().getElementsContainingOwnText("Current Version")) {
                    for (Element value : label.children()) store = value.text();
                }
                newer = store != null && isNewer(store, installed);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ResultData data = new ResultData(newer, storeUrl);
            main.post(() -> {
                if (listener != null) listener.onResult(data);
            });
        }).start();
    }

    static boolean isNewer(String store, String installed) {
        String[] s = store.trim().split("\\.");
        String[] i = (installed == null ? "" : installed).trim().split("\\.");
        for (int k = 0; k < Math.max(s.length, i.length); k++) {
            int a = k < s.length ? number(s[k]) : 0;
            int b = k < i.length ? number(i[k]) : 0;
            if (a != b) return a > b;
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public interface ResultListener {
        void onResult(ResultData data);
    }

    public class ResultData {
        private final boolean updateRequired;
        private final String storeUrl;

        ResultData(boolean updateRequired, String storeUrl) {
            this.updateRequired = updateRequired;
            this.storeUrl = storeUrl;
        }

        public boolean isUpdateRequired() {
            return updateRequired;
        }

        public void promptUpdate() {
            new AlertDialog.Builder(activity)
                    .setTitle("Update available")
                    .setMessage("A newer version of this app is available. Please update to continue.")
                    .setPositiveButton("Update", (dialog, which) ->
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl))))
                    .setNegativeButton("Later", null)
                    .show();
        }
    }
}
