/*
 * Turns the server's version-check JSON into the update entity used by the XUpdate library, and
 * decides from the local version name whether an update exists. parseJson unwraps the result
 * envelope and converts its "version" map to a version bean, then hasAppUpdate compares that bean
 * with the installed app. A null return means no update information was produced.
 */
package cn.com.quarinix.agrinews.zlibrary;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.ormlite.bean.VersionBO;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.VersionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.util.Map;

public class AppUpdateParser implements IUpdateParser {

    /**
     * 版本更新信息解析
     * @param json 版本信息json数据（从服务器获取到的数据）
     */
    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        ResultInfo resultInfo= JsonUtil.getObject(json,ResultInfo.class);
        // Returns null in three cases: the JSON could not be read into a result, the server
        // reported failure, or no version map came back. Only the last two are logged.
        if(resultInfo!=null){
            if(resultInfo.isSuccess()){
                Map versionObject=(Map)resultInfo.getData("version");
                if(versionObject!=null){
                    VersionBO versionBO=VersionBO.getMapProcessor().convert(versionObject);
                    // Any non-zero forceUpdate marks the update as forced. The size passed on is
                    // the server value divided by 1000, so 2,500,000 becomes 2500.
                    return new UpdateEntity()
                            .setHasUpdate(hasAppUpdate(versionBO))
                            .setForce(versionBO.getForceUpdate()==0?false:true)
                            .setVersionName(versionBO.getVersionCode())
                            .setUpdateContent(versionBO.getVersionDesc())
                            .setDownloadUrl(versionBO.getMediaUrl())
                            .setSize(versionBO.getMediaSize()/1000);
                }else{
                    Logger.error("服务器端没有返回版本信息");
                }
            }else{
                Logger.error("检测版本失败:"+resultInfo.getMessage());
            }
        }
        return null;
    }

    /**
     * 比较当前应用版本名与服务器端版本号，判断是否有新版本
     */
    public boolean hasAppUpdate(VersionBO version){
        boolean hasAppUpdate=false;
        if(version!=null){
            String currentVersion=App.getAPPVersionName();
            String serverVersion=version.getVersionCode();
            // Without a local version name nothing is compared and false is returned. A null bean
            // also gives false.
            if(!StringUtils.isEmpty(currentVersion)){
                // Compares each dot-separated part as a number. For example,
                // "1.2.0" against "1.3.0" gives a negative result, so an update is reported.
                int compare=VersionUtils.compareVersion(currentVersion,serverVersion);
                // Only a strictly older local version counts; equal versions compare as 0 and
                // report no update.
                hasAppUpdate=compare<0?true:false;
            }
        }
        return hasAppUpdate;

    }
}
