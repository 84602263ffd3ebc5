// Stand-in for the AndroidFilePicker library (not served): FileItemBeanImpl, one file or folder of
// the picker's listing.
package h.a.a.c;

public final class c {
    private final String filePath;
    private final boolean isDir;

    public c(String filePath, boolean isDir) {
        this.filePath = filePath;
        this.isDir = isDir;
    }

    // isDir
    public boolean f() {
        return isDir;
    }

    // getFilePath
    public String c() {
        return filePath;
    }
}
