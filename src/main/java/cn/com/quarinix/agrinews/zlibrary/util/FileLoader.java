/*
 * Downloads a file through HttpTransByBreakPoint and reports progress as broadcasts. The single
 * instance keeps a Context and a reusable Intent. setContext must be called before downFile, or no
 * progress broadcasts are sent.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import android.content.Context;
import android.content.Intent;

import cn.com.quarinix.agrinews.zlibrary.util.net.HttpTransByBreakPoint;

public class FileLoader{

    private static final String TAG = "[FileLoader]";
    /**
     * Action of the progress broadcast; receivers read the fraction from the "fileCompleted"
     * extra.
     */
    public static String FILE_COMPLETE="cn.com.egova.library.util.FileLoader.file_complete";
    private Context context;
    private FileLoader(){
        
    }
    private static FileLoader instance;
    public static FileLoader getInstance(){
        if(instance==null){
            instance=new FileLoader();
        }
        return instance;
    }
    private Intent intent;
    public void setContext(Context context){
        this.context=context;
        // One Intent is reused for every broadcast; each progress call overwrites its extra.
        intent=new Intent();
        intent.setAction(FILE_COMPLETE); 
    }
    public boolean downFile(String urlPath,String path){
        HttpTransByBreakPoint httpTrans=new HttpTransByBreakPoint();
        httpTrans.setOnOperating(new HttpTransByBreakPoint.OnOperating(){
            @Override
            public void doWhenOperating(long curLen, long totalLen) {
               double rate=0;
               
                // The fraction done runs from 0 to 1: 512 of 2048 bytes gives 0.25. An unknown
                // total of 0 reports 0 instead of dividing by zero.
                if(totalLen!=0){
                    rate = (double)curLen/(double)totalLen;
                }
                
                if(intent!=null&&context!=null){
                    intent.putExtra("fileCompleted",rate);
                    context.sendBroadcast(intent);  
                }
            }
        });
        // Returns the download's own success flag; progress broadcasts are sent while it runs.
        return httpTrans.download(urlPath, path);
    }
}
