/*
 * Writes a byte buffer to a file and copies or moves files with plain streams, reporting failure
 * through return values. saveStreamToFile deletes any existing target, writes the bytes to a
 * sibling ".tmp" file and hands it to moveFile. moveFile tries a rename and falls back to the
 * four-argument copyFile with source deletion. That copyFile streams data in DISK_BUFFER_SIZE
 * chunks and removes a partly written target when an exception occurs.
 */
package velvenor.freedom.os.io;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import velvenor.freedom.tools.LogHelper;

public class StreamHelper {
    private static final String TAG = LogHelper.makeLogTag(StreamHelper.class);

    public final static int DISK_BUFFER_SIZE=4096;


    /**
     * Returns path on success, and null for an empty path, a write error or a failed move.
     */
    public static String saveStreamToFile(ByteArrayOutputStream swapStream,String path) throws OutOfMemoryError {
        FileOutputStream fos = null;
        if(TextUtils.isEmpty(path))
            return null;

        File fileToSave=new File(path);

        // The old file is removed before writing starts, so after a failed write the target path
        // holds nothing.
        if(fileToSave!=null&&fileToSave.exists())
            fileToSave.delete();

        String pathReturn=null;
        try {
            fos = new FileOutputStream(path+".tmp", false);
            fos.write(swapStream.toByteArray());
            fos.close();
            swapStream.close();
            // The bytes go to the temp file first, so the target path only ever receives a fully
            // written file.
            if(moveFile(path+".tmp",path)){
                pathReturn=path;
            }

        } catch (Exception e) {
            pathReturn=null;
            LogHelper.e(TAG,e.getMessage()+"");
        } finally {
            try {
                if(fos!=null)
                    fos.close();
                // Closing again here covers the exception path; a second close on these streams
                // has no effect.
                swapStream.close();
            } catch (Exception e) {
            }
        }
        return pathReturn;
    }
    public static boolean copyFile(String from, String to){
        // Overwrites the target and keeps the source.
        if(copyFile(from, to, false, false))
            return true;

        LogHelper.v("cacheRemoteBitmap copyFile ", "failure");
        return false;
    }
    public static boolean moveFile(String from, String to) {
        File file= new File(from);
        // renameTo can fail, for example across file systems; the fallback copies the file and
        // then deletes the source.
        boolean isSuccess=file.renameTo(new File(to));
        if(!isSuccess) {
            if(copyFile(from, to, false,true))
                isSuccess=true;

            if(!isSuccess) {
                LogHelper.v("cacheRemoteBitmap moveFile ", "failure");
            }
        }

        return isSuccess;
    }
    public static boolean copyFile(String from, String to,boolean isAppend,boolean deleteFrom) {
        InputStream in = null ;
        FileOutputStream out = null ;
        boolean result=false;
        File toFile=null;
        try {
            // Returning inside try still runs finally, where both streams are still null.
            if (TextUtils.isEmpty(to) ||  TextUtils.isEmpty(from)) {
                return false;
            }
            File fromFile = new File(from);
            if (!fromFile.exists()) {
                return false;
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(to,isAppend);
            byte [] buffer = new byte [ DISK_BUFFER_SIZE];
            int len ;
            // read returns -1 at end of file, and only len bytes are written, because the last
            // chunk may be short: a 10000-byte file goes as 4096, 4096, 1808.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0 ,len );
            }
            result=true;
            // The source is deleted only after the whole copy succeeded.
            if(deleteFrom)
                fromFile.delete();
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错" );
            e.printStackTrace();
            // Any exception removes the target so no partial copy remains; result stays false.
            toFile=new File(to);
            if(toFile!=null&&toFile.exists())
                toFile.delete();
        } finally {
            if(in!=null) {
                try {
                    in .close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(out!=null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


}
