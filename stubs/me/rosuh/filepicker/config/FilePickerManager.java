// Stand-in for the AndroidFilePicker library (not served): the picker manager, which starts a
// picker config for an activity and keeps the paths the user chose.
package me.rosuh.filepicker.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class FilePickerManager {
    public static final FilePickerManager INSTANCE = new FilePickerManager();

    private FilePickerConfig config;
    private List<String> chosen = new ArrayList<>();

    private FilePickerManager() {
    }

    public FilePickerConfig from(Activity activity) {
        config = new FilePickerConfig(activity);
        chosen = new ArrayList<>();
        return config;
    }

    // the chosen paths
    public List<String> obtainData() {
        return chosen;
    }

    public FilePickerConfig getConfig() {
        return config;
    }

    public void saveData(List<String> paths) {
        chosen = new ArrayList<>(paths);
    }
}
