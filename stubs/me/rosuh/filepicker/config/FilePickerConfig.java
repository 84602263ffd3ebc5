// Stand-in for the AndroidFilePicker library (not served): the picker config, what the picker shows
// (registered file types, the filter) and how it is started.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.FilePickerActivity;
import me.rosuh.filepicker.filetype.FileType;

public final class FilePickerConfig {
    private final Activity activity;
    private List<FileType> fileTypes = new ArrayList<>();
    private AbstractFileFilter filter;

    FilePickerConfig(Activity activity) {
        this.activity = activity;
    }

    // the only mode this stand-in offers (a tap on a file picks it)
    public FilePickerConfig enableSingleChoice() {
        return this;
    }

    // only files of these types are shown (the library's autoFilter on)
    public FilePickerConfig registerFileType(List<? extends FileType> types) {
        fileTypes = new ArrayList<>(types);
        return this;
    }

    public FilePickerConfig filter(AbstractFileFilter fileFilter) {
        filter = fileFilter;
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class), requestCode);
    }

    public List<FileType> getFileTypes() {
        return fileTypes;
    }

    public AbstractFileFilter getFilter() {
        return filter;
    }
}
