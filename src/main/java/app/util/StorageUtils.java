/*
 * Resolves a storage root once at class load and builds file helpers around it: free-space
 * queries, working directories, text and bitmap reads and writes, recursive size and delete,
 * copying, unique file names and media scanning. storageRoot comes from the external storage path
 * when storage is mounted and from the system root otherwise, and cacheDir, the temp and thumbnail
 * directories and the bitmap save methods all build paths on it. Because the fields are set
 * statically, BaseApplication's context must be available before the class is first used on API 29
 * and above. Stream cleanup goes through IoUtils.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.welvobex.selsadex.base.BaseApplication;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

public class StorageUtils {
    /**
     * Throwing keeps the class static-only.
     */
    public StorageUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Both branches end in a separator, so cacheDir and the sub-directory names can be appended
     * directly. The value stays fixed for the life of the process, even if storage is later
     * mounted or removed.
     */
    public static final String storageRoot = isExternalStorageMounted() ? getExternalStoragePath() : getSystemRootPath() + File.separator;
    public static final String cacheDir = storageRoot + "selsadex/cache";
    public static long getAvailableBytes(String path) {
        // Chooses the volume to query: the external path when the given path lies under it,
        // otherwise the internal data directory.
        String volumePath=path.startsWith(StorageUtils.getExternalStoragePath()) ? StorageUtils.getExternalStoragePath() : Environment.getDataDirectory().getAbsolutePath();//block获取当前使用的是内部存储空间还是外部存储空间
        // Four blocks are held back as a margin: 1000 free blocks of 4096 bytes report 996 × 4096
        // = 4,079,616 bytes. With fewer than four free blocks the result is negative.
        StatFs stat = new StatFs(volumePath);
        // 空闲的数据块的数量
        long availableBlocks = (long) stat.getAvailableBlocks() - 4;
        // 返回SDCard剩余容量   最好在减去一些实际的剩余量
        return availableBlocks * stat.getBlockSize();         //返回内部存储空间剩余容量，单位返回来是字节
    }

    public static String getSystemRootPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }
    /**
     * Same four-block margin as getAvailableBytes, applied to the external path; returns 0 when
     * external storage is not mounted.
     */
    public static long getExternalAvailableBytes() {
        long availableBytes = 0;
        if (isExternalStorageMounted()) {
            StatFs stat = new StatFs(getExternalStoragePath());
            // 空闲的数据块的数量
            long availableBlocks = (long) stat.getAvailableBlocks() - 4;
            // 返回SDCard剩余容量   最好在减去一些实际的剩余量
            availableBytes = stat.getBlockSize() * availableBlocks;
            return availableBytes;
        } else {
            return 0;
        }

    }

    public static String getExternalStoragePath() {
        // From API 29 this is the app-specific external files directory, reached through the
        // BaseApplication context; earlier versions use the shared external storage root. Both
        // results end in a separator.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return BaseApplication.Companion.getContext().getExternalFilesDir(null).getAbsolutePath() + File.separator;
        }else{
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }

    }

    public static String getTempDir() {
        // Created on demand under storageRoot; the path is returned whether or not mkdirs
        // succeeds.
        String path = storageRoot + "sibei/temp/";
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
        return path;
    }
    public static String getVideoThumbDir() {
        // Same on-demand creation as getTempDir, for the video thumbnail directory.
        String path = storageRoot + "sibei/video_thumb/";
        File file = new File(path);
        if (!file.exists()) file.mkdirs();
        return path;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 写入文件
     *
     * @param content          写入的内容
     * @param toFilePathString 写入的文件路径
     * @return boolean
     */
    public static boolean writeStringToFile(String content, String toFilePathString) {
        // Null content or an empty path fails at once; empty content is allowed and leaves an
        // empty file.
        if (content == null || TextUtils.isEmpty(toFilePathString)) {
            return false;
        }
        File toFile = new File(toFilePathString);
        PrintWriter out = null;
        try {
            if (!toFile.exists()) {
                toFile.createNewFile();
            }
            if (toFile.exists()) {
                // Opening a PrintWriter on the file truncates any existing content before writing.
                out = new PrintWriter(toFile);
                out.write(content);
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * 读取文件内容
     *
     * @param filePathString 文件路径
     * @return String
     */
    public static String readFileToString(String filePathString) {
        // Returns null for an empty path, a missing file or any read error. FileReader decodes
        // with the platform default charset.
        if (TextUtils.isEmpty(filePathString)) {
            return null;
        }
        File file = new File(filePathString);
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            StringBuffer stringBuffer = new StringBuffer();
            reader = new BufferedReader(
                    new FileReader(file));
            char[] buffer = new char[1024];
            int length;
            while ((length = reader.read(buffer)) != -1) {
                stringBuffer.append(buffer, 0, length);
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
    /**
     * 获得文件夹大小
     *
     * @param file File实例
     * @return long 单位为字节
     */
    public static long getFolderSize(File file) {
        // Adds up file lengths recursively; directories contribute only their contents, and a
        // plain file returns its own length, so the method also works when given a single file.
        long size = 0;
        if (file == null)
            return 0;
        if (!file.exists())
            return 0;
        if (!file.isDirectory())
            return file.length();
        File[] fileList = file.listFiles();
        // listFiles gives null when the directory cannot be read, which counts as size 0.
        if (fileList == null) {
            return 0;
        }
        int len = fileList.length;

        for (int i = 0; i < len; i++) {
            size = size + getFolderSize(fileList[i]);
        }
        return size;
    }

    /**
     * 获取文件扩展名，文件不存在或没有扩展名时返回null
     */
    public static String getFileExtension(File file) {
        if (file != null && file.exists()) {
            String absolutePath = file.getAbsolutePath();
            // Only a dot in the file's own name counts, not one in a directory name.
            int dotIndex = absolutePath.lastIndexOf(".");
            if (dotIndex > absolutePath.lastIndexOf(File.separator)) {
                // Returns the text after the last dot: "a.tar.gz" gives "gz", and a name ending in
                // a dot gives the empty string.
                return absolutePath.substring(dotIndex + 1);
            }
        }
        return null;
    }

    /**
     * 格式化单位
     *
     * @param size 字节数
     */
    public static String formatSize(long size) {
        // The pattern always shows two decimals, and each step divides by 1024, 1024² or 1024³:
        // 512 gives "512.00B" and 1536 gives "1.50KB". Zero and negative sizes give "0.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size <= 0) {
            fileSizeString = "0.00B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }
    public static Bitmap decodeBitmapFromSource(Object b) {
        String imgUrl = "";
        // Accepts a path String or a File; any other type, including null, gives null.
        if (b instanceof String){
            imgUrl = (String) b;
        }else if (b instanceof File){
            File file = (File) b;
            imgUrl = file.getAbsolutePath();
        }else {
            return null;
        }
        File file = new File(imgUrl);
        if (!file.exists()){
            System.err.println("getBitmapFromPath: file not exists");
            return null;
        }
        // The whole file is read before decoding; an empty or undecodable file gives null.
        byte [] tmpBuffer;
        Bitmap bitmap = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(imgUrl);
            tmpBuffer = IoUtils.readBytes(in);
            bitmap = BitmapFactory.decodeByteArray
                    (tmpBuffer, 0, tmpBuffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        return bitmap;
    }
    public static String saveBitmapAndScan(Context cx,Bitmap bmp, String name) throws IOException {
        // Writes a JPEG at quality 80 directly under storageRoot, replacing any file of the same
        // name, then asks the media scanner to index it so it shows up in gallery apps.
        // IOExceptions from creating or writing the file reach the caller.
        String rootDir = storageRoot;
        File dirFile = new File(rootDir);
        if (!dirFile.exists())dirFile.mkdirs();
        File tmpFile = new File(rootDir,name);
        if (!tmpFile.exists())tmpFile.createNewFile();
        BufferedOutputStream bos = new BufferedOutputStream( new FileOutputStream(tmpFile));
        try {
            bmp.compress( Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        //通知系統刷新相冊
        String path = tmpFile.getAbsolutePath();
        String[] paths = new String[]{path};
        MediaScannerConnection.scanFile(cx, paths, null, null);
        return tmpFile.getAbsolutePath();
    }

    /**
     * 保存bitmap图片到缓存目录下的子目录
     */
    public static String saveBitmapToCache(Bitmap bmp, String name,String path) throws IOException {
        // cacheDir has no trailing separator, so a leading slash is ensured: "thumbs" and
        // "/thumbs" both give cacheDir + "/thumbs".
        if (!path.startsWith("/")){
            path = "/"+ path;
        }
        String rootDir = cacheDir + path;
        File dirFile = new File(rootDir);
        if (!dirFile.exists())dirFile.mkdirs();
        File tmpFile = new File(rootDir,name);
        if (!tmpFile.exists())tmpFile.createNewFile();
        BufferedOutputStream bos = new BufferedOutputStream( new FileOutputStream(tmpFile));
        try {
            bmp.compress( Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return tmpFile.getAbsolutePath();
    }
    public static boolean copyFileContents(String srcFileStr, String destFileStr) {
        File srcFile=new File(srcFileStr);
        if (!srcFile.exists()){
            return false;
        }
        File destFile = new File(destFileStr);
        // Removal is recursive, so a directory at the destination path is deleted with its
        // contents before copying.
        deleteRecursive(destFile);//如果目标文件存在就删除
        File parentDestFile = destFile.getParentFile();
        // The copy runs only if the parent directory exists or can be created. Any Throwable while
        // copying gives false; otherwise true is returned after both streams are closed.
        if (parentDestFile.exists() || parentDestFile.mkdirs()) {
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try{
                inputStream = new FileInputStream(srcFile);
                outputStream = new FileOutputStream(destFile);
                IoUtils.copy(inputStream, outputStream);
            } catch ( Throwable e){
                return false;
            }finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(outputStream);
            }
            return true;
        } else {
            return false;
        }

    }


    public static boolean deleteRecursive(File fileOrDirectory) {
        // A null or missing path counts as already deleted. Children's results are ignored, so a
        // child that cannot be removed makes the final directory delete return false.
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return true;
        }
        if (fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        File[] listFiles = fileOrDirectory.listFiles();
        if (listFiles != null) {
            for (File child : listFiles) {
                deleteRecursive(child);
            }
        }
        return fileOrDirectory.delete();
    }
    /**
     * 创建一个不重复的文件，文件名称为当前时间的long字符串
     * @param dir 要创建文件的目录
     */
    public static File createUniqueFile(File dir) {
        return createUniqueFileWithSuffix(dir,null);
    }
    /**
     * 创建一个不重复的文件，文件名称为当前时间的long字符串加后缀，重名时时间值递增
     * @param dir 要创建文件的目录
     * @param suffix 为null则不加后缀
     */
    public static File createUniqueFileWithSuffix(File dir,String suffix){
        File file = null;
        // The name is the current time in milliseconds plus the suffix; on a clash the number
        // rises by one until free, so if "1000.jpg" exists the next try is "1001.jpg". Only the
        // File object is built and nothing is created on disk; a null dir gives null.
        if(dir != null){
            try {
                if(suffix == null){
                    suffix = "";
                }
                long curr = System.currentTimeMillis();
                file = new File(dir,curr + suffix);
                while(file.exists()) {
                    file = new File(dir,++curr + suffix);
                }
            }catch (Exception e){
            }
        }
        return file;
    }
    /**
     * 通知媒体库扫描文件
     */
    public static void notifyMediaScan(Context cx,File file){
        // Broadcasts a scan request for the single file so the media store picks it up.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        cx.sendBroadcast(scanIntent);
    }
    /**
     * 获取相册路径，不存在时创建
     */
    public static File getPicturesDir()  {
        // Public shared Pictures directory, created if absent; the mkdirs result is not used.
        File filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if(!filepath.exists()){
            filepath.mkdirs();
        }
        return filepath;
    }
}
