// Stand-in for the AndroidFilePicker library (not served): one file or folder of the picker's
// listing.
package me.rosuh.filepicker.bean;

public final class FileItemBeanImpl {
    private final String filePath;
    private final boolean isDir;

    public FileItemBeanImpl(String filePath, boolean isDir) {
        this.filePath = filePath;
        this.isDir = isDir;
    }

    public boolean isDir() {
        return isDir;
    }

    public String getFilePath() {
        return filePath;
    }
}
