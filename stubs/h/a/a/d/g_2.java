// Stand-in for the AndroidFilePicker library (not served): FilePickerConfig, what the picker shows
// (registered file types, the filter) and how it is started.
package h.a.a.d;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.FilePickerActivity;
import me.rosuh.filepicker.config.AbstractFileFilter;
import me.rosuh.filepicker.filetype.FileType;

public final class g_2 {
    private final Activity activity;
    private List<FileType> fileTypes = new ArrayList<>();
    private AbstractFileFilter filter;

    g_2(Activity activity) {
        this.activity = activity;
    }

    // enableSingleChoice: the only mode this stand-in offers (a tap on a file picks it)
    public g_2 a() {
        return this;
    }

    // registerFileType$default(config, types): with autoFilter on, only files of these types are shown
    public static g_2 a(g_2 config, List<? extends FileType> types) {
        config.fileTypes = new ArrayList<>(types);
        return config;
    }

    // filter
    public g_2 a(AbstractFileFilter fileFilter) {
        filter = fileFilter;
        return this;
    }

    // forResult
    public void a(int requestCode) {
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class), requestCode);
    }

    public List<FileType> getFileTypes() {
        return fileTypes;
    }

    public AbstractFileFilter getFilter() {
        return filter;
    }
}
