// Stand-in for the AndroidFilePicker library (not served): FilePickerManager, which starts a
// picker config for an activity and keeps the paths the user chose.
package h.a.a.d;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class h_2 {
    // INSTANCE
    public static final h_2 f_4 = new h_2();

    private g_2 config;
    private List<String> chosen = new ArrayList<>();

    private h_2() {
    }

    // from(activity)
    public g_2 a(Activity activity) {
        config = new g_2(activity);
        chosen = new ArrayList<>();
        return config;
    }

    // obtainData(): the chosen paths
    public List<String> d() {
        return chosen;
    }

    public g_2 getConfig() {
        return config;
    }

    public void saveData(List<String> paths) {
        chosen = new ArrayList<>(paths);
    }
}
