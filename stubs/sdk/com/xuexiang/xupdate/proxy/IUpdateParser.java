// Stand-in for XUpdate's IUpdateParser (com.xuexiang.xupdate.proxy), written from the app's
// callers: turns the update URL's answer into an UpdateEntity (null when there is none).
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParser {

    UpdateEntity parseJson(String json) throws Exception;
}
