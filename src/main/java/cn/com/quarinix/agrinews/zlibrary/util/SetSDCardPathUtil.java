/*
 * Copies bytes into files, either from an Android asset or from another file path, using a 1024-
 * or 1444-byte buffer. I/O failures are reported as a false return value, and the streams are
 * closed in finally with any errors from those closes ignored.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import android.content.res.AssetManager;

import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SD卡文件复制工具
 * */
public class SetSDCardPathUtil {
	private static final String TAG = "[SetSDCardPathUtil]";
	
    /*
     * 将asset中的内容写到SDCard中。
     * @param mg
     * @param assets
     * @param outFileName
     * @return
     * */
	public static boolean copyAssetToSDCard(AssetManager mg, String assets,  String outFileName){  
		InputStream input = null;
		FileOutputStream output = null;
        try{  
        	// outFileName must include a parent directory. Missing directories are created first
        	// so that the output stream can open.
        	File file = new File(outFileName);  
            if (!file.getParentFile().exists()){
            	file.getParentFile().mkdirs();
            }
            input = mg.open(assets);
            output = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];  
            int count = 0;  
            // Flushing after each chunk pushes every kilobyte to the file as soon as it is read.
            while(( count = input.read(buffer)) > 0){
                output.write(buffer, 0, count);
                output.flush();
            }
        }catch (IOException e) {
			// On failure, any partly written file is left in place and false is returned.
			Logger.error(TAG, "copyAssetToSDCard failure.", e);
			return false;
		} finally{
			if(output!=null){
				try {
					output.close();
				} catch (IOException e) {}
			}
			if(input!=null){
				try {
					input.close();
				} catch (IOException e) {}
			}
		}
        
        return true;
	}
	
	
	/**
	 * Unlike the other two copy methods, this one creates no parent directories, so dest's
	 * directory must already exist.
	 */
	public static boolean copyFile(String source, String dest) {
		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			int count = 0;
			is = new FileInputStream(source);
			os = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			while (( count = is.read(buffer)) > 0){  
                os.write(buffer, 0, count);  
            }
			// The streams are closed here on success and closed again in finally, which also
			// covers the failure path.
			os.flush();
			os.close();
			
			is.close();
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "copyFile failure.", e);
			return false;
		} finally {
			if(os!=null){
				try {
					os.close();
				} catch (IOException e) {}
			}
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {}
			}
		}
	}
	
	
	
    public static boolean CopyFile(String srcFile, String destFile) {
        // Only identical path strings are caught here; two different spellings of the same file
        // are still copied.
        if (srcFile.equals(destFile))
            return true;
               
        FileInputStream instream = null;
        FileOutputStream outstream = null;
        try {
        	File file = new File(srcFile);
            // A missing source counts as success: true is returned and nothing is created.
            if(file.exists()) {
                File tmpFile = new File(destFile);
                File fPar = tmpFile.getParentFile();
                if(!fPar.exists()) {
                    fPar.mkdirs();
                }
                if(!tmpFile.exists()) {
                    tmpFile.createNewFile();
                }                   
                instream = new FileInputStream(srcFile);
                outstream = new FileOutputStream(destFile);
                byte[] buf = new byte[1444];
                int len = 0;
                int size = 0;
                while ((len = instream.read(buf)) != -1) {
                    size = size + len;
                    // Prints the running total of bytes copied after each chunk.
                    System.out.println(size);
                    
                    outstream.write(buf, 0, len);
                }
                instream.close();
                outstream.close();
                return true;
            } else{
                return true;
            } 
        } catch(Exception er) {
            System.out.println("复制单个文件操作出错");
            er.printStackTrace();
            return false;
        } finally {
            if (outstream != null) {
                try {
                    outstream.close();
                } catch (IOException e) {}
            }
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {}
            }
        }
    }
	
}
